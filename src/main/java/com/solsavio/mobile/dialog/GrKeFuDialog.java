/*
 * Shows a contact-us dialog with a phone entry, an online-service entry and a QQ entry, each
 * uploading a numeric behavior code through GrAPI. updata fills the version label and the phone
 * number stored under solsavio_kfaddress_phonenum, and tapping the phone entry opens the dialer
 * with that number or toasts a placeholder message when it is empty. The shared instance lives
 * until the dialog leaves its window, when onDetachedFromWindow clears it so the next getInstance
 * builds a new dialog for the activity passed then.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 联系我们
 */
public class GrKeFuDialog extends GrSmallDialog {

	private static final String TAG = "GrKeFuDialog";
	private static GrKeFuDialog instance = null;

	public static GrKeFuDialog getInstance(Activity activity) {
		// Builds the dialog on the first call and reuses it afterwards; the activity argument
		// matters only when a new dialog is built.
		return instance == null ? instance = new GrKeFuDialog(activity) : instance;
	}

	public GrKeFuDialog(Activity activity) {
		super(activity);
	}

	private TextView phoneTv, versionText;
	private ImageView logo, backBtn, closeBtn;
	private LinearLayout phoneLayout, onlineLayout, onlineLayoutQQ;
	private String phone;

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View layout = inflater.inflate(GrR.layout.gr_kefu, null);
		Log.i(TAG, "onCreate");
		return layout;
	}

	@Override
	protected void initView(View layout) {

		logo = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		closeBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_right);
		phoneLayout = (LinearLayout) layout.findViewById(GrR.id.gr_kefu_phone_layout_dialog);
		onlineLayout = (LinearLayout) layout.findViewById(GrR.id.gr_kefu_online_layout_dialog);
		onlineLayoutQQ = (LinearLayout) layout.findViewById(GrR.id.gr_kefu_qqonline_layout_dialog);
		phoneTv = (TextView) layout.findViewById(GrR.id.gr_kefu_phone_tv_dialog);
		versionText = (TextView) layout.findViewById(GrR.id.gr_kefu_sdkversion);

		closeBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		closeBtn.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		onlineLayout.setOnClickListener(this);
		onlineLayoutQQ.setOnClickListener(this);

	}

	@Override
	protected void updata(View layout) {
		versionText.setText("Y" + GrAPI.getInstance().getVersion());
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {// logo显示开关
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// The stored value is compared with "" through equals, so it must be non-null here; an
		// empty value gives a blank label, anything else is shown as is.
		if (ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum").equals("")) {
			phoneTv.setText("");
		} else {
			phone = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum");
			phoneTv.setText("" + phone);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		}

		if (v == phoneLayout) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 40);
			// 打开拨号界面
			try {
				// The number is read again at tap time instead of being taken from the label, so
				// the dial uses the current stored value; any exception, such as no activity
				// handling the dial intent, is caught and printed.
				if (ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum").equals("")) {
					ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_coming_soon"));
				} else {
					getActivity().startActivity(new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_phonenum"))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (v == onlineLayout) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 42);
			getActivity().startActivity(new Intent(getActivity(), GrOnlineServiceActivity.class));
		}
		if (v == onlineLayoutQQ) {
			// Without a QQ client only a toast is shown and no behavior code is sent; otherwise
			// the service dialog opens with argument 2 before code 41 is uploaded.
			if (!ImageUtils.isQQClientAvailable(getActivity())) {
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_install_qq"));
			} else {
				new GrOnlineServiceDialog(getActivity(), 2).show();
				GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 41);
			}

		}
	}

	@Override
	public void show() {
		super.show();
		// Uploaded after super.show, so code 39 is sent on every show, including each reshow of
		// the reused instance.
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 39);
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9);
	}

	@Override
	public void onDetachedFromWindow() {
		// Cleared before the base handling so a later getInstance builds a new dialog instead of
		// returning this detached one.
		instance = null;
		super.onDetachedFromWindow();
	}
}
