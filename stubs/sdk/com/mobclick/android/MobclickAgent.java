/*
 * Stand-in for the MobclickAgent class of an outside analytics SDK that no registry serves. It only
 * lets the app run: it keeps and sends nothing.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
