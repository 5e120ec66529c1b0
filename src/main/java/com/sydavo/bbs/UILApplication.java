/*
 * Runs once per process start. It stores itself in a static field so getApp can return a Context
 * without one being passed in. It then sets up the image loader with its default configuration,
 * sets up DataLite with a new GlobalConfig, and calls AppConfig.InitMobile.
 */
package com.sydavo.bbs;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvelia.datalite.DataLite;
import com.sydavo.config.AppConfig;
import com.sydavo.network.config.GlobalConfig;

/**
 * 应用入口：初始化图片加载（Universal Image Loader）、请求库 DataLite 和设备信息（UA、网络、IMEI）
 */
public class UILApplication extends Application {

	private static UILApplication app;

	public static Context getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DataLite.getInstance().setup(this, new GlobalConfig());
		AppConfig.InitMobile(this);
	}
}
