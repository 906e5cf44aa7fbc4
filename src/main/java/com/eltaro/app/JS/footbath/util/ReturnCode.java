/*
 * Lists fourteen status codes, 0 through 13, with the same names and values as the first fourteen
 * codes in Hint. The fields are public static but not final.
 */
package com.eltaro.app.JS.footbath.util;

/**
 * 描述：返回码
 */
public class ReturnCode {
	// 登录的时候的状态码
	public static int ERROR = 0;
	public static int NOTIME = 3;
	public static int SUCESS = 1;
	public static int FUCK = 4;
	public static int HUSER = 2;
	public static int SMSERROR = 5;
	public static int NOALLOW = 6;
	public static int OLDNOT = 7;
	public static int SESSIONERROR = 8;
	public static int PWDERROR = 9;
	public static int SERVANTED = 10;
	public static int ADORDERTIME = 11;
	public static int ORDERNOROBORED = 12;
	public static int ORDERCANLE = 13;

}
