/*
 * Shows a square in-game menu dialog, kept as one shared instance, whose four entries each upload
 * a numeric behavior code through GrAPI and then open another dialog. The base class drives setup:
 * bindLayout inflates the menu, initView finds the views and routes their clicks to onClick, and
 * updata swaps in the logo image when the SOLSAVIO_LOGO_SHOW metadata value is 1. onStart sizes
 * the window from the screen's shorter side each time the dialog starts.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.mobile.widget.view.GrMsgDialog;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;

/**
 * 游戏中的悬浮窗口
 */
public class GrFloatMenuDialog extends GrSmallDialog {

	private static final String TAG = "GrFloatMenuDialog";

	private LinearLayout homepage, msg, gift, kf;
	private ImageView logo, backBtn, closeBtn;
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built dialog; nothing
	 * in this class resets it, so later calls return the same dialog whatever activity they pass.
	 */
	private static volatile GrFloatMenuDialog instance = null;
	private int dialogSize;
	private double smallSize = 0.65;

	public static GrFloatMenuDialog getInstance(Activity activity) {
		if (instance == null) {
			synchronized (GrFloatMenuDialog.class) {
				if (instance == null) {
					instance = new GrFloatMenuDialog(activity);
				}
			}
		}
		return instance;
	}

	public GrFloatMenuDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View layout = inflater.inflate(GrR.layout.gr_float_menu, null);
		Log.i(TAG, "onCreateView");
		return layout;
	}

	@Override
	protected void initView(View layout) {
		logo = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		homepage = (LinearLayout) layout.findViewById(GrR.id.gr_float_menu_homepage);
		msg = (LinearLayout) layout.findViewById(GrR.id.gr_float_menu_msg);
		gift = (LinearLayout) layout.findViewById(GrR.id.gr_float_menu_gift);
		kf = (LinearLayout) layout.findViewById(GrR.id.gr_float_menu_kf);
		homepage.setOnClickListener(this);
		msg.setOnClickListener(this);
		gift.setOnClickListener(this);
		kf.setOnClickListener(this);

		closeBtn.setVisibility(View.VISIBLE);
		// Only the close button is shown on this menu; the back button still gets the listener but
		// stays hidden.
		backBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void updata(View layout) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {// logo显示开关
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
	}

	@Override
	public void onClick(View v) {
		// Close dismisses this menu, while the other entries do not dismiss it and only open their
		// own dialog.
		if (v == closeBtn) {
			dismiss();
		}
		if (v == homepage) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 17);
			GrHomeDialog.getInstance(getActivity()).show();
		} else if (v == msg) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 35);
			GrMsgDialog.getInstance(getActivity()).show();
		} else if (v == gift) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 31);
			GrGiftDialog.getInstance(getActivity()).show();
		} else if (v == kf) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 38);
			GrKeFuDialog.getInstance(getActivity()).show();
		}
	}

	@Override
	public void onStart() {
		// Recomputed on every start so a rotation or display change between shows gives a new
		// size; passing the same value for width and height makes the window square.
		dialogSize = calDialogSize();
		getWindow().setLayout(dialogSize, dialogSize);
	}

	/**
	 * 按屏幕短边计算Dialog的边长，大屏且分辨率不超过1080时用较小的比例
	 */
	private int calDialogSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		double size = ScreenUtils.getScreenInch(getActivity());
		// Landscape uses the height and portrait the width, i.e. the shorter side. Example:
		// 1920x1080 landscape on a 6.0-inch screen first gives 1080*0.75 = 810, then, since 6.0 >
		// 5.20 and 1080 <= 1080, 1080*0.65 = 702; a 1440-wide portrait screen keeps 1440*0.75 =
		// 1080.
		if (w > h) {
			dialogSize = (int) (h * 0.75);
			if (size > 5.20 && h <= 1080) {
				dialogSize = (int) (h * smallSize);
			}
		} else {
			dialogSize = (int) (w * 0.75);
			if (size > 5.20 && w <= 1080) {
				dialogSize = (int) (w * smallSize);
			}
		}
		return dialogSize;
	}


}
