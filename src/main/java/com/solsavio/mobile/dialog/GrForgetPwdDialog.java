/*
 * Runs the forgotten-password flow by phone: the user enters an account and phone number, requests
 * an SMS code, then submits the code for checking before a set-password dialog opens. Both steps
 * go through toFindPwd, which shows a progress dialog and runs a GrLoginControl call on the shared
 * thread pool with this dialog as the callback. onGrRequestFinished then closes the progress
 * dialog, clears the isChanging flag and reacts by request type. A 60-second CountDownTimer keeps
 * the get-code button disabled between requests, and the static instance lets the back button and
 * the set-password callback reach the current dialog.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.GrSetPwdControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * "忘记密码，通过手机号"
 */
public class GrForgetPwdDialog extends GrSmallDialog implements GrListeners.OnChangePwdUsePhoneListener {

	private static final String TAG = "GrForgetPwdDialog";
	private static GrForgetPwdDialog instance = null;

	/**
	 * Returns the most recently constructed dialog, or null if none has been built; the activity
	 * argument is not used and nothing is created here.
	 */
	public static GrForgetPwdDialog getInstance(Activity activity) {
		return instance;
	}

	public GrForgetPwdDialog(Activity activity) {
		super(activity);
		// Each construction replaces the shared instance, so the static accessor always sees the
		// newest dialog.
		instance = this;
	}

