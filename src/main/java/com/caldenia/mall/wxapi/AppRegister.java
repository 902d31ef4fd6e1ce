/*
 * Broadcast receiver that, on each broadcast it receives, builds a WeChat API instance without an
 * app id and then registers the app id read from UserEntity.
 */
package com.caldenia.mall.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belritro.menutree.UserEntity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	private UserEntity user;
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		user = new UserEntity(context);
		api.registerApp(user.getWXAPP_ID());
	}
}
