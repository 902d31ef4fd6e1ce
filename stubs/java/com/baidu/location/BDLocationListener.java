package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the SDK is a device service no registry serves).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
