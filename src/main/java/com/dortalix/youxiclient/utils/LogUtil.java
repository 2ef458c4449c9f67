package com.dortalix.youxiclient.utils;

import android.util.Log;

/**
 * Log wrapper; a null message is logged as "null" instead of throwing.
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into "null", which Log would not accept.
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
