package com.belritro.vinj9y;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import shopserver.Host;
import shopserver.ShopServer;

/** The buying tests' view of lists: the rows an adapter makes, their text, and the order lists' fragments. */
final class Lists {
	private Lists() {
	}

	/** The row the list's adapter makes at that position (header rows count). */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of each row, in order. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(Host.text(row(list, i)));
		}
		return out;
	}

	/** The position of the first row whose text holds the words, -1 when none does. */
	static int find(AdapterView<?> list, String words) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(words)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row that holds the words, as a user does. */
	static void tap(AdapterView<?> list, String words) {
		int at = find(list, words);
		list.performItemClick(row(list, at), at, list.getAdapter().getItemId(at));
	}

	/** The order list on the orders screen's page of that fragment class, once the page is made. */
	static ListView page(final FragmentActivity screen, final Class<? extends Fragment> page) {
		final ListView[] list = new ListView[1];
		Host.until(() -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f != null && f.getClass() == page && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.mainlistView);
				}
			}
			return list[0] != null;
		});
		return list[0];
	}

	/** Waits until the list shows the words in some row, and returns that row's position. */
	static int until(final AdapterView<?> list, final String words) {
		Host.until(() -> find(list, words) >= 0);
		return find(list, words);
	}

	/** A field of the server's first row of the table whose key has that value, "" when there is none. */
	static String held(String table, String key, String value, String field) {
		try {
			JSONObject row = ShopServer.first(table, key, value);
			return row == null ? "" : row.optString(field);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}
}
