/*
 * registerApp always returns true, and sendReq returns false for anything but a PayReq, unlike the
 * real SDK, which also sends login and share requests; handleIntent accepts any intent that
 * carries the command extra.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat app behind the old WeChat SDK's IWXAPI. A payment is answered by starting
 * the app's <package>.wxapi.WXPayEntryActivity with the extras below; the answer is always unpaid
 * (errCode -1, ERR_COMM).
 */
class WXApi implements IWXAPI {
	static final String EXTRA_COMMAND_TYPE = "wxapi_command_type";
	static final String EXTRA_ERR_CODE = "wxapi_err_code";
	private static final int COMMAND_PAY_BY_WX = 5;
	private static final int ERR_COMM = -1;

	private final Context context;
	private String appId;

	WXApi(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX);
		intent.putExtra(EXTRA_ERR_CODE, ERR_COMM);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
		handler.onResp(resp);
		return true;
	}
}
