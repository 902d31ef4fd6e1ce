package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseResp: WeChat's answer to a request. errCode 0 is success,
 * -1 a common failure, -2 cancelled by the user.
 */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
