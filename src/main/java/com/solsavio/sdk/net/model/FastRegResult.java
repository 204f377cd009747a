package com.solsavio.sdk.net.model;

/**
 * 一键注册（随机账号）结果
 */
public class FastRegResult {

	/**
	 * Both values are kept exactly as the server returned them.
	 */
	private String uname;
	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}

}
