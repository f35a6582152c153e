/*
 * Shared fixed strings: the API base address and WeChat app identifier.
 */
package com.mirifen.app.utils;

public class Constant {
	public static final String BASE_URL = "http://api.carsite.example/";
	
	
	//微信
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
