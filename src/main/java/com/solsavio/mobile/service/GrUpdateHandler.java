package com.solsavio.mobile.service;

/**
 * 下载任务的回调集合，由GrCheckEnvironment在下载线程中调用
 */
public class GrUpdateHandler {

	/**
	 * 下载完成
	 */
	public interface SuccesCallback {
		/**
		 * GrCheckEnvironment always passes 0 as the flag.
		 */
		void callback(int sessionId, int flag);
	}

	/**
	 * 建立HTTP连接的结果，flag为0表示成功，否则为HTTP响应码（连接失败时为-1）
	 */
	public interface HttpCreateConnectionCallback {
		void callback(int sessionId, int flag);
	}

	/**
	 * 下载异常，flag为0表示下载已被取消，否则为出错
	 */
	public interface ExceptionCallback {
		void callback(int sessionId, int flag, Exception e);
	}

	/**
	 * 下载进度，progress为0-100
	 */
	public interface OnlyPercentCallback {
		void callback(int sessionId, int progress);
	}

	private SuccesCallback succesCallback;
	private HttpCreateConnectionCallback httpCreateConnectionCallback;
	private ExceptionCallback exceptionCallback;
	private OnlyPercentCallback onlyPercentCallback;

	/**
	 * There is one listener per kind, and a second call replaces the first. Three of the
	 * interfaces share the (int, int) shape, so a lambda needs a cast to pick its overload.
	 */
	public void setCallBackListener(SuccesCallback callback) {
		succesCallback = callback;
	}

	public void setCallBackListener(HttpCreateConnectionCallback callback) {
		httpCreateConnectionCallback = callback;
	}

	public void setCallBackListener(ExceptionCallback callback) {
		exceptionCallback = callback;
	}

	public void setCallBackListener(OnlyPercentCallback callback) {
		onlyPercentCallback = callback;
	}

	/**
	 * These are called mostly on the download thread, so callbacks that touch views must post to
	 * the main thread themselves.
	 */
	void onSuccess(int sessionId, int flag) {
		if (succesCallback != null)
			succesCallback.callback(sessionId, flag);
	}

	void onHttpCreateConnection(int sessionId, int flag) {
		if (httpCreateConnectionCallback != null)
			httpCreateConnectionCallback.callback(sessionId, flag);
	}

	void onException(int sessionId, int flag, Exception e) {
		if (exceptionCallback != null)
			exceptionCallback.callback(sessionId, flag, e);
	}

	void onPercent(int sessionId, int progress) {
		if (onlyPercentCallback != null)
			onlyPercentCallback.callback(sessionId, progress);
	}
}
