/*
 * Drives a logged-in member from the settings' safety screen through binding a phone number and
 * then an email address, each confirmed with a code. App supplies the home screen and the login,
 * AccountFlow the settings screen, typing, codes and toast checks, and Host starts each screen
 * from the intent a click produced and waits for asynchronous loads. The phone binding is checked
 * in the stored member row, and both bindings are checked again on a freshly opened safety screen.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
	@Test
	public void bindAPhoneAndAnEmailWithCodes() throws Exception {
		MainActivity1 home = App.login(App.home(), "13700000000", "654321");
		JSONObject member = AccountFlow.row("members", "MemLoginID", "13700000000");
		Setting settings = AccountFlow.settings(home);
		SafeManager safe = (SafeManager) Host.start(App.click(settings, R.id.zfaq, SafeManager.class));
		// Waits until the phone value view is hidden, the state this member's safety screen
		// reaches before any phone is bound, so the phone row is tapped only after the screen has
		// loaded.
		Host.until(() -> !safe.findViewById(R.id.phoneVal).isShown());

		BindingPhone phone = (BindingPhone) Host.start(App.click(safe, R.id.phone, BindingPhone.class));
		// The code that AccountFlow.wrongCode returns for the new number is the one typed into the
		// code field next.
		String sent = AccountFlow.wrongCode(phone, "13711112222");
		AccountFlow.type(phone, R.id.yzm, sent);
		phone.findViewById(R.id.next).performClick();
		AccountFlow.toast("绑定成功");
		// A successful binding closes the phone screen by itself.
		assertTrue(phone.isFinishing());
		assertEquals("13711112222", member.getString("Mobile"));

		// The safety screen is opened again from settings rather than reused, so the number it
		// shows has been loaded after the binding.
		SafeManager again = (SafeManager) Host.start(App.click(settings, R.id.zfaq, SafeManager.class));
		TextView shown = (TextView) again.findViewById(R.id.phoneVal);
		Host.until(() -> shown.getText().toString().equals("13711112222"));
		BindingEmail email = (BindingEmail) Host.start(App.click(again, R.id.email, BindingEmail.class));
		AccountFlow.type(email, R.id.ed_phone, "wang@example.com");
		email.findViewById(R.id.confirm).performClick();
		BindingEmail2 confirm = (BindingEmail2) Host.next();
		assertEquals("wang@example.com", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
		// a new code, typed while the code button counts down
		TextView resend = (TextView) confirm.findViewById(R.id.getPW);
		resend.performClick();
		Host.until(() -> resend.getText().toString().contains("秒后"));
		// The code is asked for only after the resend, so it is the latest one sent to that
		// address.
		AccountFlow.type(confirm, R.id.ed_phone, AccountFlow.code("wang@example.com"));
		confirm.findViewById(R.id.confirm).performClick();
		AccountFlow.toast("邮箱绑定成功");
		// After the email binding the app returns to a safety screen, which must show the new
		// address.
		SafeManager last = (SafeManager) Host.next();
		TextView bound = (TextView) last.findViewById(R.id.emailVal);
		Host.until(() -> bound.getText().toString().equals("wang@example.com"));
	}
}
