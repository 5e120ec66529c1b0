/*
 * Prepares photos. GetzoomNum picks a power-of-two sample size from the file's bounds alone.
 * RotateBitmap turns a decoded bitmap upright from its EXIF tag. saveBitmap writes a bitmap as
 * JPEG at quality 90, creating the parent directory if needed.
 */
package com.sydavo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/** 缩放后图片长边不超过的像素 */
	private static final int MAX_SIDE = 1024;

	/** 以 JPEG 保存图片到文件，目录不存在时创建 */
	public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 解码时的缩小倍数（inSampleSize，2 的幂），使长边不超过 MAX_SIDE
	 */
	public static int GetzoomNum(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int zoom = 1;
		// Example: a longest side of 4000 gives 4000, 2000, 1000, so zoom is 4 and the result is
		// 1000 pixels. An unreadable file leaves the bounds at 0 or below, so the loop never runs
		// and 1 is returned.
		while (side / zoom > MAX_SIDE) {
			zoom *= 2;
		}
		return zoom;
	}

	/** 按照片文件 EXIF 的方向把图片转正 */
	public static Bitmap RotateBitmap(String path, Bitmap bitmap) {
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null bitmap or an upright photo is returned unchanged; an EXIF read failure and the
		// mirrored orientation values also leave degree at 0.
		if (degree == 0 || bitmap == null)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
