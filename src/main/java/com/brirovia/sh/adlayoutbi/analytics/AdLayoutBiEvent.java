/*
 * Static entry point that forwards activity lifecycle calls and ad, A/B and custom events to the
 * BiEvent singleton. Each lifecycle method stores its context in mContext, and the ad and A/B
 * methods use that stored context, so onResume, onPause or onDestroy must have been called first.
 * Each event method calls sessionAction before recording its own event. The lifecycle methods
 * swallow every exception, while the event methods let exceptions reach the caller.
 */
package com.brirovia.sh.adlayoutbi.analytics;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.bean.ActivityBean;

import java.util.Date;
import java.util.Map;

/**
 * sdk对外接口
 */
public class AdLayoutBiEvent {

	/**
	 * Last context passed to a lifecycle method; it is static, so all callers share it and each
	 * lifecycle call replaces it.
	 */
	public static Context mContext;

	/**
	 * 启动监控，进入activity的时候调用一次
	 * 
	 * @param activity
	 *            进入时activity
	 */
	public static void onResume(Context activity) {
		try {
			mContext = activity;
			boolean bIsSessionSuccess = BiEvent.getInstance(activity)
					.sessionAction(activity);

			// The install, first-launch and per-activity reports run only when sessionAction
			// reports success; otherwise this call records nothing further.
			if (bIsSessionSuccess) {
				BiEvent.getInstance(activity).installAction(activity);
				BiEvent.getInstance(activity).firstLaunchAction(activity);

				ActivityBean mActivityBean = new ActivityBean(activity);
				BiEvent.getInstance(activity).everyActivityAction(activity,
						mActivityBean);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 停止监控 activity进入后台的时候调用一次
	 * 
	 * @param activity
	 *            进入后台的activity
	 */
	public static void onPause(Context activity) {

		try {
			// Only the BiEvent instance is dropped here; the next getInstance call obtains a fresh
			// one.
			mContext = activity;
			// 清除session对象
			BiEvent.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 当应用程序退出的时候不能忘记调用
	 * 
	 * @param activity
	 *            退出应用程序的时候当前的activity
	 */
	public static void onDestroy(Context activity) {
		try {
			mContext = activity;
			BiEvent.getInstance(activity).sendFinish();
			// 清除session对象
			BiEvent.getInstance(activity);
			// The instance is cleared before resetKeyValue, so that call runs on a newly obtained
			// instance.
			BiEvent.clear();
			BiEvent.getInstance(activity).resetKeyValue();
		} catch (Exception e) {
		}

	}

	public static void adLaunch(String launchDate, String launchTime,
			String terminateDate, String terminateTime) {
		BiEvent.getInstance(mContext).sessionAction(mContext);
		BiEvent.getInstance(mContext).adLaunch(launchDate, launchTime,
				terminateDate, terminateTime);
	}

	public static void adLaunch(Date date, int launchResult,
			String adId, String adType, int step, String activityName) {
		BiEvent.getInstance(mContext).sessionAction(mContext);
		BiEvent.getInstance(mContext).adLaunch(date,
				launchResult, adId, adType, step, activityName);
	}

	public static void adClick(Date launchDate, String clickUrl,
			String adId, String adType, int step, String activityName) {
		BiEvent.getInstance(mContext).sessionAction(mContext);
		BiEvent.getInstance(mContext).adClick(launchDate, clickUrl, adId,
				adType, step, activityName);
	}

	public static void adClick(String launchDate, String launchTime,
			String terminateDate, String terminateTime) {
		BiEvent.getInstance(mContext).sessionAction(mContext);
		BiEvent.getInstance(mContext).adClick(launchDate, launchTime,
				terminateDate, terminateTime);
	}

	public static void abEvent(Date launchDate, String currentPageName,
			String activityName) {
		BiEvent.getInstance(mContext).sessionAction(mContext);
		BiEvent.getInstance(mContext).abEvent(launchDate, currentPageName,
				activityName);
	}

	/**
	 * Unlike the other event methods, this one takes its context as an argument and leaves
	 * mContext unchanged.
	 */
	public static void onEvent(Context context, String key,
			Map<String, String> kvs) {
		BiEvent.getInstance(context).sessionAction(context);
		BiEvent.getInstance(context).onEvent(context, key, kvs);
	}

}
