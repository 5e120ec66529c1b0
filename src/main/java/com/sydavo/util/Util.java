/*
 * Holds small unrelated helpers: dp-to-pixel conversion, creation of the external files and photo
 * directories, reading and checking a mobile number, and hiding the soft keyboard.
 */
package com.sydavo.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sydavo.config.AppConfig;

import java.io.File;
import java.util.regex.Pattern;

public class Util {

	/**
	 * Matches exactly eleven digits with a leading 1 and a second digit from 3 to 9, with nothing
	 * before or after.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** dp 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest. For example, 30 dp at density 1.5 gives
		// 45.5, which becomes 45; at density 1.75 it gives 53.0, which becomes 53.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 创建应用的外部目录（文件、拍照缓存）；唯一的调用者传 false
	 */
	public static void initExternalDir(boolean clearFiles) {
		new File(Constants.FILES_DIR).mkdirs();
		AppConfig.PHOTO_DIR.mkdirs();
	}

	/** 本机手机号码，读不到时返回 null */
	public static String GetMobile(Context ct) {
		try {
			TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
			// This can be null or empty when the SIM does not store the number; only a missing
			// permission is caught.
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 是否为 11 位手机号 */
	public static boolean isMobile(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	/** 隐藏软键盘 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
