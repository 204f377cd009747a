package com.solsavio.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;

/**
 * 在线客服（对话框形式），与 GrOnlineServiceActivity 使用同一布局和同一套地址规则：
 * type 0 时从 solsavio_kfaddress_state 读取类型；0、1 打开 solsavio_kfaddress_url；
 * 2 在装有QQ时打开 solsavio_kfqqaddress_url，否则同 0。
 */
public class GrOnlineServiceDialog extends GrDialog {

	private static final String TAG = "GrOnlineServiceDialog";

	private int type = 0;
	private WebView webView;
	private ProgressBar progressBar;
	private View errorView;
	private ImageView closeBtn;

	public GrOnlineServiceDialog(Activity activity, int type) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.type = type;
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		Log.i(TAG, "onCreate type:" + type);
		return inflater.inflate(GrR.layout.gr_online_service, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View view) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		progressBar = (ProgressBar) view.findViewById(GrR.id.gr_web_load_progress);
		errorView = view.findViewById(GrR.id.gr_game_error_layout);
		closeBtn = (ImageView) view.findViewById(GrR.id.gr_online_close_btn);
		webView = (WebView) view.findViewById(GrR.id.gr_webview_online_service);
		closeBtn.setOnClickListener(this);
		errorView.setVisibility(View.GONE);

		// Type 0 means the type is read from prefs. A missing key gives 0 again, and an exception
		// leaves type at 0.
		if (type == 0) {
			try {
				type = ImageUtils.getIntKeyForValue(getActivity(), "solsavio_kfaddress_state");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Color 0 is transparent.
		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// Downloads are not handled inside the dialog; the URL goes to whichever app views it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The close button appears and behavior 43 is reported only for the web chat
				// types. With type 2 and QQ installed, the QQ link leaves the dialog instead. This
				// runs on every page finish.
				if (type == 0 || type == 1 || !ImageUtils.isQQClientAvailable(getActivity())) {
					closeBtn.setVisibility(View.VISIBLE);
					GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 43);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				/** 显示错误视图*/
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				closeBtn.setVisibility(View.VISIBLE);
				((TextView) errorView.findViewById(GrR.id.gr_error_desc)).setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A page with a certificate error is not loaded.
				handler.cancel();
			}

			// 非 http(s) 链接（如QQ会话）交给系统打开并关闭对话框
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// "http" also covers https.
				if (!url.startsWith("http")) {
					try {
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismiss();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar stays visible until progress reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void updata(View view) {
		// The address follows the rule in the class comment. Resetting the views means a retry
		// shows the web view again after an error.
		String url;
		if (type == 2 && ImageUtils.isQQClientAvailable(getActivity())) {
			url = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfqqaddress_url");
		} else {
			url = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_url");
		}
		Log.i(TAG, "load:" + url);
		errorView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// The web view is null if the dialog is dismissed before initView; stopLoading keeps a
		// page still loading from calling the clients after dismiss.
		if (webView != null) {
			webView.stopLoading();
		}
		super.dismiss();
	}
}
