/*
 * Base activity that reports each screen to Umeng analytics both as a page and as a session, and
 * offers a loading dialog that subclasses show and hide around data loads.
 */
package com.sydavo.statistic;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.sydavo.sydavo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面的FragmentActivity
 */
public class StatisticFragmentActivity extends FragmentActivity{

	private ACProgressFlower mProgressDialog;	//加载数据等待
	
	public String getPageName() {
		// Uses the runtime class, so every subclass reports under its own simple name without
		// overriding this.
		return this.getClass().getSimpleName();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPageName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
		MobclickAgent.onPause(this);
	}
	
	/** 
	 * 显示加载等待视图
	 */
	protected void showLoading() {
		mProgressDialog = new ACProgressFlower.Builder(this)
			.direction(100)
			.themeColor(Color.WHITE)
			.text(getResources().getString(R.string.data_is_loading))
			.fadeColor(Color.DKGRAY).build();
		mProgressDialog.show();
	}

	/** 
	 * 关闭加载等待视图
	 */
	protected void hideLoading() {
		// The null check means a second call, or a call with no earlier showLoading, does nothing.
		if(mProgressDialog != null) {
			mProgressDialog.hide();
			mProgressDialog = null;
		}
	}
}
