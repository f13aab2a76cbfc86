/*
 * Builds the per-activity report: a JSON object of type "appclick" whose body holds launch and
 * terminate date and time, session id and current activity name, with no device header.
 * setTerminateDate must be called first; a null terminate date makes formatting throw, the general
 * catch takes it, and null is returned.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个activity创建触发上报
 */
public class ActivityBean extends BaseBean {

	public ActivityBean(Context context) {
		super(context);
	}

	@Override
	public String getJsonData() {
		try {

			JSONObject result = new JSONObject();

			result.put("type", "appclick");

			JSONObject body = new JSONObject();

			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			body.put("terminate_date", dateFormat.format(mTerminateDate));
			body.put("terminate_time", timeFormat.format(mTerminateDate));
			body.put("session_id", mSessionId);
			body.put("activity", AppUtil.getActivityName(mContext));

			result.put("body", body);

			LogUtil.i(result.toString());
			return result.toString();
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
		}

		return null;
	}

}
