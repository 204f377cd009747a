package com.gr.sdk;

import android.app.Activity;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDKParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrProgressDialog;

/**
 * Base of a channel SDK bridge: the public entry points that the plug-ins call pass on to the
 * hooks that the channel's subclass implements.
 */
public abstract class BaseSDK {

	/**
	 * A subclass sets this; nothing in this class ever changes it from StateDefault.
	 */
	public enum SDKState {
		StateDefault, StateInited, StateLogined
	}

	protected SDKState state = SDKState.StateDefault;

	private GrProgressDialog progressDialog;

	/**
	 * getParams runs before init, so the subclass's init already has the channel parameters.
	 */
	public void initSDK(GRSDKParams params) {
		getParams(params);
		init();
	}

	public void loginSDK() {
		login();
	}

	public void logoutSDK() {
		logout();
	}

	public void exitSDK() {
		exit();
	}

	public void paySDK(GRPayParams params) {
		pay(params);
	}

	public void submitExtraDataSDK(GRUserExtraData extraData) {
		submitExtraData(extraData);
	}

	public void reportAgentSDK(GRAgentReportData data) {
		reportAgent(data);
	}

	/** Called once GRSDK holds the token of the login that this SDK reported. */
	public void onTokenSuccess() {
		getTokenSuccess();
	}

	/**
	 * On the UI thread, any dialog already up is dismissed first, so at most one exists. It is not
	 * cancelable, so only hideProgressDialog or the next show removes it.
	 */
	protected void showProgressDialog(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hide();
				progressDialog = new GrProgressDialog(activity, GrR.style.gr_LoginDialog, message);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	protected void hideProgressDialog(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		});
	}

	/**
	 * Called only from UI-thread runnables. Clearing the field lets a later show start fresh.
	 */
	private void hide() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	protected abstract void getParams(GRSDKParams params);

	protected abstract void init();

	protected abstract void getTokenSuccess();

	protected abstract void login();

	protected abstract void pay(GRPayParams params);

	protected abstract void logout();

	protected abstract void exit();

	protected abstract void submitExtraData(GRUserExtraData extraData);

	protected abstract void reportAgent(GRAgentReportData data);
}
