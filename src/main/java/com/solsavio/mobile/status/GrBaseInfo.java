package com.solsavio.mobile.status;

import android.content.Context;

import com.solsavio.sdk.net.model.LoginReturn;

/**
 * The SDK's shared state: the game's app id, key and channel id and the context set by
 * GrControlCenter.inital, and the session of the logged-in account (null when logged out).
 */
public class GrBaseInfo {
	/**
	 * GrUploadLog sends gAppId and gChannelId in its URL; when unset, they go out as the text
	 * null.
	 */
	public static String gAppId;
	public static String gAppKey;
	public static String gChannelId;
	public static Context gContext;
	public static LoginReturn gSessionObj;
	public static boolean gIsRestartWhenSwitchAccount = false;
	public static int screenOrientation;
}
