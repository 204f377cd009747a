package com.solsavio.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; callable from any thread, the toast is shown on the main thread.
 */
public class ToastUtils {

	public static void toastShow(Context context, int resId) {
		// The resource is resolved on the caller's thread before any hop to the main thread.
		toastShow(context, context.getString(resId));
	}

	public static void toastShow(final Context context, final String msg) {
		// A toast must be made on a thread with a looper, so calls from other threads are posted
		// to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
