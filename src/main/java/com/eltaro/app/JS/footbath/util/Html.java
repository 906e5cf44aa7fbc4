/*
 * Provides two fixed HTML pages, one for loading and one for a network error. Each centers an
 * animated image from the app's assets above a short grey message on a pale background.
 */
package com.eltaro.app.JS.footbath.util;

/**
 * 描述：加载和网络异常HTML
 */
public class Html {
	public static final String LOAD_HTML = "<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center width='104px' height='104px' src='file:///android_asset/load_720.gif'/><div align=center><font color='#757982'>正在努力加载中...</font></div></div></body></html>";
	public static final String ERROR_HTML = "<HTML><body bgcolor='#EFF8FB'><div align=center><IMG  align=center width='104px' height='104px' src='file:///android_asset/error_720.gif'/><div align=center><font color='#757982'>网络出现异常！</font></div></div></body></html>";

}
