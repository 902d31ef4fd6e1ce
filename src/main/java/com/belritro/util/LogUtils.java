/*
 * Writes info-level log lines to Logcat under one fixed tag.
 */
package com.belritro.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "mall";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
