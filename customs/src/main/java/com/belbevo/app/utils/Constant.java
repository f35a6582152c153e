/*
 * Fixed values shared across the app: the API base address and WX app id.
 */
package com.belbevo.app.utils;

public class Constant {
    public final static String BASE_URL = "http://api.example/api/site/";
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
}
