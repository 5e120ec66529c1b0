/*
 * Base fragment that reports page views to Umeng analytics under its host activity's page name,
 * and offers a loading dialog for subclasses. onResume and onPause pair the page start and end
 * reports, and showLoading and hideLoading are meant to bracket a data load.
 */
package com.sydavo.statistic;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.sydavo.sydavo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面的Fragment
 */
public class StatisticFragment extends Fragment{

	private ACProgressFlower mProgressDialog;	//加载数据等待
	
	@Override
	public void onResume() {
		super.onResume();
		Activity act = getActivity();
		// Reporting happens only inside a StatisticFragmentActivity, because the page name comes
		// from it; under any other host nothing is sent.
		if(act instanceof StatisticFragmentActivity) {
			MobclickAgent.onPageStart(((StatisticFragmentActivity)act).getPageName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Activity act = getActivity();
		if(act instanceof StatisticFragmentActivity) {
			MobclickAgent.onPageEnd(((StatisticFragmentActivity)act).getPageName());
		}
	}
	
	/** 
	 * 显示加载等待视图
	 */
	protected void showLoading() {
		mProgressDialog = new ACProgressFlower.Builder(getActivity())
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
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
