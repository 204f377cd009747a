/*
 * Shows a centered tip dialog. Its body is the message passed in, its title is a fixed string
 * looked up from resources, and the title bar's left button is hidden. The type given to the
 * constructor decides how the dialog can end. With type 0, the back key does not call dismiss here
 * and the confirm button ends the whole process. Any other type lets both the back key and the
 * confirm button dismiss it.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.statistics.util.GrRUtil;

/**
 * 通用的提示框，中间弹框 --内容，只需要传入内容就好了可以是，防沉迷，异常提示
 */
public class GrTipsContentDialog extends GrSmallDialog {

	/**
	 * Stays null with the single-argument constructor, which also leaves tipType at 0.
	 */
	private String msg;
	// 页面返回判断，是异常退出还是正常关闭 0：异常行为，其它表示正常关闭
	private int tipType = 0;

	public GrTipsContentDialog(Activity context) {
		super(context);
	}

	/**
	 * Uses the gr_LoginDialog_red style and keeps type as tipType, which later decides what the
	 * back key and the confirm button do.
	 */
	public GrTipsContentDialog(Activity context, String msg, int type) {

		super(context, GrR.style.gr_LoginDialog_red);
		this.msg = msg;
		tipType = type;
	}

	/**
	 * Dismisses only for a nonzero tipType, so a back press on a type-0 tip is not closed by this
	 * method.
	 */
	private void dialogHide() {
		if (tipType != 0) {
			dismiss();
		}
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_fcm_limt_tips, null);
	}

	@Override
	protected void initView(View view) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dialogHide();
	}

	/**
	 * Returns false for every key, so the event is not reported as consumed even after the back
	 * key has been handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dialogHide();
			break;
		default:
			break;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		// Passes 0.9 for both arguments to the base class's two-argument onStart.
		onStart(0.9, 0.9);
	}

	@Override
	protected void updata(View view) {

		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);

		TextView tv = (TextView) view.findViewById(GrR.id.gr_fcm_limt_tips_content);
		tv.setText(msg);

		TextView titleView = (TextView) view.findViewById(GrR.id.gr_title_bar_title);
		// The title's resource id is found by name at runtime through GrRUtil instead of being
		// taken from GrR.
		titleView.setText(getActivity().getString(GrRUtil.getString(getActivity(), "gr_fcm_tips_limt_title")));

		TextView backBtn = (TextView) view.findViewById(GrR.id.gr_title_bar_button_left);
		backBtn.setVisibility(View.GONE);

		Button btn = (Button) view.findViewById(GrR.id.gr_fcm_limt_confirm_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 0 ends the process with System.exit(0) instead of closing the dialog; any
				// other type only dismisses it.
				if (tipType == 0) {
					System.exit(0);
				} else {
					dismiss();
				}
			}
		});
	}

}
