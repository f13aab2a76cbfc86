package cn.brirovia.smsbackup.international;

import android.view.Menu;

public class Constant {
	/**
	 * Menu item ids are counted up from Menu.FIRST so they stay distinct.
	 */
	public static final int SETTINGS = Menu.FIRST;
	public static final int MORE = Menu.FIRST + 1;
	public static final int FEEDBACK = Menu.FIRST + 2;
	public static final String EMAIL_ADDRESS = "ea";
	public static final String EMAIL_ADDRESS_DEF = "";
	/**
	 * Preference file name; the short keys below are stored in it, each paired with its default.
	 */
	public static final String SMS_BACKUP = "sms_back";
	public static final String BACKUP_ADDRESS = "ba";
	public static final String BACKUP_ADDRESS_DEF = "0";
	public static final String LATEST_BACKUP = "lb";
	public static final String LATEST_BACKUP_DEF = "";
	public static final String ONLY_READ_SMS = "ors";
	public static final boolean ONLY_READ_SMS_DEF = false;
	public static final String FILENAME = "filename";

}
