/*
 * Drives a first-time registration from the login hub through the registration form, then logs in
 * with the new account and checks the member centre. The phone field is rejected twice first: once
 * for a malformed number and once for a number already registered. Only then does a fresh number
 * get a code. That code, read back with AccountFlow.code, goes into the pwd field, so the
 * successful send must come before it is read.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	@Test
	public void aNewPhoneGetsACodeRegistersAndLogsIn() throws Exception {
		MainActivity1 home = App.home();
		UserLogin1 hub = (UserLogin1) Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		UserLogin3 form = (UserLogin3) Host.start(App.click(hub, R.id.register, UserLogin3.class));
		AccountFlow.type(form, R.id.name, "1360000000");
		form.findViewById(R.id.send).performClick();
		AccountFlow.toast("请输入正确的手机号");
		AccountFlow.type(form, R.id.name, "13800000000");
		form.findViewById(R.id.send).performClick();
		AccountFlow.toast("用户已存在！");
		// A number that is already registered must leave no row in the codes table, so no code
		// goes out for it.
		assertNull(AccountFlow.row("codes", "to", "13800000000"));

		AccountFlow.type(form, R.id.name, "13600000000");
		form.findViewById(R.id.send).performClick();
		AccountFlow.toast("发送成功！");
		App.click(form, R.id.agreement, UserAgreement.class);
		// The code typed here belongs to the number sent to just above, which is why the
		// successful send has to happen first.
		AccountFlow.type(form, R.id.pwd, AccountFlow.code("13600000000"));
		AccountFlow.type(form, R.id.email, "li@example.com");
		AccountFlow.type(form, R.id.sure, "abc123");
		AccountFlow.type(form, R.id.sure2, "abc123");
		form.findViewById(R.id.register).performClick();
		AccountFlow.toast("注册成功");
		assertEquals("li@example.com", AccountFlow.row("members", "MemLoginID", "13600000000").getString("Email"));

		// A successful registration moves on to UserLogin2, where the same number and password
		// must log in before MainActivity1 comes back.
		UserLogin2 login = (UserLogin2) Host.next();
		AccountFlow.type(login, R.id.name, "13600000000");
		AccountFlow.type(login, R.id.pwd, "abc123");
		login.findViewById(R.id.login).performClick();
		home = (MainActivity1) Host.next();
		assertTrue(new UserEntity(home).getIsLogin());
		assertTrue(Host.text(AccountFlow.mall(home)).contains("玖悦淘\n悦分:0\n悦币:0.00"));
	}
}
