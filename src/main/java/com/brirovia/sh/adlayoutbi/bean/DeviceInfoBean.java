/*
 * Holds the device and app values that GetDeviceInfo copies into a report header. Each of the
 * eighteen fields starts from a fixed default until its setter is called. Setters store values as
 * given, with no checks, and toString joins every field into one line.
 */
package com.brirovia.sh.adlayoutbi.bean;

/**
 * 设备信息实体类
 */
public class DeviceInfoBean {

	/**
	 * 每个开发者个人的key
	 */
	private String mSdkKey = "unknown";

	/**
	 * 手机软件包名（eg:com.example.app）
	 */
	private String mPackageName = "com.brirovia.sh.adlayoutbi";

	/**
	 * 手机操作系统名字 如Android
	 */
	private String mSdkType = "Android";

	/**
	 * 系统语言
	 */
	private String mLanguage = "en";

	/**
	 * Tracking SDK版本，目前为2
	 */
	private String mVersion = "2";

	/**
	 * 软件版本号
	 */
	private String mAppVersion = "unknown";

	/**
	 * 操作系统版本
	 */
	private String mOsVersion = "unknown";

	/**
	 * 手机型号
	 */
	private String mDeviceModel = "unknown";

	/**
	 * 时区偏移量(eg: 1,2,3,4,5,etc)
	 */
	private int mTimezone = 8;

	/**
	 * 运营商
	 */
	private String mCarrier = "unknown";

	/**
	 * 分辨率(eg: 480*640)
	 */
	private String mResolution = "320*480";

	/**
	 * 设备ID
	 */
	private String mDeviceId = "000000000000000";

	/**
	 * 纬度
	 */
	private double mLat = 0.0;

	/**
	 * 经度
	 */
	private double mLng = 0.0;

	/**
	 * 渠道
	 */
	private String mChannel = "";

	/**
	 * CPU名字
	 */
	private String mCpuName = "unknown";

	/**
	 * 所在国家
	 */
	private String mCountry = "unknown";

	/**
	 * 网络访问方式: WIFI or 3G
	 */
	private String mAccess = "unknown";

	public String getSdkKey() {
		return mSdkKey;
	}

	/**
	 * Like every setter here, it accepts any value, null included; a null stored this way later
	 * shows as the text null in toString.
	 */
	public void setSdkKey(String sdkKey) {
		this.mSdkKey = sdkKey;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public String getSdkType() {
		return mSdkType;
	}

	public void setSdkType(String sdkType) {
		this.mSdkType = sdkType;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String language) {
		this.mLanguage = language;
	}

	/**
	 * Defaults to "2", separate from mAppVersion, which starts as "unknown" until setAppVersion is
	 * called.
	 */
	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public void setAppVersion(String appVersion) {
		this.mAppVersion = appVersion;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public void setOsVersion(String osVersion) {
		this.mOsVersion = osVersion;
	}

	public String getDeviceModel() {
		return mDeviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.mDeviceModel = deviceModel;
	}

	/**
	 * Whole-number offset, since the field is an int; default 8.
	 */
	public int getTimezone() {
		return mTimezone;
	}

	/**
	 * Stored as given, so an offset that includes minutes can't be represented in this field.
	 */
	public void setTimezone(int timezone) {
		this.mTimezone = timezone;
	}

	public String getCarrier() {
		return mCarrier;
	}

	public void setCarrier(String carrier) {
		this.mCarrier = carrier;
	}

	public String getResolution() {
		return mResolution;
	}

	/**
	 * Kept as text in width*height form, such as "480*640", and never parsed into numbers here.
	 */
	public void setResolution(String resolution) {
		this.mResolution = resolution;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	/**
	 * Latitude and longitude are plain doubles that start at 0.0 and change only through their
	 * setters.
	 */
	public double getLat() {
		return mLat;
	}

	public void setLat(double lat) {
		this.mLat = lat;
	}

	public double getLng() {
		return mLng;
	}

	public void setLng(double lng) {
		this.mLng = lng;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setChannel(String channel) {
		this.mChannel = channel;
	}

	public String getCpuName() {
		return mCpuName;
	}

	public void setCpuName(String cpuName) {
		this.mCpuName = cpuName;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}

	public String getAccess() {
		return mAccess;
	}

	public void setAccess(String access) {
		this.mAccess = access;
	}

	/**
	 * Writes each field as name:value, with one space between pairs and none at the end, for
	 * example "sdkKey:unknown packageName:… access:unknown". Numeric fields print in Java's
	 * default form, so timezone shows as 8 and lat as 0.0.
	 */
	@Override
	public String toString() {
		return "sdkKey:" + this.mSdkKey + " "
				+ "packageName:" + this.mPackageName + " "
				+ "sdkType:" + this.mSdkType + " "
				+ "language:" + this.mLanguage + " "
				+ "version:" + this.mVersion + " "
				+ "appVersion:" + this.mAppVersion + " "
				+ "osVersion:" + this.mOsVersion + " "
				+ "deviceModel:" + this.mDeviceModel + " "
				+ "timezone:" + this.mTimezone + " "
				+ "carrier:" + this.mCarrier + " "
				+ "resolution:" + this.mResolution + " "
				+ "deviceId:" + this.mDeviceId + " "
				+ "lat:" + this.mLat + " "
				+ "lng:" + this.mLng + " "
				+ "channel:" + this.mChannel + " "
				+ "cpuName:" + this.mCpuName + " "
				+ "country:" + this.mCountry + " "
				+ "access:" + this.mAccess;
	}

}
