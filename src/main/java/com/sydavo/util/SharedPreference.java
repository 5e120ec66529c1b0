/*
 * Wraps one private preferences file with typed read and write helpers, and each write commits
 * synchronously. isFirstSetup sets a "FirstSetup" flag, and FirstSetupWriteXml seeds default user
 * values.
 */
package com.sydavo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference
{
	private final static String PREFERENCE_NAME = "sydavo";

	/*** 判断是不是第一次运行该程序 **/
	public static boolean isFirstSetup(Context ct)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE); 		
		String IsFirstSetup = sharedPreferences.getString("FirstSetup", null);
		// Any value other than exactly "y", including a missing one, counts as a first run. The
		// flag is written before returning true, so later calls return false until the data is
		// cleared.
		if (IsFirstSetup == null || !IsFirstSetup.equals("y"))
		{
			WriteXmlValues(ct, "FirstSetup", "y");
			return true;
		}
		return false;
	}

	/*** 第一次运行时写入xml文件 初始化所有参数 **/
	public static void FirstSetupWriteXml(Context ct)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Overwrites these keys unconditionally, so calling this after the first run resets stored
		// user values to defaults.
		editor.putInt("UserId", 0);
		editor.putString("Umobile", "0");
		editor.putString("Uname", "no");
		editor.putString("TimeCuo", "no");
		editor.putInt("LiveNum", 0);
		editor.putString("UserIco", "default.png");		
		editor.putBoolean("SaveCacheFile", true);
		editor.putBoolean("OpenBgMusic", true);
		editor.commit();
	}

	/*** 读取某个值值 **/
	public static String ReadLineValues(Context ct, String NotdName)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key yields null; a key stored with a non-string type makes getString throw
		// ClassCastException.
		return sharedPreferences.getString(NotdName, null);
	}

	/*** 读取某个值值 **/
	public static int ReadLineIntValues(Context ct, String NotdName)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0, the same as the seeded UserId, so absence and zero look alike.
		return sharedPreferences.getInt(NotdName, 0);
	}

	public static boolean ReadLineBooleanValues(Context ct, String NotdName)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The default is true, matching the seeded flags, so an unset flag reads as enabled.
		return sharedPreferences.getBoolean(NotdName, true);
	}

	/*** 写入某个值值String类型 **/
	public static void WriteXmlValues(Context ct, String NodeName, String NodeValue)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(NodeName, NodeValue);
		// commit returns whether the write succeeded; that result is ignored here.
		editor.commit();
	}

	/*** 写入某个Int值 **/
	public static void WriteXmlValues(Context ct, String NodeName, int NodeValue)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(NodeName, NodeValue);
		editor.commit();
	}

	/**** 写入某个boolean值 ***/
	public static void WriteXmlValues(Context ct, String NodeName,
			boolean NodeValue)
	{
		SharedPreferences sharedPreferences = ct.getSharedPreferences(
				PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(NodeName, NodeValue);
		editor.commit();
	}

}
