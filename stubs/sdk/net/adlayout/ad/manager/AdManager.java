/*
 * Stand-in for the AdManager class of an outside ad SDK that no registry serves. It only lets the
 * app run: there is nothing to release.
 */
package net.adlayout.ad.manager;

public class AdManager {

	public static void onDestroy() {
	}
}
