/*
 * Logs the test member in, logs out from settings and checks the effect on stored state and on
 * screens opened afterwards. The logout must land on the login hub with the islogin preference
 * false and the stored name empty. Back on home, the member-centre tab and the agreement screen's
 * menu must both start the login hub with an empty mall extra.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@Test
	public void afterLogoutTheScreensSeeNoUser() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		// Reads the default preferences file directly, so the stored flag is checked and not only
		// UserEntity's view of it.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("islogin", false));
		Setting settings = AccountFlow.settings(home);
		settings.findViewById(R.id.save).performClick();
		UserLogin1 hub = (UserLogin1) Host.next();
		assertFalse(new UserEntity(hub).getIsLogin());
		// The defaults true and "?" would make a missing key fail, so logout must write these
		// keys, not just remove them.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(hub).getBoolean("islogin", true));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(hub).getString("name", "?"));

		// the tabs and the menus of the older screens send the user to log in
		hub.onBackPressed();
		home = (MainActivity1) Host.next();
		hub = (UserLogin1) Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		assertEquals("", hub.getIntent().getStringExtra("mall"));
		UserLogin3 register = (UserLogin3) Host.start(App.click(hub, R.id.register, UserLogin3.class));
		UserAgreement agreement = (UserAgreement) Host.start(App.click(register, R.id.agreement, UserAgreement.class));
		agreement.findViewById(R.id.more).performClick();
		// The menu is a popup window, so it is found through the application shadow's latest popup
		// rather than the activity's views.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.menu2).performClick();
		Intent gate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserLogin1.class.getName(), gate.getComponent().getClassName());
		assertEquals("", gate.getStringExtra("mall"));
	}
}
