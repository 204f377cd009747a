package com.solsavio.mobile.log;

/**
 * The SDK's log: android.util.Log behind one switch. isDebug(false) silences every level; the
 * one-argument forms log under the SDK tag "solsavio".
 */
public class Log {

	private static final String TAG = "solsavio";
	/**
	 * Logging is on by default and stays on until isDebug(false) is called.
	 */
	private static boolean debug = true;

	/**
	 * Turns the SDK log on (true) or off (false).
	 */
	public static void isDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (debug) {
			// String.valueOf turns a null message into "null", which android.util.Log would
			// otherwise reject.
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (debug) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (debug) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
	}
}
