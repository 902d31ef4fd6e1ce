/*
 * Logs in, opens settings and checks three entries: the version name text, the hotline tap that
 * starts a dial intent, and the about screen, whose popup menu item leads to the member centre
 * because the user is logged in. Each started activity is read from Robolectric's record with
 * getNextStartedActivity.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void settingsShowTheVersionCallTheHotlineAndOpenAbout() throws Exception {
		Setting settings = AccountFlow.settings(App.login(App.home(), "13800000000", "123456"));
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.versioname)).getText().toString());

		settings.findViewById(R.id.kfrx).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only puts the number into the dialer, so no call is placed.
		assertEquals("tel:400-0000-000", dial.getDataString());

		// About's menu knows the user is logged in
		AboutActivity about = (AboutActivity) Host.start(App.click(settings, R.id.gywm, AboutActivity.class));
		about.findViewById(R.id.more).performClick();
		// The menu lives in a popup window, so its item is found through the latest popup's
		// content view and not through the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu2).performClick();
		assertEquals(MallActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
