package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's initializer (the SDK and its server can't be had). There is
 * nothing to set up.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
