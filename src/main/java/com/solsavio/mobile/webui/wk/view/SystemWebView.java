package com.solsavio.mobile.webui.wk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.webui.handler.OpenUrlHandler;
import com.solsavio.mobile.webui.wk.IWebView;

/**
 * IWebView on the system android.webkit.WebView, used when no X5 plugin is configured. A file
 * input on the page opens the image picker of the given activity with request code 1 (below
 * Android 5.0) or 2; the activity hands the result to the callback it reads back from here.
 */
public class SystemWebView implements IWebView {

	/**
	 * These must equal the request codes H5Activity switches on.
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

	private Activity activity;
	private WebView webView;
	private OpenUrlHandler openUrlHandler;
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadCallbackAboveL;

	@SuppressLint("SetJavaScriptEnabled")
	public SystemWebView(Activity activity) {
		this.activity = activity;
		webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// With no handler, or when the handler throws, false lets the WebView load the
					// URL itself.
					return openUrlHandler != null && openUrlHandler.handle(url);
				} catch (Exception e) {
					Log.e("open url " + url + " : " + e);
					return false;
				}
			}
		});
		// openFileChooser is not public API, so it carries no @Override; the WebView on Android
		// 4.1-4.4 calls it by name.
		webView.setWebChromeClient(new WebChromeClient() {
			// Android 4.1 - 4.4
			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				// A new chooser replaces any callback still pending, so only the latest one gets
				// an answer.
				uploadMessage = valueCallback;
				pickImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				uploadCallbackAboveL = filePathCallback;
				pickImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
				// Returning true takes charge of filePathCallback, which must then be answered.
				return true;
			}
		});
	}

	private void pickImage(int requestCode) {
		// Only gallery images can be picked, whatever the input's accept type.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public View getView() {
		return webView;
	}

	@Override
	public void load(final String url) {
		// Posted, so the JS bridge attached later in the same onCreate is on the first page.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	@Override
	public void onPause() {
		webView.onPause();
	}

	@Override
	public void onResume() {
		webView.onResume();
	}

	@Override
	public void setOpenUrlHandler(OpenUrlHandler handler) {
		openUrlHandler = handler;
	}

	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	@Override
	public void addJavascriptInterface(WebViewJsInterface jsInterface) {
		// From API 17 the page reaches only the methods the implementation marks with
		// @JavascriptInterface.
		webView.addJavascriptInterface(jsInterface, JS_NAME);
	}

	@Override
	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	@Override
	public ValueCallback<Uri[]> getUploadCallbackAboveL() {
		return uploadCallbackAboveL;
	}
}
