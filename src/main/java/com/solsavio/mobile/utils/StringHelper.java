package com.solsavio.mobile.utils;

/**
 * String checks.
 */
public class StringHelper {

	/**
	 * @return true for null, "" and strings of white space only
	 */
	public static boolean isBlank(String str) {
		// trim strips only characters up to U+0020, so control characters count as blank, but
		// wider spaces such as U+3000 do not.
		return str == null || str.trim().length() == 0;
	}
}
