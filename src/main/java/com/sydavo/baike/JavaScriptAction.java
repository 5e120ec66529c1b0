/*
 * Lets page JavaScript open the channel list activity from the held activity, passing an id and
 * name.
 */
package com.sydavo.baike;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.sydavo.sydavo.R;

public class JavaScriptAction {
	public Activity ac ;
	public JavaScriptAction(Activity ct){
		ac = ct;
	}
	/**
	 * Required for WebView scripts to call this method on API 17 and later.
	 */
	@JavascriptInterface 
	public void OpenAc(String monthid , String plantname){
		//跳转到对应的 List 列表页中
		Intent intent = new Intent();
		intent.putExtra("channl_id",monthid);
		intent.putExtra("channl_name",plantname);
		intent.setClass(ac, BaiKe_Channl_ListView.class);
		ac.startActivity(intent);
		ac.overridePendingTransition(R.anim.drdc_in, R.anim.drdc_out);
	}
}
