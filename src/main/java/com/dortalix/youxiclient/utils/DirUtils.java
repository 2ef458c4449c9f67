package com.dortalix.youxiclient.utils;

import com.dortalix.youxiclient.app.MyApplication;

import java.io.File;

/**
 * 图片缓存目录
 */
public class DirUtils {

	/** The image cache folder inside the app's cache directory, created when missing. */
	public static File getCachePath() {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "images");
		// The result of mkdirs is ignored; it is also false when the folder already exists.
		dir.mkdirs();
		return dir;
	}
}
