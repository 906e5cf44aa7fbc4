package com.eltaro.app.JS.footbath.util;

/**
 * Checks mobile-number format with matches(), which has to cover the whole string, so spaces or a
 * +86 prefix fail.
 */
public class CheckUtil {

	/**
	 * True for an 11-digit mainland mobile number: 1, then 3-9, then nine digits.
	 */
	public static boolean checkNumber(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}
}
