package com.solsavio.sdk.net.exception;

/**
 * 服务器返回非200状态
 */
public class NetworkException extends Exception {

	/**
	 * Keeps only the message. No status code field is stored.
	 */
	public NetworkException(String message) {
		super(message);
	}

}
