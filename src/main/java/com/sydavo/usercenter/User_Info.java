/*
 * Decides login state from one preference: the user is logged in exactly when USER_SESSION is
 * present and non-empty.
 */
package com.sydavo.usercenter;

import android.content.Context;

import com.sydavo.util.SharedPreference;

/**
 * 登录状态：登录成功时保存 USER_SESSION，退出时清空
 */
public class User_Info {

	/** 有会话（USER_SESSION 非空）即为已登录 */
	public static boolean checkUserLogin(Context ct) {
		String session = SharedPreference.ReadLineValues(ct, "USER_SESSION");
		return session != null && session.length() > 0;
	}
}
