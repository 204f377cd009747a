package com.solsavio.mobile.webui.wk;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.solsavio.mobile.webui.handler.OpenUrlHandler;
import com.solsavio.mobile.webui.wk.view.WebViewJsInterface;

/**
 * The game's web view, either the system WebView or the X5 one from plugin type 7.
 */
public interface IWebView {

	/**
	 * The view to add to the screen.
	 */
	View getView();

	/**
	 * This may return before loading starts; SystemWebView posts the call.
	 */
	void load(String url);

	/**
	 * H5Activity calls this when the screen goes off and onResume after unlock.
	 */
	void onPause();

	void onResume();

	/**
	 * The handler is asked before every navigation.
	 */
	void setOpenUrlHandler(OpenUrlHandler handler);

	/**
	 * Attaches the JS bridge under the name {@link #JS_NAME}.
	 */
	void addJavascriptInterface(WebViewJsInterface jsInterface);

	/**
	 * The page's file input below Android 5.0 (picker request code 1); the latest one is kept.
	 */
	ValueCallback<Uri> getUploadMessage();

	/**
	 * The page's file input from Android 5.0 (picker request code 2); the latest one is kept.
	 */
	ValueCallback<Uri[]> getUploadCallbackAboveL();

	/**
	 * Name of the bridge object in the page's JavaScript.
	 */
	String JS_NAME = "solsavio";
}
