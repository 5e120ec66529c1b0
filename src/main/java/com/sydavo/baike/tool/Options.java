/*
 * Builds the image-loading options used for NewsAdapter thumbnails: a default picture while
 * loading, for empty URLs and on failure, with memory and disk caching and RGB_565 bitmaps.
 */
package com.sydavo.baike.tool;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydavo.sydavo.R;

/**
 * 列表图片的显示参数
 */
public class Options {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
