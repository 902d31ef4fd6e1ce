package com.belritro.util;

import android.content.Context;
import android.content.Intent;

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
		mContext = x;
		return myCrashHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		
		Intent i=new Intent(mContext,MainActivity1.class);

		
		mContext.startActivity(i);
	
	}

}
