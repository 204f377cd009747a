package com.solsavio.sdk.net.model;

/**
 * 注册结果
 */
public class RegisterModel {

	/**
	 * Filled by field name. A missing ret or error stays 0.
	 */
	private int ret;
	private int error;
	private String msg;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

}
