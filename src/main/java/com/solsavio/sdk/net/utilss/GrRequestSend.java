package com.solsavio.sdk.net.utilss;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.GrRequestCallback;

/**
 * 把请求结果交给回调，回调在handler所在线程（主线程）执行
 */
public class GrRequestSend {

	public static void doGrRequestFinished(final String requestTag, final Object result,
			final GrRequestCallback callback, WeakHandler mainHandler) {
		// With no callback there is nothing to post, and the result is dropped.
		if (callback == null) {
			return;
		}
		// Runs later on the handler thread, never before this method returns.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onGrRequestFinished(requestTag, result);
			}
		});
	}

}
