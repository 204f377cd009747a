package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * 设备历史登录账号列表
 */
public class HistoryLoginResult {

	/**
	 * Null when the response has no "data" key.
	 */
	private List<LoginInfo> data;

	public List<LoginInfo> getData() {
		return data;
	}

}
