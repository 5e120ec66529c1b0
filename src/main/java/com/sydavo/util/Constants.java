package com.sydavo.util;

import android.os.Environment;

/**
 * 外部存储上的应用目录；类加载时算出，不需要 Context，目录由 Util.initExternalDir 创建
 */
public class Constants {

	/** 应用数据根目录（末尾无 /） */
	public static final String DATA_DIR = Environment.getExternalStorageDirectory().getPath() + "/sydavo";

	/** 上传前保存图片的目录 */
	public static final String FILES_DIR = DATA_DIR + "/files";
}
