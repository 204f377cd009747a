/*
 * A lazily created singleton that exposes an X5 web view and its init check through a web view
 * plugin taken from GRPluginFactory. Without a plugin, the getters return null or false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRWebView;
import com.solsavio.game.sdk.GRX5InitListener;
import com.solsavio.mobile.webui.wk.IWebView;

public class SolsavioWebView {
	private static SolsavioWebView instance;
	private GRWebView webviewPlugin;

	private SolsavioWebView() {

	}

	public static SolsavioWebView getInstance() {
		if (instance == null) {
			instance = new SolsavioWebView();
		}
		return instance;
	}

	public IWebView getX5WebView() {
		return webviewPlugin == null ? null : webviewPlugin.getX5WebView();
	}

	public void init() {
		webviewPlugin = (GRWebView) GRPluginFactory.getInstance().initPluginWithoutActivity(7);
	}

	public boolean isInited() {
		return webviewPlugin == null ? false : webviewPlugin.isInited();
	}

	/**
	 * With no plugin, onInitFail is called at once on the caller's thread, so grX5InitListener
	 * must not be null in that case.
	 */
	public void isSuportX5(GRX5InitListener grX5InitListener, Activity activity) {
		if (webviewPlugin == null) {
			grX5InitListener.onInitFail();
		} else {
			webviewPlugin.isSuportX5(grX5InitListener, activity);
		}
	}

	public boolean isSupport(String method) {
		return webviewPlugin == null ? false : webviewPlugin.isSupportMethod(method);
	}
}
