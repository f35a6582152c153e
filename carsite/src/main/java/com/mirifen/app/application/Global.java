/*
 * Keeps the running Application reachable through a static accessor and holds a search flag and a
 * timestamp shared across the process.
 */
package com.mirifen.app.application;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

public class Global extends Application{

	private static Global instance;

	private int isinSearch = 0;	
	private long time;
	
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment runs.
		instance = this;
		MobclickAgent.openActivityDurationTrack(false);
	}
	
	public static Global getInstance() {
		return instance;
	}
	
	public int getIsinSearch() {
		return isinSearch;
	}
	public void setIsinSearch(int i) {
		isinSearch = i;
	}
	
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
