/*
 * Runs the registration and email-binding screens under Robolectric against the ShopServer test
 * server, then reads its tables directly to show that a refused code or address wrote nothing.
 * Each test begins with App.home, which calls ShopServer.reset, so rows from one test don't carry
 * into the other.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

/** A code is good only for the phone or address it was sent to, and a wrong one changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class AccountCodesTest {
	@Test
	public void registrationRefusesACodeOfAnotherPhone() throws Exception {
		MainActivity1 home = App.home();
		UserLogin1 hub = (UserLogin1) Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		UserLogin3 form = (UserLogin3) Host.start(App.click(hub, R.id.register, UserLogin3.class));
		// The code is asked for one number, then the name field is changed to another number
		// before registering, so the form sends a code the server issued for a different phone.
		AccountFlow.type(form, R.id.name, "13600000000");
		form.findViewById(R.id.send).performClick();
		// AccountFlow.sms waits for the send toast, then reads the code row the server stored for
		// that phone.
		AccountFlow.type(form, R.id.pwd, AccountFlow.sms("13600000000"));
		AccountFlow.type(form, R.id.name, "13600000001");
		AccountFlow.type(form, R.id.email, "li@example.com");
		AccountFlow.type(form, R.id.sure, "abc123");
		AccountFlow.type(form, R.id.sure2, "abc123");
		form.findViewById(R.id.register).performClick();
		AccountFlow.toast("验证码填写错误或失效!");
		// No member row under the second number means the refused registration created no account.
		assertNull(AccountFlow.row("members", "MemLoginID", "13600000001"));
	}

	@Test
	public void anEmailOfAnotherMemberOrAWrongCodeBindsNothing() throws Exception {
		MainActivity1 home = App.login(App.home(), "13700000000", "654321");
		SafeManager safe = (SafeManager) Host.start(App.click(AccountFlow.settings(home), R.id.zfaq, SafeManager.class));
		// Waits for the security screen to finish showing this member's email state before opening
		// the email screen.
		Host.until(() -> safe.findViewById(R.id.emailVal).getVisibility() == View.GONE);
		BindingEmail email = (BindingEmail) Host.start(App.click(safe, R.id.email, BindingEmail.class));
		// This address is not the logged-in member's, so confirm is refused with a toast and no
		// code screen opens.
		AccountFlow.type(email, R.id.ed_phone, "zhangsan@example.com");
		email.findViewById(R.id.confirm).performClick();
		AccountFlow.toast("该用户未绑定邮箱或者该邮箱不是该用户绑定的邮箱");

		AccountFlow.type(email, R.id.ed_phone, "wang@example.com");
		email.findViewById(R.id.confirm).performClick();
		BindingEmail2 confirm = (BindingEmail2) Host.next();
		String sent = AccountFlow.code("wang@example.com");
		// The typed code always differs from the one sent: "000001" when the sent code is
		// "000000", "000000" otherwise.
		AccountFlow.type(confirm, R.id.ed_phone, sent.equals("000000") ? "000001" : "000000");
		confirm.findViewById(R.id.confirm).performClick();
		AccountFlow.toast("输入的验证码有误，邮箱绑定失败");
		SafeManager after = (SafeManager) Host.next();
		Host.until(() -> after.findViewById(R.id.emailVal).getVisibility() == View.GONE);
		// The member's Email field on the server is still empty after the wrong code.
		assertEquals("", AccountFlow.row("members", "MemLoginID", "13700000000").getString("Email"));
	}
}
