package com.belritro.vinj9y;

import android.app.Activity;
import android.widget.EditText;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

/** Steps the account tests share: the member centre, the settings, the code a message brings, a Toast. */
final class AccountFlow {
	private AccountFlow() {
	}

	/** The member tab of a logged-in user, once its account has arrived. */
	static MallActivity mall(Activity home) {
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		Host.until(() -> Host.text(mall).contains("悦分:"));
		return mall;
	}

	static Setting settings(Activity home) {
		return (Setting) Host.start(App.click(mall(home), R.id.set, Setting.class));
	}

	/** The code the server last sent to a phone or an address, as the user reads it from the SMS or the mail. */
	static String code(String to) {
		Host.until(() -> row("codes", "to", to) != null);
		return row("codes", "to", to).optString("code");
	}

	/** The code of the SMS the app has just had sent to the phone. */
	static String sms(String phone) {
		toast("发送成功！");
		return code(phone);
	}

	/** Has a code sent to the phone from a binding screen, then types another one; returns the code sent. */
	static String wrongCode(Activity binding, String phone) {
		type(binding, R.id.tel, phone);
		binding.findViewById(R.id.send).performClick();
		String sent = sms(phone);
		type(binding, R.id.yzm, sent.equals("000000") ? "000001" : "000000");
		binding.findViewById(R.id.next).performClick();
		toast("验证码填写错误或失效!");
		return sent;
	}

	static JSONObject row(String table, String key, String value) {
		try {
			return ShopServer.first(table, key, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void toast(String text) {
		Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
