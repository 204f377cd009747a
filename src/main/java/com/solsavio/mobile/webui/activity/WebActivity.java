/*
 * Abstract full-screen base activity for web content. Subclasses supply their container view
 * through getFrame, and back asks for confirmation before the default back handling runs.
 */
package com.solsavio.mobile.webui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class WebActivity extends Activity {

	public abstract ViewGroup getFrame();
	

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
			.setTitle("温馨提示")
			.setMessage("是否退出游戏？")
			.setPositiveButton("是",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				   // Yes runs Activity's own back handling, which finishes the activity; no only
				   // closes the dialog.
				   WebActivity.super.onBackPressed();
				}
			})
			.setNegativeButton("否",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	}

	/**
	 * Window flags and the no-title feature are set before super.onCreate, because
	 * requestWindowFeature must come before content is set, which subclasses do after this call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 防止锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏模式
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
