/*
 * Stand-in for the PushAdManager class of an outside ad SDK that no registry serves. It only lets
 * the app run: it fetches and shows no ad.
 */
package net.adlayout.ad;

import android.content.Context;

public class PushAdManager {

	public PushAdManager(Context context) {
	}

	public void getAdOrRecommendAppsForPush(int adId, String tag) {
	}
}
