/*
 * Fetches the logged-in user's profile on a new thread and copies six fields of the JSON reply
 * into preferences. Callers get no result or callback and must read the preferences later.
 */
package com.sydavo.usercenter;

import android.content.Context;

import com.sydavo.config.AppConfig;
import com.sydavo.http.SydaVoHttp;
import com.sydavo.util.L;
import com.sydavo.util.SharedPreference;

import org.json.JSONObject;

/**
 * 登录后读取用户基本信息（accounts/getDefaultInfo，带 USER_SESSION 的 Cookie）：
 * uid、name、avatar、mobile、sex、address 分别存入 USER_ID、USER_NAME、USER_ICO、USER_MOBILE、USER_SEX、Address
 */
public class GetUserBaseInfo {

	/** 在后台线程中请求，结果写入偏好设置 */
	public static void LoadUserBaseInfo(Context context) {
		// The application context is used so the thread does not keep the caller, which may be an
		// Activity, alive.
		final Context ct = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = SydaVoHttp.HH_HttpPost(ct, AppConfig.LoadUserBaseInfo, null);
					L.d("UserBaseInfo = " + json);
					if (json != null) {
						JSONObject user = new JSONObject(json);
						// Missing keys still write their defaults: 0 for uid and an empty string
						// for the rest. These replace any value stored before.
						SharedPreference.WriteXmlValues(ct, "USER_ID", user.optInt("uid", 0));
						SharedPreference.WriteXmlValues(ct, "USER_NAME", user.optString("name", ""));
						SharedPreference.WriteXmlValues(ct, "USER_ICO", user.optString("avatar", ""));
						SharedPreference.WriteXmlValues(ct, "USER_MOBILE", user.optString("mobile", ""));
						SharedPreference.WriteXmlValues(ct, "USER_SEX", user.optString("sex", ""));
						SharedPreference.WriteXmlValues(ct, "Address", user.optString("address", ""));
					}
				} catch (Exception e) {
					L.e("LoadUserBaseInfo: " + e);
				}
			}
		}).start();
	}
}
