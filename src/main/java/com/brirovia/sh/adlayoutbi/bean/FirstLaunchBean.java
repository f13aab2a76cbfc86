/*
 * Builds the first-launch report: a JSON object of type "firstlaunch" whose body has launch and
 * terminate date and time, session id and activity name. Its header is filled from the device info
 * bean by GetDeviceInfo.TransformObjectToJson. setTerminateDate and setDeviceInfoBean must be
 * called first. A JSONException has its message logged; any failure returns null.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理每个用户首次使用的数据
 */
public class FirstLaunchBean extends BaseBean {

	public FirstLaunchBean(Context context) {
		super(context);
	}

	@Override
	public String getJsonData() {

		try {
			JSONObject result = new JSONObject();

			result.put("type", "firstlaunch");

			JSONObject body = new JSONObject();

			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			body.put("terminate_date", dateFormat.format(mTerminateDate));
			body.put("terminate_time", timeFormat.format(mTerminateDate));
			body.put("session_id", mSessionId);
			body.put("activity", AppUtil.getActivityName(mContext));

			result.put("body", body);

			JSONObject header = new JSONObject();

			GetDeviceInfo.TransformObjectToJson(header, mDeviceInfoBean);

			result.put("header", header);

			LogUtil.i(result.toString());

			return result.toString();

		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
		}

		return null;
	}

}
