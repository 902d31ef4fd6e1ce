/*
 * Logs in and opens the security screen from settings. It then changes the payment password and
 * afterwards the login password through the same form screen, checking the toasts and the member's
 * server row after each step.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
	@Test
	public void changeThePaymentThenTheLoginPassword() throws Exception {
		Setting settings = AccountFlow.settings(App.login(App.home(), "13800000000", "123456"));
		SafeManager safe = (SafeManager) Host.start(App.click(settings, R.id.zfaq, SafeManager.class));
		// The assertions read this row after each change and see the server's new values.
		JSONObject member = AccountFlow.row("members", "MemLoginID", "13800000000");

		// the payment password: the server checks the old one, and the login password is not it
		AccountsecurityActivity2 pay = (AccountsecurityActivity2) Host.start(App.click(safe, R.id.set_pw, AccountsecurityActivity2.class));
		// The login password, given as the old payment password, is refused.
		change(pay, "123456", "pay789");
		AccountFlow.toast("原交易密码错误!");
		change(pay, "246810", "pay789");
		AccountFlow.toast("修改成功!");
		assertEquals("pay789", member.getString("PayPwd"));
		assertEquals("123456", member.getString("Pwd"));

		// the login password
		ShadowToast.reset();
		AccountsecurityActivity2 login = (AccountsecurityActivity2) Host.start(App.click(safe, R.id.edit_pw, AccountsecurityActivity2.class));
		change(login, "123456", "login789");
		AccountFlow.toast("修改成功!");
		assertEquals("login789", member.getString("Pwd"));
		assertEquals("pay789", member.getString("PayPwd"));
		// After a login-password change the app moves on to the login screen.
		assertTrue(Host.next() instanceof UserLogin1);
	}

	/**
	 * Fills in the old password, the new one and its repeat, then saves.
	 */
	private static void change(AccountsecurityActivity2 screen, String old, String now) {
		AccountFlow.type(screen, R.id.text1, old);
		AccountFlow.type(screen, R.id.text2, now);
		AccountFlow.type(screen, R.id.text3, now);
		screen.findViewById(R.id.save11).performClick();
	}
}
