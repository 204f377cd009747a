package com.solsavio.mobile.netControl;

import android.content.Context;

import com.solsavio.mobile.base.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GrDownUtil {
	static WeakHandler handler = new WeakHandler();
	private static ExecutorService es = Executors.newFixedThreadPool(10);

	public static final int TYPE_JSON = 0;
	public static final int TYPE_IAMGE = 1;

	/**
	 * 下载回调
	 */
	public static interface OnDownCompelet {
		public void downCompelet(String file_url, Object obj, int type,
				Context context);
	}

	/**
	 * 
	 * @param handler
	 *            主线程负责更新UI的组件
	 * @param file_url
	 *            资源的路径
	 */
	public static void down(final Context context, WeakHandler handler,
			final int type, final String file_url, final OnDownCompelet listener) {
		// The handler used inside this Runnable is the method parameter, which shadows the static
		// field.
		es.execute(new Runnable() {
			Object object = null;

			@Override
			public void run() {
				switch (type) {
				case TYPE_JSON:
					object = GrHttpUtil.getJSON(file_url, handler, context);
					break;
				case TYPE_IAMGE:
					object = GrHttpUtil.getFile(file_url, handler, context);
					break;
				}

				// A failed or skipped download yields null, and so does an unknown type, so in
				// those cases the callback is not called.
				if (listener != null && object != null)
					listener.downCompelet(file_url, object, type, context);
			}
		});
	}
}
