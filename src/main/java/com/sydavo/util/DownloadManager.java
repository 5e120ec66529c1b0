/*
 * Queues image display onto the thread of the Handler given at creation. There, Universal Image
 * Loader's singleton downloads, caches and shows the image. Each add builds its own options, so
 * one default image covers the loading, empty-address and failure cases.
 */
package com.sydavo.util;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步下载图片并显示到 ImageView（交给 Universal Image Loader 下载和缓存）。
 * add 可以在工作线程中调用：显示通过创建时传入的 Handler 交到它的线程（界面线程）执行。
 */
public class DownloadManager {

	private Handler handler;

	/**
	 * ImageLoader 由 UILApplication 初始化，下载线程按它的配置
	 */
	public DownloadManager(Context ct, Handler handler, int threads) {
		this.handler = handler;
	}

	/**
	 * 下载 url 的图片显示到 imageView；下载中、地址为空或失败时显示 defaultRes
	 */
	public void add(final String url, final ImageView imageView, int defaultRes) {
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The options are built on the calling thread. The view is only touched inside the posted
		// task, on the Handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(url, imageView, options);
			}
		});
	}
}
