package com.solsavio.sdk.net.model;

/**
 * 历史登录账号：u 账号，p 密码（MD5）
 */
public class LoginInfo {

	/**
	 * Single-letter names match the JSON keys and must not be renamed.
	 */
	private String u;
	private String p;

	public String getU() {
		return u;
	}

	public String getP() {
		return p;
	}

}
