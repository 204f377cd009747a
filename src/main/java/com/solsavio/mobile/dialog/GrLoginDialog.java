/*
 * Shows a login form for an existing account and runs the login in the background. The login
 * button checks that the agreement box is ticked and that the input is long enough, then hands off
 * to GrLoginControl. The result comes back through a WeakHandler, which maps it to a code for
 * onLoginProcessListener. A popup lists the saved accounts from the static loginInfoList; with no
 * history, a random account is fetched and returned through onGrRequestFinished, which fills the
 * fields and reports a registration. A static instance gives a single shared dialog and is cleared
 * on dismiss or detach.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrLoginControl;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.util.List;

/***
 * 登录对话框
 */
public class GrLoginDialog extends GrSmallDialog {
	private static final String TAG = "GrLoginDialog";
	private TextView loginBtn;
	private ImageView loginMore;
	private EditText accountEdit;
	private EditText pwdEdit;
	/**
	 * Created lazily by clickLoginMore, then reused, and set back to null by closePopWindow.
	 */
	private PopupWindow pop;

	private LinearLayout accountLayout;
	private TextView registerBtn;
	private LoginHistoryAdapter loginHistoryAdapter;
	private ListView listView;

	/**
	 * Static, so every instance and the history adapter share the list given to setList; it is
	 * read when updata runs and when the popup opens.
	 */
	private static List<LoginInfo> loginInfoList;

	private String accountEditText;
	private String pwdEditText;
	/**
	 * Tells GrLoginControl whether the password was typed (true) or is the prefilled or history
	 * one (false).
	 */
	private boolean isInput = false;
	/**
	 * Set while a login request is in flight; onClick ignores every click until the handler clears
	 * it.
	 */
	private boolean isLogining = false;
	/**
	 * Tracks whether pop is on screen, because clickLoginMore toggles on this flag rather than
	 * asking the window.
	 */
	private boolean isShow = false;
	// 用来保存默认展示的密码，用于比对用户是否输入过密码
	private String currPwd = "";
	private ImageView logo;
	private CheckBox showPwd;
	private boolean isAccountHasFocus = false;

	private ImageView deleteAccount;
	private ImageView deletePwd;
	private ImageView backBtn;
	private ImageView imageRemote;
	private View loginProgress;
	private TextView forgetPwd;

	private TextView loginAgreement;

	/**
	 * Set by every constructor call and by getInstance, and reset to null in dismiss and
	 * onDetachedFromWindow, so the next getInstance builds a new dialog.
	 */
	private static GrLoginDialog instance;

	private FastRegResult fastResult;

	private Dialog progressDialog = null;

	/**
	 * Battery value read in updata as a string and passed through to the login thread.
	 */
	private String battery = "";

