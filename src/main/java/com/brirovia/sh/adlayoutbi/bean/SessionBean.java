/*
 * Builds the session-start report of type "createsession", with the same body and header fields as
 * the first-launch report. setTerminateDate and setDeviceInfoBean must be called first. Every
 * exception, JSONException included, is swallowed with no log line, and null is returned.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理每个用户使用过session的数据
 */
public class SessionBean extends BaseBean {

	public SessionBean(Context context) {
		super(context);
	}

	@Override
	public String getJsonData() {

		try {
			JSONObject result = new JSONObject();

			result.put("type", "createsession");

			JSONObject body = new JSONObject();

			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			body.put("terminate_date", dateFormat.format(mTerminateDate));
			body.put("terminate_time", timeFormat.format(mTerminateDate));
			body.put("session_id", mSessionId);
			body.put("activity", AppUtil.getActivityName(mContext));

			result.put("body", body);

			JSONObject head = new JSONObject();

			GetDeviceInfo.TransformObjectToJson(head, mDeviceInfoBean);

			result.put("header", head);

			// The full JSON text is logged before it is returned, so each successful build leaves
			// one log entry.
			LogUtil.i(result.toString());

			return result.toString();
		} catch (JSONException e) {
		} catch (Exception e) {
		}

		return null;
	}

}
