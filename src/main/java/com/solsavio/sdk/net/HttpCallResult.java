package com.solsavio.sdk.net;

/**
 * 网络请求结果：state为HTTP状态码（408为超时），result为返回内容
 */
public class HttpCallResult {

	/**
	 * 0 for a network failure other than a timeout.
	 */
	public int state;
	/**
	 * Null on any failure, or when the response has no body stream.
	 */
	public String result;

	public HttpCallResult(int state, String result) {
		this.state = state;
		this.result = result;
	}

}
