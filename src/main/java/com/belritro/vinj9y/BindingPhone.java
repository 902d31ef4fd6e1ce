package com.belritro.vinj9y;

import android.widget.Toast;

import com.belritro.menutree.UserEntity;

/**
 * Binds a phone number to the logged-in account with an SMS code (started from SafeManager). It takes
 * BindingActivity's code steps; the code check carries the member's MemID, so the server binds the
 * phone then and there.
 */
public class BindingPhone extends BindingActivity {
	/**
	 * A phone number: 1 followed by ten digits.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1\\d{10}$");
	}

	@Override
	protected String memberID() {
		return new UserEntity(this).getUsername();
	}

	// 验证码通过时手机号已绑定
	@Override
	public void getBinding_task(String tel) {
		if (mpBar != null) {
			mpBar.dismiss();
		}
		Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
		finish();
	}
}
