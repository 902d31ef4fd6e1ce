/*
 * Crash handler that logs an uncaught exception, tries to start MainActivity1, then kills the
 * process. The context comes from the most recent getInstance call and is held in a static field
 * until a crash.
 */
package com.belritro.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belritro.vinj9y.MainActivity1;

/**
 * 
 * 全局异常处理
 *
 */
public class GlobalException implements Thread.UncaughtExceptionHandler {
	
	private static Context mContext;
	/**
	 * 核心类
	 */
	private final static GlobalException myCrashHandler = new GlobalException();

	public synchronized static GlobalException getInstance(Context x) {
		// Each call replaces the stored context, and the last one passed is the one used to
		// restart.
		mContext = x;
		return myCrashHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Log.e("GlobalException", "Uncaught exception in thread " + thread.getName(), throwable);
		// finally makes the process exit even when starting the activity throws.
		try {
			Intent i=new Intent(mContext,MainActivity1.class);

			
			mContext.startActivity(i);
		} finally {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
