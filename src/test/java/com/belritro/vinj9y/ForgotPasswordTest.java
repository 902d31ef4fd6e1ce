/*
 * Walks the forgotten-password path from the login hub. An unknown phone number is refused, and a
 * known one reaches the reset screen. There a wrong code is rejected and the code the server sent
 * is accepted. Afterwards the old password must fail on the password login screen, and the new one
 * must reach home with the member stored as the username.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		MainActivity1 home = App.home();
		UserLogin1 hub = (UserLogin1) Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		ZhmmActivity phone = (ZhmmActivity) Host.start(App.click(hub, R.id.zhmm, ZhmmActivity.class));
		AccountFlow.type(phone, R.id.tel, "13500000000");
		phone.findViewById(R.id.next).performClick();
		AccountFlow.toast("用户不存在无法找回密码，请注册!");
		AccountFlow.type(phone, R.id.tel, "13800000000");
		phone.findViewById(R.id.next).performClick();
		ZhmmActivity2 reset = (ZhmmActivity2) Host.next();
		String sent = AccountFlow.sms("13800000000");
		// Always a code different from the one sent: 000001 if the sent code is 000000, otherwise
		// 000000; for example a sent 123456 gives 000000, so the wrong-code toast is certain.
		AccountFlow.type(reset, R.id.check, sent.equals("000000") ? "000001" : "000000");
		AccountFlow.type(reset, R.id.pwd, "newpwd88");
		AccountFlow.type(reset, R.id.sure_pwd, "newpwd88");
		reset.findViewById(R.id.qd).performClick();
		AccountFlow.toast("验证码填写错误或失效!");
		AccountFlow.type(reset, R.id.check, sent);
		reset.findViewById(R.id.qd).performClick();
		AccountFlow.toast("修改成功!");

		hub = (UserLogin1) Host.next();
		UserLogin2 login = (UserLogin2) Host.start(App.click(hub, R.id.loginstyle, UserLogin2.class));
		AccountFlow.type(login, R.id.name, "13800000000");
		AccountFlow.type(login, R.id.pwd, "123456");
		login.findViewById(R.id.login).performClick();
		AccountFlow.toast("用户名或密码错误!");
		// Clears Robolectric's record of shown toasts, so later toast checks see only what the
		// second login produces.
		ShadowToast.reset();
		AccountFlow.type(login, R.id.pwd, "newpwd88");
		login.findViewById(R.id.login).performClick();
		home = (MainActivity1) Host.next();
		assertEquals("13800000000", new UserEntity(home).getUsername());
	}
}
