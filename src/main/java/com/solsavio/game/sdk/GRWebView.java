package com.solsavio.game.sdk;

import android.app.Activity;

import com.solsavio.mobile.webui.wk.IWebView;

/**
 * X5内核WebView插件（插件类型7）
 */
public interface GRWebView {

	boolean isSupportMethod(String methodName);

	IWebView getX5WebView();

	boolean isInited();

	void isSuportX5(GRX5InitListener listener, Activity activity);
}
