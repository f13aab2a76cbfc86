package com.brirovia.sh.adlayoutbi.util;

import android.content.Context;

public class AppUtil {

	/**
	 * 获取activity的类名
	 * 
	 * @param context
	 *            the activity
	 */
	public static String getActivityName(Context context) {
		// The fully qualified name, which reports carry in their activity field.
		return context.getClass().getName();
	}
}
