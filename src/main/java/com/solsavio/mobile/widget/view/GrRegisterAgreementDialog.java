package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.log.Log;

/**
 * 用户协议
 */
public class GrRegisterAgreementDialog extends GrSmallDialog {

	/**
	 * Closing the dialog is its only action: back, confirm and touching outside all call dismiss,
	 * and nothing is recorded as accepted.
	 */
	private static final String TAG = "GrRegisterAgreementDialog";
	private ImageView backBtn;
	private Button confirmBtn;

	public GrRegisterAgreementDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		// The window animation is set before the layout is returned, so it is in place when the
		// dialog first shows.
		getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
		// With a null parent, the root layout_ attributes of the inflated view are not applied.
		View layout = inflater.inflate(GrR.layout.gr_register_agreement, null);
		Log.i(TAG, "onCreate");
		return layout;
	}

	@Override
	protected void initView(View layout) {
		backBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		confirmBtn = (Button) layout.findViewById(GrR.id.gr_register_agreement_confirm);
		backBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void updata(View layout) {
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public void onTouchOutside() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Both buttons do the same thing.
		if (v == backBtn || v == confirmBtn) {
			dismiss();
		}
	}
}
