package com.sydavo.bbs;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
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
		initImageLoader(this);
		DataLite.getInstance().setup(this, new GlobalConfig());
		AppConfig.InitMobile(this);
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
