/*
 * Saves a bitmap as a full-quality JPEG in a fixed folder on external storage, named after the
 * current time to the second. It also reports the path of the most recently saved file.
 * saveBitmap2Crop refills the static name buffer and folder path that getRealFilePath reads, so
 * that path reflects only the latest save.
 */
package com.sydavo.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CropUtil {
	/**
	 * Built when the class loads and again at each save, so storage mounted later is used.
	 */
	private static String cropDir = getSDCardPath() + "demo/Crop/";//截图图片存放地址
	/**
	 * Holds only the latest file name; it is cleared and refilled on each save.
	 */
	private static StringBuilder fileName = new StringBuilder();//图片名称

	/**
	 * Returns true only when storage is mounted and compress reports success. Two saves within the
	 * same second build the same name and write to the same file.
	 */
	public static boolean saveBitmap2Crop(Bitmap bitmap) {
		boolean saveFlag = false;
		if (sdCardIsExit()) {
			OutputStream os = null;
			resetStringBuilder();
			fileName.append(getCurrentTime());
			fileName.append(".jpg");
			cropDir = getSDCardPath() + "demo/Crop/";
			// The mkdirs result is ignored; a folder that can't be created surfaces as the
			// FileNotFoundException below.
			creatDir(cropDir);
			File file = new File(cropDir, fileName.toString());
			try {
				os = new FileOutputStream(file);
				saveFlag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return saveFlag;
	}

	/**
	 * Before any save, the name part is empty and only the folder is returned.
	 */
	public static String getRealFilePath() {
		return cropDir + fileName.toString();
	}

	private static CharSequence getCurrentTime (){
		// Fields run from year down to second with dashes, so names sort by time.
		return DateFormat.format("yyyy-MM-dd-HH-mm-ss", new Date());
	}
	private static void resetStringBuilder (){
		if (fileName.length() > 0) {
			fileName.delete(0, fileName.length());
		}
	}
	private static String creatDir (String dirPath){
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dirPath;
	}

	private static boolean sdCardIsExit() {
		return  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	private static String getSDCardPath() {
		if (sdCardIsExit()) {
			return Environment.getExternalStorageDirectory().toString()+"/";
		}
		return null;
	}
}
