/*
 * Checks the password login form. A wrong password is refused with a toast and leaves the member
 * logged out; the right one returns to the home page. The push binding broadcast sent before login
 * is expected to reach the member's server row after login. The mall and security screens then
 * show the member's name, balances, phone and email.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
	@Test
	public void wrongPasswordIsRefusedAndTheRightOneLogsInEveryScreen() throws Exception {
		MainActivity1 home = App.home();
		// the push service reports the device's binding
		home.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(home.getPackageName())
				.putExtra("method", "bind").putExtra("errorCode", 0).putExtra("appid", "app").putExtra("userId", "push-user-1")
				.putExtra("channelId", "push-channel-1").putExtra("requestId", ""));
		UserLogin1 hub = (UserLogin1) Host.start(App.click(home, R.id.linear5, UserLogin1.class));
		UserLogin2 form = (UserLogin2) Host.start(App.click(hub, R.id.loginstyle, UserLogin2.class));
		AccountFlow.type(form, R.id.name, "13800000000");
		AccountFlow.type(form, R.id.pwd, "1234567");
		form.findViewById(R.id.login).performClick();
		AccountFlow.toast("用户名或密码错误!");
		// A refused login stores no logged-in state.
		assertFalse(new UserEntity(form).getIsLogin());

		AccountFlow.type(form, R.id.pwd, "123456");
		form.findViewById(R.id.login).performClick();
		home = (MainActivity1) Host.next();
		JSONObject member = AccountFlow.row("members", "MemLoginID", "13800000000");
		// The binding is saved after the home page returns, so the test waits for the channel
		// before checking the user id.
		Host.until(() -> "push-channel-1".equals(member.optString("ChannelID")));
		assertEquals("push-user-1", member.optString("UserID"));

		MallActivity mall = AccountFlow.mall(home);
		assertTrue(Host.text(mall).contains("张三\n悦分:100\n悦币:500.00"));
		// SafeManager reads the default preferences' name
		Setting settings = (Setting) Host.start(App.click(mall, R.id.set, Setting.class));
		SafeManager safe = (SafeManager) Host.start(App.click(settings, R.id.zfaq, SafeManager.class));
		TextView phone = (TextView) safe.findViewById(R.id.phoneVal);
		// The phone is filled in asynchronously, so the test waits for it before checking that it
		// is visible.
		Host.until(() -> phone.getText().toString().equals("13800000000"));
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals("zhangsan@example.com", ((TextView) safe.findViewById(R.id.emailVal)).getText().toString());
	}
}
