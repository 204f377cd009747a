package com.solsavio.mobile.utils;

import java.util.regex.Pattern;

/**
 * Phone number format check.
 */
public class PhoneFormatCheckUtils {

	// Mainland China mobile numbers: 11 digits, "1" then 3-9 for the operator's number range.
	private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Null gives false. Spaces, dashes, a country prefix, or a second digit of 0-2 also fail the
	 * pattern.
	 */
	public static boolean isPhoneLegal(String phone) {
		return phone != null && CHINA_MOBILE.matcher(phone).matches();
	}
}
