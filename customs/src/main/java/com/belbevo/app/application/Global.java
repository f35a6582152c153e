/*
 * Application subclass that keeps a static reference to itself once created, so any code can read
 * and write shared per-process values without a Context. It holds uid, cookie_u, skey, a search
 * flag and a time stamp, all in memory only and lost when the process ends.
 */
package com.belbevo.app.application;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

public class Global extends Application {

	/**
	 * Null until onCreate runs, so getInstance must not be called before the Application starts.
	 */
	private static Global instance;
	private long time;
	private int isinSearch = 0;
	private String uid = "";
	private String cookie_u = "";
	private String skey = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Switches off MobclickAgent's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
	}

	public static Global getInstance() {
		return instance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCookie_u() {
		return cookie_u;
	}

	public void setCookie_u(String cookie_u) {
		this.cookie_u = cookie_u;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public int getIsinSearch() {
		return isinSearch;
	}

	public void setIsinSearch(int isinSearch) {
		this.isinSearch = isinSearch;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
