package com.solsavio.sdk.net;

/**
 * 网络请求完成回调，在主线程执行
 */
public interface GrRequestCallback {

	/**
	 * Called on the main thread with the tag given to the request. For fcm, result is the raw JSON
	 * string.
	 */
	void onGrRequestFinished(String requestTag, Object result);

}
