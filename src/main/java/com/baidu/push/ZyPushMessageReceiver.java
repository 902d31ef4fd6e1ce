package com.baidu.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Baidu push receiver: keeps the ids the push service gives this device, which the logins send to the server.
 */
public class ZyPushMessageReceiver extends PushMessageReceiver {
	public static String UserId = "";
	public static String ChannelId = "";

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			UserId = userId;
			ChannelId = channelId;
		}
	}
}
