package com.brirovia.sh.adlayoutbi.service;

import android.content.Context;
import android.os.SystemClock;

import java.util.UUID;

/**
 * 管理当前session：生成session id，判断session是否过期
 */
public class SessionServiceImpl {

	/**
	 * A session unused for longer than this, in milliseconds, is outdated.
	 */
	public static final long SESSION_TIMEOUT = 30 * 1000;

	/**
	 * The current session id; null when no session is running.
	 */
	private String mLastSessionId;

	/**
	 * When the session was last used, on the SystemClock.elapsedRealtime scale.
	 */
	private long mLastUseTime;

	public SessionServiceImpl(Context context) {
	}

	public String getCurrentSessionID() {
		return mLastSessionId;
	}

	public void setLastSessionId(String sessionId) {
		mLastSessionId = sessionId;
	}

	/**
	 * Each check counts as use of the session.
	 */
	public boolean isOutdate() {
		long now = SystemClock.elapsedRealtime();
		// elapsedRealtime keeps counting in deep sleep and ignores wall clock changes.
		// mLastUseTime starts at 0, so a first check is outdated once the device has been up over
		// 30 s.
		boolean outdate = now - mLastUseTime > SESSION_TIMEOUT;
		// Stamped even when outdated, so the next check measures from this one.
		mLastUseTime = now;
		return outdate;
	}

	/**
	 * Starts a new session with a new id.
	 * 
	 * @return false when the id came out empty
	 */
	public boolean createSessionID(Context context) {
		mLastSessionId = UUID.randomUUID().toString();
		mLastUseTime = SystemClock.elapsedRealtime();
		// A random UUID string is always 36 characters, so this returns true.
		return mLastSessionId.length() > 0;
	}
}
