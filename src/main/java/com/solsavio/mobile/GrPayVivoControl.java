/*
 * Builds and tracks a single GrPayVivoDialog, sizing its window by screen orientation; the static
 * reference lets clearAllDialog dismiss it later.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayVivoDialog;

public class GrPayVivoControl {

	private static final String TAG = "GrPayVivoControl";
	private static GrPayVivoControl payVivoControl = null;
	private static GrPayVivoDialog payVivoDialog=null;

	public static void clearAllDialog() {
		if (payVivoDialog!=null) {
			payVivoDialog.dismiss();
			payVivoDialog=null;
		}
	}

	/**
	 * In landscape the width is 80% of the screen height, e.g. a 1920x1080 display gives
	 * 1080*80/100 = 864 px; in portrait both sides wrap content. Either way 10 px side padding is
	 * applied.
	 */
	public static GrPayVivoDialog createPayVivoDialog(Activity activity,SolsaVioCallBackListener.OnPayProcessListener listener, GRPayParams payParams,GRUserExtraData gameInfo,int ratio,int hideAlipay,int hideWx){
		payVivoDialog=new GrPayVivoDialog(activity, listener, payParams,gameInfo,ratio,hideAlipay,hideWx);
		WindowManager windowManager = activity.getWindowManager();
		Window window=payVivoDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		if (screenWidth>screenHeight) {
			window.getDecorView().setPadding(10, 0, 10, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = screenHeight*80/100; // 设置宽度为屏幕高度的0.8
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}else {
			window.getDecorView().setPadding(10, 0, 10, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		
		return payVivoDialog;
	}

	/**
	 * Lazy singleton without locking; it holds no instance state, since the dialog reference is
	 * static.
	 */
	public static GrPayVivoControl getInstance() {
		if (payVivoControl == null) {
			payVivoControl = new GrPayVivoControl();
		}
		return payVivoControl;
	}

}
