package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry class (Mob's sign-in and sharing service, which no registry serves).
 * Each platform signs in one fixed account.
 */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		platforms.put(QQ.NAME, new Platform(QQ.NAME, "qq_10001", "QQ用户"));
		platforms.put(Wechat.NAME, new Platform(Wechat.NAME, "wx_20001", "微信用户"));
		platforms.put(SinaWeibo.NAME, new Platform(SinaWeibo.NAME, "wb_30001", "微博用户"));
	}

	public static void initSDK(Context context) {
	}

	/** The same Platform object for a name each time. */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
