package com.solsavio.game.sdk.utils;

import com.solsavio.statistics.util.Util;

/**
 * 签名用的摘要
 */
public class GREncryptUtils {

	/**
	 * 32位小写十六进制MD5
	 */
	public static String md5(String source) {
		return Util.MD5Calc(source);
	}
}
