package com.solsavio.game.sdk;

import com.solsavio.game.sdk.verify.GRToken;

/**
 * GRSDK的结果监听
 */
public interface GRSDKListener {

	void onResult(int code, String msg);

	void onAuthResult(GRToken authResult);

	void onLogout();

	void onInitResult(GRInitResult result);

	void onLoginResult(String result);

	void onPayResult(GRPayResult result);
}