	// 处理登录结果，并把结果码转发给登录流程监听
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int code;
			// Maps GrLoginControl's message codes to listener codes: -99 to -3, -98 to -4, -97 and
			// -96 to -100, -95 to 0 (success), and anything else to -100.
			switch (msg.what) {
			case -99:
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), GrR.string.gr_network_error);
				code = -3;
				break;
			// msg.obj must be a LoginReturn or null. The server message is toasted if present,
			// otherwise a fixed prefix plus getError().
			case -98: {
				LoginReturn loginReturn = (LoginReturn) msg.obj;
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				if (loginReturn != null) {
					if (loginReturn.getMsg() != null) {
						ToastUtils.toastShow(getActivity(), loginReturn.getMsg());
					} else {
						ToastUtils.toastShow(getActivity(), "\u9519\u8bef\u7801 : " + loginReturn.getError());
					}
				}
				code = -4;
				break;
			}
			case -97:
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), GrR.string.gr_error_parameters);
				code = -100;
				break;
			case -96:
				imageRemote.clearAnimation();
				loginProgress.setVisibility(View.GONE);
				ToastUtils.toastShow(getActivity(), GrR.string.gr_input_form_error);
				code = -100;
				break;
			case -95:
				// On success the dialog is dismissed, which also clears instance, and the login
				// control closes every other open dialog.
				dismiss();
				GrLoginControl.clearAllDialog();
				code = 0;
				loginProgress.setVisibility(View.GONE);
				break;
			default:
				code = -100;
				break;
			}
			// Runs for every outcome, so a new click is accepted and this handler is detached from
			// GrLoginControl before the code is forwarded.
			isLogining = false;
			GrLoginControl.getInstance().setHandler(null);
			if (SolsaVioCallBackListener.onLoginProcessListener != null) {
				SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(code);
			}
			return false;
		}
	});

	public GrLoginDialog(Activity activity) {
		super(activity);
		instance = this;
	}

	/**
	 * 回调注册结果
	 * 
	 * @param msg
	 *            消息
	 */
	private void callRegisterListener(int msg) {

		// Nothing is sent when no register listener is installed.
		if (SolsaVioCallBackListener.registerListener != null) {
			SolsaVioCallBackListener.registerListener.sendEmptyMessage(msg);
		}

	}

	/**
	 * With no saved accounts the dropdown never opens.
	 */
	private void clickLoginMore() {
		if (loginInfoList == null || loginInfoList.size() < 1)
			return;

		// On the first open, the adapter and list view are built once and the popup is sized to
		// the width of the account row.
		if (pop == null) {
			if (loginHistoryAdapter == null) {

				loginHistoryAdapter = new LoginHistoryAdapter();
				listView = new ListView(getActivity());
				listView.setAdapter(loginHistoryAdapter);
			}

			pop = new PopupWindow(listView, accountLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.showAsDropDown(accountLayout);
			isShow = true;
		} else if (isShow) {
			pop.dismiss();
			isShow = false;
		} else if (!isShow) {
			pop.showAsDropDown(accountLayout);
			isShow = true;
		}
	}

	/**
	 * 关闭下拉条
	 */
	private void closePopWindow() {
		// Only a visible popup is dropped. The null reference makes the next clickLoginMore build
		// a fresh window.
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	/***
	 * 退出
	 */

	private void exitLogin() {
		// -1 signals to the login listener that the user quit.
		if (SolsaVioCallBackListener.onLoginProcessListener != null) {
			SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(-1);
		}

	}

	/**
	 * Returns the existing dialog if one is alive; the activity argument is ignored in that case.
	 */
	public static GrLoginDialog getInstance(Activity activity) {
		if (instance == null) {
			instance = new GrLoginDialog(activity);
		}
		return instance;
	}

	private void getRandomAccount(final Context context) {
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 5);
		Log.i("execute random account");
		// The request runs on the shared thread pool, and GrLoginControl later calls back
		// onGrRequestFinished with this dialog as the listener.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				GrLoginControl.getInstance().getRandomAccount(context, FastRegResult.class.getName(),
						GrLoginDialog.this);
			}
		});
	}

	/**
	 * Must be called before the popup or updata reads the list; passing null or an empty list
	 * turns on the random-account path.
	 */
	public static void setList(List<LoginInfo> list) {
		loginInfoList = list;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle bundle) {
		View view = inflater.inflate(GrR.layout.gr_login, null);
		Log.i(TAG, "onCreate");
		return view;
	}

	/**
	 * 校验输入的账号和密码
	 * 
	 * @param account
	 *            账号框
	 * @param password
	 *            密码框
	 * @return 校验的结果
	 */
	public boolean checkLoginInputText(String account, String password) {
		boolean result = false;
		// Accounts need at least 4 characters and passwords at least 6. For example, "abcd" with
		// "12345" fails on the password and shows the password toast. Only the first failing check
		// is reported.
		if (account != null && account.length() >= 4) {

			if (password != null && password.length() >= 6) {
				result = true;
			} else {
				ToastUtils.toastShow(getActivity(), GrR.string.gr_password_null);
			}
		} else {
			ToastUtils.toastShow(getActivity(), GrR.string.gr_grAcount_check);
		}

		return result;
	}

	@Override
	public void dismiss() {
		// Cleared before the superclass dismiss, so getInstance never returns a dismissed dialog.
		instance = null;
		super.dismiss();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 4);
	}

	@Override
	protected void initView(View parent) {
		backBtn = (ImageView) parent.findViewById(GrR.id.gr_dialog_title_bar_button_left);
		backBtn.setVisibility(View.GONE);
		logo = (ImageView) parent.findViewById(GrR.id.gr_dialog_title_bar_button);
		accountEdit = (EditText) parent.findViewById(GrR.id.gr_account_login_account);
		pwdEdit = (EditText) parent.findViewById(GrR.id.gr_account_login_password);
		loginBtn = (TextView) parent.findViewById(GrR.id.gr_account_login_log);
		loginBtn.setOnClickListener(this);

		registerBtn = (TextView) parent.findViewById(GrR.id.gr_account_login_reg);
		registerBtn.setOnClickListener(this);

		loginMore = (ImageView) parent.findViewById(GrR.id.gr_account_login_more);
		loginMore.setOnClickListener(this);

		forgetPwd = (TextView) parent.findViewById(GrR.id.gr_login_forget_password);
		forgetPwd.setOnClickListener(this);

		accountLayout = (LinearLayout) parent.findViewById(GrR.id.gr_account_layout);

		imageRemote = (ImageView) parent.findViewById(GrR.id.gr_login_remote);
		loginProgress = parent.findViewById(GrR.id.gr_login_progress);
		loginProgress.setOnClickListener(this);
		loginProgress.setVisibility(View.GONE);

		loginProgress.setOnClickListener(this);
		deleteAccount = (ImageView) parent.findViewById(GrR.id.gr_login_del_account);
		deleteAccount.setOnClickListener(this);
		deletePwd = (ImageView) parent.findViewById(GrR.id.gr_login_del_password);
		deletePwd.setOnClickListener(this);

		loginAgreement = (TextView) parent.findViewById(GrR.id.gr_tv_login_agreement);
		loginAgreement.setOnClickListener(this);

		// Touches outside do not close the dialog, and Back on key-up calls the SDK exit flow
		// instead of closing it.
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					android.util.Log.i("solsavio", keyCode + "");
					// 用户点击手机后退键时弹出退出对话框
					GrAPI.getInstance().grExit(getActivity());
					flag = true;
				}
				return flag;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Blocks every button, including register and delete, while a login is pending.
		if (isLogining) {
			return;
		}
		if (v == loginBtn) { // 登录按钮
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 9);

			// 判断用户同意协议按钮是否选中
			if (!showPwd.isChecked()) {
				// Login stops here unless the agreement checkbox looked up in updata is ticked, so
				// updata must have run first.
				ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_user_agreement_right"));
				return;
			}

			// Set before validation; if validation fails it is cleared again.
			isLogining = true;
			final String account = accountEdit.getText().toString();
			final String password = pwdEdit.getText().toString();
			// Drops the history popup so it does not stay anchored over a view that is changing.
			closePopWindow();

			// 判断用户是否输入过密码

			if (currPwd.equals(password)) {
				// The password counts as typed only if it differs from currPwd, which holds the
				// prefilled or history password.
				isInput = false;
			} else {
				isInput = true;
			}

			// 校验账号和密码

			if (checkLoginInputText(account, password)) {
				// Shows the progress overlay and spins imageRemote until the handler clears the
				// animation.
				loginProgress.setVisibility(View.VISIBLE);
				Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), GrR.anim.gr_login_anim);
				loadAnimation.setInterpolator(new LinearInterpolator());

				imageRemote.startAnimation(loadAnimation);

				// The handler is attached before the thread starts so the result message has
				// somewhere to go.
				GrLoginControl.getInstance().setHandler(handler).startLoginThread(getActivity(), account, password,
						isInput, battery);
			} else {
				isLogining = false;
			}

		} else if (v == registerBtn) { // 注册按钮
			new GrRegisterDialog(getActivity()).show();
		} else if (v == loginProgress) {
			// Tapping the overlay hides the spinner only; the login request keeps running and
			// isLogining stays set.
			imageRemote.clearAnimation();
			loginProgress.setVisibility(View.GONE);
		} else if (v == loginMore) {
			clickLoginMore();
		} else if (v == forgetPwd) {
			GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 11);
			new GrForgetPwdDialog(getActivity()).show();
		} else if (v == deleteAccount) {
			// Clearing the account also clears the password, since a password without its account
			// is meaningless.
			accountEdit.setText("");
			pwdEdit.setText("");
			deleteAccount.setVisibility(View.GONE);
		} else if (v == deletePwd) {
			pwdEdit.setText("");
			deletePwd.setVisibility(View.GONE);
		} else if (v == loginAgreement) {
			new GrRegisterAgreementDialog(getActivity()).show();
		} else {
			Log.i(TAG, "onClick default");
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Detaching from the window also drops the shared instance.
		instance = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void onGrRequestFinished(String tag, Object result) {
		Log.i("enter fast req");
		// result is cast without a type check, so this listener must only receive FastRegResult or
		// null.
		FastRegResult tempResult = (FastRegResult) result;
		if (tempResult == null) {
			ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_network_error"));
		} else {

			Log.i("fast req result not null, isAccountHasFocus is " + isAccountHasFocus);

			if (tempResult != null) {
				if (!TextUtils.isEmpty(tempResult.getUname())) {
					Log.i("uname = " + tempResult.getUname());
					// Only a result with a non-empty user name is kept and copied into the fields.
					fastResult = tempResult;
					if (accountEdit != null) {
						accountEdit.setText(tempResult.getUname());
						Log.i("account not null");
					}
					if (pwdEdit != null) {
						pwdEdit.setText(tempResult.getPwd());
						Log.i("wdp not null");
					}

					if (fastResult != null && fastResult.getUname() != null) {
						// If GrControlCenter says to continue, a progress dialog is created and
						// handed to it; otherwise the flag is set to true for the next time.
						if (GrControlCenter.getInstance().isContinue()) {
							progressDialog = new GrProgressDialog(getActivity(), GrR.style.gr_LoginDialog, getActivity().getString(GrR.string.gr_is_logining));
							GrControlCenter.getInstance().setDialog(progressDialog);
						} else {
							GrControlCenter.getInstance().setContinue(true);
						}

						// The fields are read back after being set, so the follow-up runs only
						// when both the name and the password are non-empty.
						if (accountEdit != null && pwdEdit != null && accountEdit.getText().toString() != null && pwdEdit.getText().toString() != null && !accountEdit.getText().toString().equals("")
								&& !pwdEdit.getText().toString().equals("")) {
							String username = accountEdit.getText().toString().trim();
							String password = pwdEdit.getText().toString().trim();
							// 截屏
							Bitmap shotBitmap = ScreenUtils.snapShotDialog(getActivity(), this);
							// A screenshot of this dialog is saved, and a toast tells the user the
							// account was saved to the phone.
							ScreenUtils.saveBitmap(getActivity(), shotBitmap);
							ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_save_account_to_phone"));

							// Only the MD5 of the trimmed password is published, never the plain
							// text.
							SolsavioIM.getInstance().publishRegister(username, MD5.getMD5String(password), "log", 1);

							// 0 tells the register listener that a quick registration succeeded.
							callRegisterListener(0);
						}
					} else {
						ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_no_account_obtained"));
					}

				}
			}
		}
	}

	@Override
	public void onStart() {
		// The dialog takes 0.9 of the screen in both directions, and outside touches are routed to
		// onTouchOutside.
		onStart(0.9, 0.9).setOnOutSideListener();
	}

	@Override
	public void onTouchOutside() {
		// Tapping outside only hides the keyboard if it is showing for either field.
		boolean flag = Util.checkInputMethodVisible(getActivity(),accountEdit) || Util.checkInputMethodVisible(getActivity(),pwdEdit);
		if (flag) {
			Util.hideSoftInputForDialogFragment(accountEdit, getActivity());
		}
	}

	public void setAccountText(String accountEditText) {
		// A null value keeps the previous text. The value is stored so updata can apply it, and it
		// is also written straight to the field if the view already exists.
		if (accountEditText != null) {
			this.accountEditText = accountEditText;
			if (accountEdit != null) {
				accountEdit.setText(this.accountEditText);
			}
		}
	}

	public void setIsInput(boolean isInput) {
		this.isInput = isInput;
	}

	public void setPasswordText(String pwdEditText) {
		if (pwdEditText != null) {
			this.pwdEditText = pwdEditText;
			if (pwdEdit != null) {
				pwdEdit.setText(this.pwdEditText);
			}

		}
	}

	@Override
	public void show() {
		super.show();
		GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 3);
	}

	@Override
	protected void updata(View parent) {

		if (Util.getIntFromMateData(getActivity(),"SOLSAVIO_LOGO_SHOW") == 1) {
			logo.setImageResource(GrR.drawable.gr_login_logo_tab);
		}
		// Applies text given earlier through setAccountText and setPasswordText. currPwd then
		// records the starting password for the typed check.
		accountEdit.setText(accountEditText);
		pwdEdit.setText(pwdEditText);
		currPwd = pwdEdit.getText().toString();

		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String accountText = accountEdit.getText().toString();
				// Any focus change closes the history popup. Each delete icon appears only while
				// its field is focused and non-empty.
				closePopWindow();

				if (hasFocus) {
					if (accountText != null && !accountText.equals("")) {
						deleteAccount.setVisibility(View.VISIBLE);
					}
					isAccountHasFocus = true;
				} else {

					deleteAccount.setVisibility(View.GONE);
					isAccountHasFocus = false;
				}
			}
		});

		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwdText = pwdEdit.getText().toString();
				closePopWindow();

				if (hasFocus) {
					if (pwdText != null && !pwdText.equals("")) {
						deletePwd.setVisibility(View.VISIBLE);
					}
				} else {

					deletePwd.setVisibility(View.GONE);
				}
			}
		});

		// 没有登录历史时明文显示密码并获取随机账号
		if (loginInfoList == null || loginInfoList.size() < 1) {
			// With no login history, the password is shown in clear text and a random account is
			// requested.
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			getRandomAccount(getActivity());
		}

		// 协议按钮
		showPwd = (CheckBox) parent.findViewById(GrR.id.gr_cbox_showpwd);

		// Read here rather than at login time, so it reflects the value when the dialog was set
		// up.
		battery = ImageUtils.getIntKeyForValue(getActivity(), "solsavio_phone_battery") + "";

	}

	// ---------------------------------------------
	// 展示登陆历史.
	class LoginHistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * Reads loginInfoList.size() at once, so it relies on the non-empty check done in
		 * clickLoginMore.
		 */
		public LoginHistoryAdapter() {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "loginInfoList size:" + loginInfoList.size());
		}

		@Override
		public int getCount() {
			return loginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built directly from loginInfoList in getView, so getItem is not used to
			// fetch data.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Log.i(TAG, "getView position:" + position);
			// The name and password are captured as finals so each row's click listener fills in
			// its own account.
			final String name = loginInfoList.get(position).getU();
			final String password = loginInfoList.get(position).getP(); // 先获取对应的密码.
			Holder holder = null;
			// Recycles row views, keeping child lookups in a Holder stored as the view tag.
			if (convertView == null) {

				convertView = inflater.inflate(GrR.layout.gr_login_history_popup, null);

				holder = new Holder();

				holder.view = (TextView) convertView.findViewById(GrR.id.gr_history_account);
				holder.image = (ImageView) convertView.findViewById(GrR.id.gr_account_is_select);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				// The row and its children take the position as their id.
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(name);
				// The tick is shown only on the row whose name matches the current account text.
				if (name.equals(accountEdit.getText().toString())) {
					holder.image.setVisibility(View.VISIBLE);
				} else {
					holder.image.setVisibility(View.GONE);
				}
				holder.view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Picking an account fills both fields, sets currPwd so the login is not
						// counted as typed, and redraws the list so the tick moves.
						pop.dismiss();

						accountEdit.setText(name);
						pwdEdit.setText(password);

						currPwd = password; // 用于判断用户是否输入密码.
						isShow = false;

						loginHistoryAdapter.notifyDataSetChanged(); // 刷新列表.

					}
				});

			}

			return convertView;
		}

		class Holder {
			TextView view;
			ImageView image;

			void setId(int id) {
				view.setId(id);
				image.setId(id);

			}
		}
	}
}
