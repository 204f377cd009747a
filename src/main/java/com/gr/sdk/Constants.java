/*
 * Metadata key names and a game-version key. The fields are static but not final, so any code can
 * reassign them.
 */
package com.gr.sdk;

/**
 * 广告SDK常量
 *
 */
public class Constants {
	
	/**
	 * SolsavioApplication.onProxyCreate reads this key as an int and initialises GDT only when it
	 * equals 1.
	 */
	public static String GDT_INIT_SWITCH = "GDT_INIT_SWITCH";
	
	public static String GDT_USER_ACTION_SET_ID = "GDT_USER_ACTION_SET_ID";
	
	public static String GDT_APP_SECRET_KEY = "GDT_APP_SECRET_KEY";
	
	public static String YSDK_GDT_STAY_OUT = "YSDK_GDT_STAY_OUT";
	
	public static String YSDK_GDT_LAST_TIME = "YSDK_GDT_LAST_TIME";
	
	public static String YSDK_OPENKEY = "YSDK_OPENKEY";
	/**
	 * 游戏版本号
	 */
	public static String SOLSAVIO_GAME_VERSION="SOLSAVIO_GAME_VERSION";

}
