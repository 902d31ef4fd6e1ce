package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Stand-in for ShareSDK's Platform (a third-party sign-in account). authorize() and showUser()
 * sign in the platform's fixed account and answer on the main thread.
 */
public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final String accountId;
	private final String nickname;
	private final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	private boolean disableSSO;

	Platform(String name, String accountId, String nickname) {
		this.name = name;
		this.accountId = accountId;
		this.nickname = nickname;
	}

	public void SSOSetting(boolean disableSSO) {
		this.disableSSO = disableSSO;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		answer(ACTION_AUTHORIZING);
	}

	/** account is null for the signed-in user. */
	public void showUser(String account) {
		answer(ACTION_USER_INFOR);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount(boolean removeCookie) {
		db.setUserId(null);
	}

	private void answer(final int action) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Signed in: the account is in the db when the listener hears of it
				db.setUserId(accountId);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", nickname);
				if (SinaWeibo.NAME.equals(name)) {
					res.put("name", nickname);
				}
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
