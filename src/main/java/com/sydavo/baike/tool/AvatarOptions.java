/*
 * Builds image-loading options for user avatars: the default user icon while loading, for empty
 * URLs and on failure, with memory and disk caching and RGB_565 bitmaps.
 */
package com.sydavo.baike.tool;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydavo.sydavo.R;

/**
 * 用户头像的显示参数
 */
public class AvatarOptions {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_ico)
				.showImageForEmptyUri(R.drawable.default_user_ico)
				.showImageOnFail(R.drawable.default_user_ico)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
