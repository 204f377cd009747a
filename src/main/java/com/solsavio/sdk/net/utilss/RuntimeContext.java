package com.solsavio.sdk.net.utilss;

import com.solsavio.mobile.log.Log;

/**
 * 调试信息输出
 */
public class RuntimeContext {

	public static void writeDebugMsg(String tag, String msg) {
		// Always at debug level.
		Log.d(tag, msg);
	}

}
