/*
 * Wraps android.util.Log under one tag, AppConfig.APPNAME, and drops every message while
 * AppConfig.PrintDebugLog is false; p writes to standard output under the same switch.
 */
package com.sydavo.util;

import android.util.Log;

import com.sydavo.config.AppConfig;

/**
 * 日志输出，只在 AppConfig.PrintDebugLog 为 true 时输出
 */
public class L {

	private static final String TAG = AppConfig.APPNAME;

	public static void d(String msg) {
		if (AppConfig.PrintDebugLog)
			Log.d(TAG, msg);
	}

	public static void e(String msg) {
		if (AppConfig.PrintDebugLog)
			Log.e(TAG, msg);
	}

	public static void i(String msg) {
		if (AppConfig.PrintDebugLog)
			Log.i(TAG, msg);
	}

	public static void w(String msg) {
		if (AppConfig.PrintDebugLog)
			Log.w(TAG, msg);
	}

	/** 打印到控制台 */
	public static void p(String msg) {
		if (AppConfig.PrintDebugLog)
			System.out.println(msg);
	}
}
