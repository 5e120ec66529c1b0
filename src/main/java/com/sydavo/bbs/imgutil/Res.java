/*
 * Stores the application context of whatever Context init receives.
 */
package com.sydavo.bbs.imgutil;

import android.content.Context;

/**
 * 图片工具使用的资源：保存应用的Context
 */
public class Res {
	private static Context ct;

	public static void init(Context context) {
		ct = context.getApplicationContext();
	}
}
