/*
 * Logs in through two third-party entries of the login hub. One account is already bound to a
 * phone and goes straight to the member centre. The other is bound to nobody and passes through
 * BindingActivity, where a wrong code is tried before the right number gets a code and binds.
 * Tapping save in settings returns to the hub, so the second login starts from there.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	@Test
	public void boundAccountLogsInAndAnUnboundOneBindsAPhoneFirst() throws Exception {
		MainActivity1 home = App.home();
		// QQ account qq_10001 is bound to 13800000000
		UserLogin1 hub = (UserLogin1) Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		hub.findViewById(R.id.linear1user).performClick();
		MallActivity mall = (MallActivity) Host.next();
		assertEquals("13800000000", new UserEntity(mall).getUsername());
		Host.until(() -> Host.text(mall).contains("张三"));
		Setting settings = (Setting) Host.start(App.click(mall, R.id.set, Setting.class));
		// Tapping save leads back to the login hub, which is taken with Host.next below.
		settings.findViewById(R.id.save).performClick();

		// WeChat account wx_20001 is bound to nobody: bind it to a new phone
		hub = (UserLogin1) Host.next();
		hub.findViewById(R.id.linear2).performClick();
		BindingActivity binding = (BindingActivity) Host.next();
		// The binding screen receives the third-party login id as strLogingId.
		assertEquals("wx_20001", binding.getIntent().getStringExtra("strLogingId"));
		// a mistyped number whose code is mistyped too; then the right number binds
		AccountFlow.wrongCode(binding, "13600000009");
		AccountFlow.type(binding, R.id.tel, "13600000000");
		binding.findViewById(R.id.send).performClick();
		AccountFlow.type(binding, R.id.yzm, AccountFlow.sms("13600000000"));
		binding.findViewById(R.id.next).performClick();
		AccountFlow.toast("绑定成功");
		home = (MainActivity1) Host.next();
		assertTrue(new UserEntity(home).getIsLogin());
		assertEquals("13600000000", new UserEntity(home).getUsername());
		// The new member row keeps the bound id under key "2" of its bindings.
		assertEquals("wx_20001", AccountFlow.row("members", "MemLoginID", "13600000000").getJSONObject("bindings").getString("2"));
		// No "出错啦!" toast may have appeared at any point in the flow.
		assertFalse(ShadowToast.showedToast("出错啦!"));
		// Once bound and logged in, the member-centre tab opens MallActivity rather than the login
		// hub.
		App.click(home, R.id.linear5, MallActivity.class);
	}
}
