/*
 * Base for the SDK's result listeners: subclasses implement handleMessage, and codes are delivered
 * through sendEmptyMessage or sendMessage. When built on a thread with a Looper, it posts through
 * a WeakHandler; otherwise handleMessage runs at once on the caller's thread.
 */
package com.solsavio.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;

public abstract class GrCallBackBaseListener {
	private static final String TAG = "GrCallBackBaseListener";

	private WeakHandler handler;

	public abstract void handleMessage(Message msg);

	public GrCallBackBaseListener() {
		// 仅在有Looper的线程上通过Handler分发回调
		if (Looper.myLooper() != null) {
			handler = new WeakHandler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					GrCallBackBaseListener.this.handleMessage(msg);
					return false;
				}
			});
		}
	}

	public void sendEmptyMessage(int what) {
		// This message is used only on the direct path; the handler path sends just the what
		// value.
		Message msg = Message.obtain();
		msg.what = what;
		Log.i(TAG, "sendEmptyMessage");
		if (handler != null) {
			handler.sendEmptyMessage(what);
		} else {
			handleMessage(msg);
		}
	}

	public void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}
}
