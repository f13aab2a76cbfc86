package cn.brirovia.smsbackup.international;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
