package com.brirovia.sh.adlayoutbi.util;

import android.util.Log;

/**
 * 统计库日志
 */
public class LogUtil {

	/**
	 * Filter logcat on this tag to see only this library's lines.
	 */
	private static final String TAG = "AdLayoutBi";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