	private EditText accountEdit, phoneEdit, codeEdit;
	private TextView phoneBtn;
	private Button confirmBtn;
	private ImageView logo, onlineServiceBtn,backBtn;
	private Dialog progressDialog = null;
	private String userAccount;
	/**
	 * True while a request is pending so repeated taps do not start a second one; reset only in
	 * onGrRequestFinished.
	 */
	private boolean isChanging = false;// 标记网络请求的状态

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
		View layout = inflater.inflate(GrR.layout.gr_forgetpwd, null);
		Log.i(TAG, "onCreate");
		return layout;
	}

	@Override
	protected void initView(View layout) {
		logo = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
		onlineServiceBtn = (ImageView) layout.findViewById(GrR.id.gr_online_service_forgetpwd);
		accountEdit = (EditText) layout.findViewById(GrR.id.gr_forgetpwd_account_dialog);
		phoneEdit = (EditText) layout.findViewById(GrR.id.gr_forgetpwd_phone_dialog);
		codeEdit = (EditText) layout.findViewById(GrR.id.gr_code_forgetpwd_dialog);
		backBtn= (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		phoneBtn = (TextView) layout.findViewById(GrR.id.gr_getcode_forgetpwd_dialog);
		confirmBtn = (Button) layout.findViewById(GrR.id.gr_account_forgetpwd_log_dialog);
		onlineServiceBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void updata(View layout) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {// logo显示开关
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
	}

	/**
	 * Returns true only when both code and phone are non-empty; TextUtils.isEmpty treats null as
	 * empty.
	 */
	public boolean checkInput(String code, String phone) {
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
			return false;
		}
		return true;
	}

	/**
	 * 完成找回密码流程
	 */
	private void toFindPwd(final String account, final String phone, final String code, final int type) {
		// A call made while a request is pending does nothing: no progress dialog and no network
		// call.
		if (!isChanging) {
			isChanging = true;
			GrControlCenter.getInstance().setContinue(true);
			progressDialog = new GrProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
					getContext().getString(GrR.string.gr_progress_wait));
			progressDialog.show();
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					// Type 1 asks for a code to be sent and ignores code; any other type, here 2,
					// submits the code for checking. The type is passed on as a string, e.g. "1",
					// the same form onGrRequestFinished receives and parses.
					if (type == 1) {
						GrLoginControl.getInstance().startFindPasswordCode(getContext(), account, phone, type + "",
								GrForgetPwdDialog.this);
					} else {
						GrLoginControl.getInstance().startPasswordCodeCheck(getContext(), account, phone, code,
								type + "", GrForgetPwdDialog.this);
					}
				}
			});
		}
	}

	@Override
	public void dismiss() {
		// Clearing the fields before dismissing means the next show starts with empty inputs.
		accountEdit.setText("");
		phoneEdit.setText("");
		codeEdit.setText("");
		super.dismiss();
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public void onGrRequestFinished(String type, Object obj) {
		CommonFunctionUtils.cancelDialog(progressDialog);
		isChanging = false;
		// A null result is treated as a network failure; otherwise ret 1 means success and any
		// other value shows the server's message.
		CommenHttpResult result = ((CommenHttpResult) obj);
		if (result == null) {
			ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
		} else {
			int reqType = Integer.parseInt(type);
			if (result.getRet() == 1) {// 请求成功
				if (reqType == 1) {
					ToastUtils.toastShow(getContext(), "验证码已发送");
				} else {// 验证成功
					ToastUtils.toastShow(getContext(), "验证成功");
					// userAccount is the value read at the last tap, not re-read from the field,
					// and this dialog is passed along with it.
					GrSetPwdControl.createSetPwdDialog(getActivity(), this, userAccount).show();// 打开设置密码页面
				}
			} else {
				// Only a failed send-code request resets the button at once: the countdown stops
				// and the button is re-enabled, so the user can retry without waiting out the 60
				// seconds.
				if (type.equals("1")) {
					timer.cancel();
					phoneBtn.setEnabled(true);
					phoneBtn.setText("获取验证码");
				}
				ToastUtils.toastShow(getContext(), result.getMsg());
			}
		}
	}

	@Override
	public void onChangePwdUsePhoneListener() {
		// Stops the countdown so onTick and onFinish no longer update the button, then dismisses,
		// which also clears the fields.
		if (instance != null) {
			timer.cancel();
			instance.dismiss();
		}
	}

	@Override
	public void onTouchOutside() {
		// An outside tap while the keyboard is up for any of the three fields only calls the
		// keyboard-hiding helper; a tap with no keyboard showing closes the dialog.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(), accountEdit)
				|| Util.checkInputMethodVisible(getActivity(), phoneEdit)
				|| Util.checkInputMethodVisible(getActivity(), codeEdit);
		Log.i("isOpen : " + isOpen);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == onlineServiceBtn) {
			new GrOnlineServiceDialog(getActivity(), 0).show();
		}
		if(v == backBtn){
			if (instance != null) {
				instance.dismiss();
			}
		}
		if (v == phoneBtn) {
			String phone = phoneEdit.getText().toString().trim();
			userAccount = accountEdit.getText().toString().trim();
			// Checks run in this order and only the first failure is shown: account empty, shorter
			// than 6, longer than 18, phone empty, phone format; e.g. a 5-character account
			// reports the length error even when the phone is blank.
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getActivity(), "用户名不能为空");
			} else if ((userAccount + "").length() < 6) {
				ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
			} else if ((userAccount + "").length() > 18) {
				ToastUtils.toastShow(getActivity(), "用户名不能大于18个字符");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码不能为空");
			} else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
			} else {
				// The countdown and disabled state start before toFindPwd; if a request is already
				// pending it is dropped and the button stays disabled until the timer finishes.
				timer.start();
				phoneBtn.setEnabled(false);
				toFindPwd(userAccount, phone, "", 1);
			}
		}
		if (v == confirmBtn) {
			// The behavior code is uploaded before validation, so it is sent even when the input
			// is then rejected.
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 12);
			String code = codeEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			userAccount = accountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getActivity(), "用户名不能为空");
			} else if ((userAccount + "").length() < 6) {
				ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
			} else if ((userAccount + "").length() > 18) {
				ToastUtils.toastShow(getActivity(), "用户名不能大于18个字符");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码不能为空");
			} else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
				ToastUtils.toastShow(getActivity(), "手机号码格式错误");
			} else if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getActivity(), "验证码不能为空");
			} else {
				toFindPwd(userAccount, phone, code, 2);
			}
		}
	}

	/**
	 * Counts 60000 ms in 1000 ms ticks; onTick shows whole seconds left, e.g. 45800 ms shows 45.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			phoneBtn.setText((millisUntilFinished / 1000) + "秒后重试");
		}

		@Override
		public void onFinish() {
			phoneBtn.setEnabled(true);
			phoneBtn.setText("获取验证码");
		}
	};
}
