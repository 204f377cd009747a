package com.solsavio.sdk.net.model;

/**
 * 消息已读标记结果
 */
public class AlreadyReadJBean {

	/**
	 * Filled by field name. A missing or blank ret stays 0.
	 */
	private int ret;

	public int getRet() {
		return ret;
	}

}
