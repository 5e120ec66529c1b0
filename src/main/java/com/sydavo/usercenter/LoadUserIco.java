package com.sydavo.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydavo.sydavo.R;
import com.sydavo.util.SharedPreference;

import java.io.File;

/**
 * 显示用户头像：优先本机新选的头像文件（USER_FILE_PATH），其次服务器的头像地址（USER_ICO），都没有时为默认头像
 */
public class LoadUserIco {

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_user_ico)
			.showImageForEmptyUri(R.drawable.default_user_ico)
			.showImageOnFail(R.drawable.default_user_ico)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public void SetIco(Context ct, ImageView img) {
		String filePath = SharedPreference.ReadLineValues(ct, "USER_FILE_PATH");
		if (filePath != null && filePath.length() > 0 && new File(filePath).isFile()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
				return;
			}
		}
		String icoUrl = SharedPreference.ReadLineValues(ct, "USER_ICO");
		if (icoUrl != null && icoUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(icoUrl, img, options);
		} else {
			img.setImageResource(R.drawable.default_user_ico);
		}
	}
}
