package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * 游戏接收SDK结果的回调
 */
public interface GrSDKCallBackListener {

	void onInitResult(int code);

	void onLoginResult(GRToken userToken);

	void onLogoutResult(int code);

	void onExit();

	void onInitUserPluginResult(int code);

	void onLoginCancel();

	void onPayResult(int code);

	void onPermissionsResult(int code);
}
