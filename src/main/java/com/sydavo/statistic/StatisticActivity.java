/*
 * A base Activity that reports page start, page end, resume and pause to Umeng analytics. Each
 * page is named by the subclass's simple class name. It also gives subclasses showLoading and
 * hideLoading for a flower-style progress dialog.
 */
package com.sydavo.statistic;

import android.app.Activity;
import android.graphics.Color;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.sydavo.sydavo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面的Activity（与 StatisticFragmentActivity 相同的页面统计和加载等待视图）
 */
public class StatisticActivity extends Activity {

	private ACProgressFlower mProgressDialog;	//加载数据等待

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());	//页面名为子类的类名
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/** 
	 * 显示加载等待视图
	 */
	protected void showLoading() {
		// Each call builds a new dialog and overwrites the field, so only the most recent one can
		// be hidden later.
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
		if(mProgressDialog != null) {
			mProgressDialog.hide();
			mProgressDialog = null;
		}
	}
}
