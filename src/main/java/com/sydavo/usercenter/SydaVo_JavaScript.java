package com.sydavo.usercenter;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 注册、登录页面里的 JS 对象 "sydavo"
 */
public class SydaVo_JavaScript {
	public Activity ac;

	public SydaVo_JavaScript(Activity ct) {
		ac = ct;
	}

	/**
	 * 页面调用 sydavo.CloseWeb() 关闭当前页面
	 */
	@JavascriptInterface
	public void CloseWeb() {
		ac.finish();
	}
}
