/*
 * Gives empty bodies for the listener callbacks so a game subclasses it and overrides only the
 * results it cares about. Each method here ignores its argument and does nothing, so an unhandled
 * init, login, pay or permission result is silently dropped.
 */
package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * Abstract with no abstract methods, so a subclass compiles without overriding anything.
 */
public abstract class GrSDKCallBack implements GrSDKCallBackListener {
	/**
	 * @see GrSDKCallBackListener#onInitResult(int)
	 */
	public void onInitResult(int code) {
		
	}
	/**
	 * @see GrSDKCallBackListener#onLoginResult(GRToken)
	 */
	public void onLoginResult(GRToken userToken) {

	}
	/**
	 * @see GrSDKCallBackListener#onLogoutResult(int)
	 */
	public void onLogoutResult(int code) {
		
	}
	
	/**
	 * @see GrSDKCallBackListener#onExit()
	 */
	public void onExit() {
		
	}

	/**
	 * @see GrSDKCallBackListener#onInitUserPluginResult(int)
	 */
	public void onInitUserPluginResult(int code) {

	}

	/**
	 * @see GrSDKCallBackListener#onLoginCancel()
	 */
	public void onLoginCancel() {

	}

	/**
	 * @see GrSDKCallBackListener#onPayResult(int)
	 */
	public void onPayResult(int code) {

	}

	/**
	 * @see GrSDKCallBackListener#onPermissionsResult(int)
	 */
	public void onPermissionsResult(int code) {

	}

	
}
