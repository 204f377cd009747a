package com.solsavio.mobile.webui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsavio.game.sdk.GRX5InitListener;
import com.solsavio.game.sdk.plugin.SolsavioWebView;
import com.solsavio.mobile.webui.wk.IWebView;
import com.solsavio.mobile.webui.wk.view.SystemWebView;

/**
 * Full-screen web screen: onCreate fills the frame with the X5 web view of plugin type 7 when one
 * is configured and supported, else with the system WebView (which opens the image picker with
 * request codes 1 and 2 for the page's file inputs).
 */
public class H5BaseActivity extends WebActivity implements GRX5InitListener {

	private FrameLayout frame;
	private IWebView webview;

	/**
	 * The frame that holds the web view once init reports back.
	 */
	@Override
	public ViewGroup getFrame() {
		return frame;
	}

	/**
	 * Null until onInitSuccess or onInitFail has run.
	 */
	public IWebView getWebview() {
		return webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frame = new FrameLayout(this);
		setContentView(frame);
		SolsavioWebView.getInstance().init();
		// This activity is the listener; one of its two callbacks adds the web view.
		SolsavioWebView.getInstance().isSuportX5(this, this);
	}

	@Override
	public void onInitSuccess() {
		setWebview(SolsavioWebView.getInstance().getX5WebView());
	}

	@Override
	public void onInitFail() {
		setWebview(new SystemWebView(this));
	}

	/**
	 * The web view fills the whole frame. This runs once per init result.
	 */
	private void setWebview(IWebView webview) {
		this.webview = webview;
		frame.addView(webview.getView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
