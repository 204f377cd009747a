package com.solsavio.sdk.net.utilss;

import com.solsavio.statistics.util.Util;

/**
 * MD5摘要，32位小写十六进制
 */
public class MD5 {

	public static String getMD5String(String source) {
		// Only delegates. The output format is whatever Util.MD5Calc produces.
		return Util.MD5Calc(source);
	}

}
