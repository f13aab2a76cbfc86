package com.brirovia.sh.adlayoutbi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brirovia.sh.adlayoutbi.bean.DeviceInfoBean;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息，填充上报数据的header
 */
public class GetDeviceInfo {

	/**
	 * Built once by the first report that needs it.
	 */
	public static DeviceInfoBean mDeviceInfoBean;

	/**
	 * Reads what the platform tells without a further permission; the other fields keep the
	 * bean's defaults.
	 * 
	 * @param version
	 *            the tracking version reported in the header
	 */
	public static DeviceInfoBean initDeviceInfo(Context context, String version) {
		DeviceInfoBean bean = new DeviceInfoBean();
		bean.setVersion(version);
		bean.setPackageName(context.getPackageName());
		try {
			bean.setAppVersion(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only leaves the app version at its default; the rest is still
			// filled.
			LogUtil.e(e.getMessage());
		}
		bean.setOsVersion(Build.VERSION.RELEASE);
		bean.setDeviceModel(Build.MODEL);
		Locale locale = Locale.getDefault();
		bean.setLanguage(locale.getLanguage());
		bean.setCountry(locale.getCountry());
		// Whole hours, cut toward zero, with daylight saving at this moment included. For example,
		// UTC+5:30 gives 19800000 / 3600000 = 5 and UTC-3:30 gives -3.
		bean.setTimezone(TimeZone.getDefault().getOffset(
				System.currentTimeMillis()) / (60 * 60 * 1000));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width*height in pixels, for example 1080*1920; the report test expects digits, a star,
		// then digits.
		bean.setResolution(dm.widthPixels + "*" + dm.heightPixels);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The name of the network the phone is registered on, not the SIM's issuer.
		bean.setCarrier(tm.getNetworkOperatorName());
		bean.setCpuName(Build.CPU_ABI);
		return bean;
	}

	/**
	 * 将设备信息写入header
	 */
	public static void TransformObjectToJson(JSONObject header,
			DeviceInfoBean bean) throws JSONException {
		// JSONObject.put with a null value removes the key, so a field left null drops out of the
		// header. The report test expects all eighteen keys.
		header.put("sdk_key", bean.getSdkKey());
		header.put("package_name", bean.getPackageName());
		header.put("sdk_type", bean.getSdkType());
		header.put("language", bean.getLanguage());
		header.put("version", bean.getVersion());
		header.put("app_version", bean.getAppVersion());
		header.put("os_version", bean.getOsVersion());
		header.put("device_model", bean.getDeviceModel());
		header.put("timezone", bean.getTimezone());
		header.put("carrier", bean.getCarrier());
		header.put("resolution", bean.getResolution());
		header.put("device_id", bean.getDeviceId());
		header.put("lat", bean.getLat());
		header.put("lng", bean.getLng());
		header.put("channel", bean.getChannel());
		header.put("cpu_name", bean.getCpuName());
		header.put("country", bean.getCountry());
		header.put("access", bean.getAccess());
	}
}
