package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.caldenia.mall.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.robolectric.RuntimeEnvironment;

import shopserver.Host;

/** The browsing tests' ways of using the screens: lists and their rows, searches, popups. */
final class Browsing {
	private Browsing() {
	}

	/** Waits until the list shows that many rows. */
	static <T extends AdapterView<?>> T rows(T list, int count) {
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static GridView grid(Activity screen, int id) {
		return ((PullToRefreshGridView) screen.findViewById(id)).getRefreshableView();
	}

	/** The text a row shows. */
	static String row(AdapterView<?> list, int i) {
		return Host.text(list.getAdapter().getView(i, null, list));
	}

	/** Taps the row the way a user does, with its view. */
	static void tap(AdapterView<?> list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The screen the app started last, which must be of that class. */
	static Intent started(Class<? extends Activity> opens) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Types the query into the search screen and presses the keyboard's search key. */
	static void search(SearchActivity screen, String query) {
		EditText input = (EditText) screen.findViewById(R.id.input);
		input.setText(query);
		input.requestFocus();
		shadowOf(screen).setCurrentFocus(input);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Searches the goods from the home page and opens the result of that name. */
	static GoodsActivity goods(MainActivity1 home, String query, String name) {
		search((SearchActivity) Host.start(App.click(home, R.id.main_search, SearchActivity.class)), query);
		Activity results = Host.next();
		GridView grid = grid(results, R.id.shangpingseach_gridview);
		Host.until(() -> grid.getAdapter() != null);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (row(grid, i).contains(name)) {
				tap(grid, i);
				return (GoodsActivity) Host.next();
			}
		}
		throw new AssertionError(name + " not found");
	}

	/** The user agreement, reached by a visitor from the home page through the login hub and registration. */
	static UserAgreement agreement(MainActivity1 home) {
		Activity hub = Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		hub.findViewById(R.id.register).performClick();
		Activity register = Host.next();
		register.findViewById(R.id.agreement).performClick();
		return (UserAgreement) Host.next();
	}

	/** Opens the screen's "more" menu and taps one of its entries. */
	static void more(Activity screen, int entry) {
		screen.findViewById(R.id.more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Waits until the screen shows all the texts; fails with what it shows instead. */
	static void shows(Activity screen, String... texts) {
		try {
			Host.until(() -> {
				for (String text : texts) {
					if (!Host.text(screen).contains(text)) {
						return false;
					}
				}
				return true;
			});
		} catch (AssertionError e) {
			throw new AssertionError("the screen shows: " + Host.text(screen).replace('\n', '|'), e);
		}
	}
}
