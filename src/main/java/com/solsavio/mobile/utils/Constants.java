package com.solsavio.mobile.utils;

import android.Manifest;

/**
 * SDK constants.
 */
public class Constants {

	/**
	 * The runtime permissions the SDK asks for before it starts: the device id (login, register)
	 * and external storage (logs, crash files, the image cache).
	 */
	public static String[] SOLSAVIO_PERMISSIONS = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Appended to the WebView's default User-Agent of the SDK's HTTP requests, so the server can
	 * tell them apart.
	 */
	public static String SOLSAVIO_USER_AGENT = "SolsavioSDK/1.9.2";
}
