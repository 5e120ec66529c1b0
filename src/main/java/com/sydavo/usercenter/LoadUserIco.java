/*
 * Puts the user's avatar into an ImageView. It first tries the local file path saved under
 * USER_FILE_PATH and uses it if it decodes. Otherwise it hands the USER_ICO address to ImageLoader
 * with the shared avatar options.
 */
package com.sydavo.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydavo.baike.tool.AvatarOptions;
import com.sydavo.util.SharedPreference;

import java.io.File;

/**
 * 显示用户头像：优先本机新选的头像文件（USER_FILE_PATH），其次服务器的头像地址（USER_ICO），都没有时为默认头像
 */
public class LoadUserIco {

	public void SetIco(Context ct, ImageView img) {
		String filePath = SharedPreference.ReadLineValues(ct, "USER_FILE_PATH");
		if (filePath != null && new File(filePath).isFile()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at half the width and half the height, so a quarter of the pixels; for
			// example, a 1024x1024 file becomes a 512x512 bitmap.
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
				return;
			}
		}
		// 地址为空时 ImageLoader 显示默认头像
		ImageLoader.getInstance().displayImage(SharedPreference.ReadLineValues(ct, "USER_ICO"), img,
				AvatarOptions.getListOptions());
	}
}
