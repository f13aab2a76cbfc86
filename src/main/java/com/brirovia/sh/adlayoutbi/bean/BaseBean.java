/*
 * Common base for the report beans. The constructor stamps the launch date and time, and setters
 * supply the device info, session id and terminate date. Subclasses read these fields when
 * getJsonData builds their JSON string.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * bean基类
 */
public abstract class BaseBean {

	/**
	 * 设备信息对象
	 */
	protected DeviceInfoBean mDeviceInfoBean;

	/**
	 * 上报数据日期
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 上报数据时间
	 */
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * 应用启动日期
	 */
	protected String mLaunchDate;

	/**
	 * 应用启动时间
	 */
	protected String mLaunchTime;

	/**
	 * session id
	 */
	protected String mSessionId;


	/**
	 * 应用终止时间
	 */
	protected Date mTerminateDate;
	
	protected Context mContext;

	/**
	 * Field initializers run before this body, so both formats exist when the launch stamp is
	 * taken; a bean created at 9:05:07 pm stores "21:05:07" as its launch time, because HH is the
	 * 24-hour field.
	 */
	public BaseBean(Context context) {
		Date date = new Date();
		mLaunchDate = dateFormat.format(date);
		mLaunchTime = timeFormat.format(date);
		mContext = context;
	}

	/**
	 * 设置设备信息，给header中的部分数据赋值初始化
	 * 
	 * @param deviceInfoBean
	 */
	public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
		this.mDeviceInfoBean = deviceInfoBean;
	}

	/**
	 * 设置session id，可以通过此值还原session
	 * 
	 * @param session_id
	 *            session id
	 */
	public void setSessionId(String session_id) {
		this.mSessionId = session_id;
	}

	/**
	 * 设置终止时间
	 * 
	 * @param terminateDate
	 */
	public void setTerminateDate(Date terminateDate) {
		this.mTerminateDate = terminateDate;
	}

	/**
	 * 获取上报数据的JSON对象格式
	 * 
	 * @return json格式的字符串
	 */
	public abstract String getJsonData();

}
