/*
 * Builds the install report: type "install", a body with only the launch date and time, and a
 * header from the device info bean, so no terminate date or session id is needed. Any exception
 * makes it return null; JSONException messages are logged.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备安装上报格式 InstallBean
 */
public class InstallBean extends BaseBean {

	public InstallBean(Context context) {
		super(context);
	}

	@Override
	public String getJsonData() {

		try {
			JSONObject result = new JSONObject();

			result.put("type", "install");

			JSONObject body = new JSONObject();

			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);

			result.put("body", body);

			JSONObject head = new JSONObject();

			GetDeviceInfo.TransformObjectToJson(head, mDeviceInfoBean);

			result.put("header", head);

			LogUtil.i(result.toString());

			return result.toString();
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
		}

		return null;
	}

}
