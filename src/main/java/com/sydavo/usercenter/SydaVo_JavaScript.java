package com.sydavo.usercenter;

import android.app.Activity;

/**
 * 注册、登录页面里的 JS 对象 "sydavo"（页面没有调用它的方法）
 */
public class SydaVo_JavaScript {
	public Activity ac;

	public SydaVo_JavaScript(Activity ct) {
		ac = ct;
	}
}
