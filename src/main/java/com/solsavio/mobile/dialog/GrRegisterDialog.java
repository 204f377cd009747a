package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.PhoneFormatCheckUtils;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 注册：账号注册或手机验证码注册，成功后自动登录
 */
public class GrRegisterDialog extends GrSmallDialog {

	private static final String TAG = "GrRegisterDialog";
	private static final String TAG_CODE = "code";
	private static final String TAG_PHONE = "phone";

	private ImageView logo, backBtn;
	private TextView accountTab, phoneTab, getCodeBtn, agreementBtn;
	private LinearLayout accountLayout, phoneLayout;
	private EditText accountEdit, pwdEdit, phoneEdit, codeEdit, phonePwdEdit;
	private Button registerBtn;
	private Dialog progressDialog = null;
	private boolean isPhoneRegister = false;
	// 标记网络请求的状态
	private boolean isRegistering = false;
	// 获取验证码时服务器返回的会话，手机注册时带回
	private String registerToken;
	/**
	 * These are the credentials sent with the register request. They are kept so the automatic
	 * login after success uses them, not whatever the fields hold by then.
	 */
	private String userAccount, userPwd;

	public GrRegisterDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
		View layout = inflater.inflate(GrR.layout.gr_register, null);
		Log.i(TAG, "onCreate");
		return layout;
	}

	@Override
	protected void initView(View layout) {
		logo = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button);
		backBtn = (ImageView) layout.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		accountTab = (TextView) layout.findViewById(GrR.id.gr_register_tab_account);
		phoneTab = (TextView) layout.findViewById(GrR.id.gr_register_tab_phone);
		accountLayout = (LinearLayout) layout.findViewById(GrR.id.gr_register_account_layout);
		phoneLayout = (LinearLayout) layout.findViewById(GrR.id.gr_register_phone_layout);
		accountEdit = (EditText) layout.findViewById(GrR.id.gr_register_account);
		pwdEdit = (EditText) layout.findViewById(GrR.id.gr_register_password);
		phoneEdit = (EditText) layout.findViewById(GrR.id.gr_register_phone);
		codeEdit = (EditText) layout.findViewById(GrR.id.gr_register_code);
		getCodeBtn = (TextView) layout.findViewById(GrR.id.gr_register_getcode);
		phonePwdEdit = (EditText) layout.findViewById(GrR.id.gr_register_phone_password);
		agreementBtn = (TextView) layout.findViewById(GrR.id.gr_register_agreement);
		registerBtn = (Button) layout.findViewById(GrR.id.gr_register_btn);
		// Each field gets its own filter array from alnumFilters.
		accountEdit.setFilters(alnumFilters());
		pwdEdit.setFilters(alnumFilters());
		phonePwdEdit.setFilters(alnumFilters());
		backBtn.setOnClickListener(this);
		accountTab.setOnClickListener(this);
		phoneTab.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		agreementBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Input is limited to 18 characters of ASCII letters and digits. Any other typed or pasted
	 * character is dropped, so spaces can never reach the trimmed values.
	 */
	private InputFilter[] alnumFilters() {
		return new InputFilter[]{
				new InputFilter.LengthFilter(18),
				new LoginFilter.UsernameFilterGeneric() {
					@Override
					public boolean isAllowed(char c) {
						String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
						return str.indexOf(c) != -1;
					}
				}
		};
	}

	@Override
	protected void updata(View layout) {
		if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {// logo显示开关
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// The account tab shows first, because isPhoneRegister starts out false.
		switchTab(isPhoneRegister);
	}

	private void switchTab(boolean phone) {
		isPhoneRegister = phone;
		accountTab.setSelected(!phone);
		phoneTab.setSelected(phone);
		accountLayout.setVisibility(phone ? View.GONE : View.VISIBLE);
		phoneLayout.setVisibility(phone ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public void dismiss() {
		// Stops the countdown so onTick no longer writes to the button once the dialog is gone.
		timer.cancel();
		super.dismiss();
	}

	@Override
	public void onTouchOutside() {
		// If any of the five fields has the keyboard up, a touch outside only hides the keyboard.
		// Only a touch with no keyboard open closes the dialog.
		boolean isOpen = Util.checkInputMethodVisible(getActivity(), accountEdit)
				|| Util.checkInputMethodVisible(getActivity(), pwdEdit)
				|| Util.checkInputMethodVisible(getActivity(), phoneEdit)
				|| Util.checkInputMethodVisible(getActivity(), codeEdit)
				|| Util.checkInputMethodVisible(getActivity(), phonePwdEdit);
		if (isOpen) {
			Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			dismiss();
		} else if (v == accountTab) {
			switchTab(false);
		} else if (v == phoneTab) {
			switchTab(true);
		} else if (v == agreementBtn) {
			new GrRegisterAgreementDialog(getActivity()).show();
		} else if (v == getCodeBtn) {
			String phone = phoneEdit.getText().toString().trim();
			if (checkPhone(phone)) {
				// From here the button stays disabled for the full 60 seconds. onGrRequestFinished
				// cancels the countdown and re-enables the button only when the code request
				// fails.
				timer.start();
				getCodeBtn.setEnabled(false);
				getCode(phone);
			}
		} else if (v == registerBtn) {
			if (isPhoneRegister) {
				String phone = phoneEdit.getText().toString().trim();
				String code = codeEdit.getText().toString().trim();
				String pwd = phonePwdEdit.getText().toString().trim();
				if (checkPhone(phone)) {
					if (TextUtils.isEmpty(code)) {
						ToastUtils.toastShow(getActivity(), "验证码不能为空");
					} else if (checkPassword(pwd)) {
						// Phone registration needs the session returned by a successful code
						// request.
						if (registerToken == null) {
							ToastUtils.toastShow(getActivity(), "请先获取验证码");
						} else {
							// The phone number serves as both the account name and the phone.
							toRegister(phone, pwd, code, phone);
						}
					}
				}
			} else {
				String account = accountEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					ToastUtils.toastShow(getActivity(), "用户名不能为空");
				} else if (account.length() < 6) {
					ToastUtils.toastShow(getActivity(), "用户名不能小于6个字符");
				} else if (checkPassword(pwd)) {
					// A null code makes toRegister do an account registration.
					toRegister(account, pwd, null, null);
				}
			}
		}
	}

	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(getActivity(), "手机号码不能为空");
		} else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
			ToastUtils.toastShow(getActivity(), "手机号码格式错误");
		} else {
			return true;
		}
		return false;
	}

	private boolean checkPassword(String pwd) {
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.toastShow(getActivity(), "密码不能为空");
		} else if (pwd.length() < 6) {
			ToastUtils.toastShow(getActivity(), "密码不能小于6个字符");
		} else {
			return true;
		}
		return false;
	}

	private void showProgress() {
		progressDialog = new GrProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
				getContext().getString(GrR.string.gr_progress_wait));
		progressDialog.show();
	}

	/**
	 * 获取手机注册验证码
	 */
	private void getCode(final String phone) {
		showProgress();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				CommenHttpResult result = GrLoginControl.getInstance().getRegisterVericationCode(getContext(), phone);
				// Tagged "code" so onGrRequestFinished can tell this result apart from a register
				// result.
				GrRequestSend.doGrRequestFinished(TAG_CODE, result, GrRegisterDialog.this, GrLoginControl.getMainLoopHandler());
			}
		});
	}

	/**
	 * 账号注册（code为null）或手机注册
	 */
	private void toRegister(final String account, final String pwd, final String code, final String phone) {
		// Further taps are ignored while a register request is running. The flag is cleared only
		// when a register result arrives.
		if (isRegistering) {
			return;
		}
		isRegistering = true;
		userAccount = account;
		userPwd = pwd;
		showProgress();
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (code == null) {
					// Here the dialog itself is handed to startRegister as the listener.
					GrLoginControl.getInstance().startRegister(getContext(), account, pwd,
							RegisterModel.class.getName(), GrRegisterDialog.this);
				} else {
					RegisterModel result = GrLoginControl.getInstance().startPhoneRegister(getContext(), account, pwd,
							code, phone, registerToken);
					GrRequestSend.doGrRequestFinished(TAG_PHONE, result, GrRegisterDialog.this,
							GrLoginControl.getMainLoopHandler());
				}
			}
		});
	}

	@Override
	public void onGrRequestFinished(String tag, Object obj) {
		// Closes the progress dialog for every result, whether code or register.
		CommonFunctionUtils.cancelDialog(progressDialog);
		if (TAG_CODE.equals(tag)) {
			CommenHttpResult result = (CommenHttpResult) obj;
			if (result != null && result.getRet() == 1) {
				registerToken = result.getSessionid();
				ToastUtils.toastShow(getContext(), "验证码已发送");
				return;
			}
			// 获取失败时停止倒计时，可立即重试
			timer.cancel();
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("获取验证码");
			if (result == null) {
				ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
			} else {
				ToastUtils.toastShow(getContext(), result.getMsg());
			}
			return;
		}
		// Any tag other than "code" is treated as a register result and cast to RegisterModel.
		isRegistering = false;
		RegisterModel result = (RegisterModel) obj;
		if (result == null) {
			ToastUtils.toastShow(getContext(), GrR.string.gr_network_error);
		} else if (result.getRet() == 1) {
			ToastUtils.toastShow(getContext(), "注册成功");
			if (SolsaVioCallBackListener.registerListener != null) {
				SolsaVioCallBackListener.registerListener.sendEmptyMessage(0);
			}
			// The order matters: close this dialog and the others first, then install the
			// logging-in progress dialog, then log in with the saved account and password.
			dismiss();
			GrLoginControl.clearAllDialog();
			// 用新账号自动登录，登录结果回调给登录监听
			GrControlCenter.getInstance().setDialog(new GrProgressDialog(getActivity(), GrR.style.gr_LoginDialog,
					getActivity().getString(GrR.string.gr_is_logining)));
			GrControlCenter.getInstance().registerSuccess(getActivity(), userAccount, userPwd, true);
		} else if (result.getMsg() != null) {
			ToastUtils.toastShow(getContext(), result.getMsg());
		} else {
			// With neither success nor a message, the raw error code is shown.
			ToastUtils.toastShow(getContext(), "错误码 : " + result.getError());
		}
	}

	/**
	 * 60秒倒计时
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setText((millisUntilFinished / 1000) + "秒后重试");
		}

		@Override
		public void onFinish() {
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText("获取验证码");
		}
	};
}
