package com.solsavio.sdk.net.model;

/**
 * 领取礼包结果：ret "1" 成功，code 礼包码
 */
public class GiftCodeJBean {

	/**
	 * A String, so compare it with "1" using equals, not numerically.
	 */
	private String ret;
	private String code;

	public String getRet() {
		return ret;
	}

	public String getCode() {
		return code;
	}

}
