package com.solsavio.sdk.net.model;

/**
 * 论坛地址
 */
public class BBSUrl {

	/**
	 * Null when the key is absent or is JSON null.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

}
