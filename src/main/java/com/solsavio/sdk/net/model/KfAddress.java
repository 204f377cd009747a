package com.solsavio.sdk.net.model;

/**
 * 客服信息
 */
public class KfAddress {

	private int ret;
	private String phonenum;
	private String contact_url;
	private String qq_url;
	/**
	 * Both ret and state are ints. Blank JSON values leave them at 0.
	 */
	private int state;

	public int getRet() {
		return ret;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public String getContact_url() {
		return contact_url;
	}

	public String getQq_url() {
		return qq_url;
	}

	public int getState() {
		return state;
	}

}
