package com.solsavio.mobile.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler wrapper that does not leak its owner. Owners are dialogs, views and listeners built
 * with an anonymous Handler.Callback; an inner Handler subclass would hold the owner for as long as
 * the handler lives. Here the callback is reached only through this object and the messages still
 * waiting in the queue, so once they are delivered the owner can be collected together with this
 * WeakHandler. Without a Looper it binds to the current thread's one.
 */
public class WeakHandler {
	private final ExecHandler mExec;

	public WeakHandler() {
		// With no callback every message is dropped; only Runnables given to post still run.
		mExec = new ExecHandler(myLooper(), null);
	}

	public WeakHandler(Handler.Callback callback) {
		mExec = new ExecHandler(myLooper(), callback);
	}

	public WeakHandler(Looper looper) {
		mExec = new ExecHandler(looper, null);
	}

	public WeakHandler(Looper looper, Handler.Callback callback) {
		mExec = new ExecHandler(looper, callback);
	}

	// The current thread's Looper; like new Handler(), refused on a thread without one.
	private static Looper myLooper() {
		// Worked case: a plain worker thread has no Looper, so the no-Looper constructors throw
		// there.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			throw new RuntimeException(
					"Can't create handler inside thread that has not called Looper.prepare()");
		}
		return looper;
	}

	public final boolean post(Runnable r) {
		return mExec.post(r);
	}

	public final boolean sendMessage(Message msg) {
		return mExec.sendMessage(msg);
	}

	public final boolean sendEmptyMessage(int what) {
		return mExec.sendEmptyMessage(what);
	}

	/**
	 * Removes the pending posts of r; a null r removes nothing.
	 */
	public final void removeCallbacks(Runnable r) {
		mExec.removeCallbacks(r);
	}

	/**
	 * A static class, so it keeps no outer instance; messages without a callback are dropped.
	 */
	private static class ExecHandler extends Handler {
		private final Handler.Callback mCallback;

		ExecHandler(Looper looper, Handler.Callback callback) {
			// The callback is not handed to Handler. Messages therefore go through handleMessage
			// below, where a null callback drops them.
			super(looper);
			mCallback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runnables from post never arrive here; Handler runs them directly.
			if (mCallback != null) {
				mCallback.handleMessage(msg);
			}
		}
	}
}
