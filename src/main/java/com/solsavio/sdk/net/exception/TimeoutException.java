package com.solsavio.sdk.net.exception;

/**
 * 网络请求超时
 */
public class TimeoutException extends Exception {

	/**
	 * The message is fixed. It shares its simple name with java.util.concurrent.TimeoutException,
	 * so imports must name this one.
	 */
	public TimeoutException() {
		super("网络请求超时");
	}

}
