/*
 * Singleton that runs login, auto-login, password change and logout, and reports the results
 * through static listeners. login() shows a progress dialog and fetches a private key and the
 * account history on a pool thread. onGrRequestFinished then handles task "login" by starting a
 * saved-credential login or by showing a login dialog on the main looper. autoLogin() reports back
 * under task "autoLogin", and that status is forwarded to the login process listener. The dialog
 * and context fields are shared across these paths: login() sets context before any "login" result
 * is handled, and each result cancels the dialog.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.StringHelper;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.statistics.util.NetUtils;

import java.util.HashMap;
import java.util.List;

public class GrControlCenter implements GrRequestCallback {
	/**
	 * Created lazily by getInstance, without locking.
	 */
	private static GrControlCenter instance;

	/**
	 * Set in login() and read on the worker thread to build the device-id half of the UDID.
	 */
	private TelephonyManager teleManager;
	/**
	 * Context of the latest login() call; onGrRequestFinished reads preferences with it and casts
	 * it to Activity for the login dialog.
	 */
	private Context context;

	private static final String TAG = "GrControlCenter";

	/**
	 * Progress dialog for the running login; replaced by login() and setDialog, cancelled by
	 * cancelDialog and when a "login" or "autoLogin" result arrives.
	 */
	private Dialog dialog;

	/**
	 * Starts true; only cancelDialog clears it, and it stays false until setContinue(true).
	 */
	private boolean isContinue;

	// Reports the login thread result to the login process listener: -95 becomes 0, anything else 1
	private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int state = 1;
			switch (msg.what) {
			case -95:
				state = 0;
				break;
			default:
				break;
			}

			// Clears the handler that onGrRequestFinished registered on the login control before
			// the state is reported.
			GrLoginControl.getInstance().setHandler(null);
			if (SolsaVioCallBackListener.onLoginProcessListener != null) {
				SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(state);
			}
			return false;
		}
	});

	private SystemService systemService;
	private LoginService loginService;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private GrControlCenter() {
		systemService = new SystemService();
		loginService = new LoginService();
		teleManager = null;
		isContinue = true;
	}

	/**
	 * Shows the current dialog if one is set, then runs the auto-login on the pool thread, passing
	 * the stored battery preference as a string. The result comes back to onGrRequestFinished
	 * under task "autoLogin".
	 */
	public void autoLogin(final Context context, String username,String password,
			boolean isToInputPwd) {
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.i("GrControlCenter",
							"autoLogin: autoLogin dialog onDismiss listener");
				}
			});
			dialog.show();
		}
		
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				GrLoginControl.getInstance().startAutoLogin(context, username, password, isToInputPwd, ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery")+"", "autoLogin", GrControlCenter.this);
			}
		});
	}

	public void cancelDialog() {
		CommonFunctionUtils.cancelDialog(dialog);
		setContinue(false);
	}

	/**
	 * A null listener keeps any change-password listener that was registered earlier.
	 */
	public void changePassword(final Context context, final String username,final String oldPassword, 
			final String newPassword ,SolsaVioCallBackListener.OnCallbackListener listener) {
		if (listener!=null) {
			SolsaVioCallBackListener.changePasswordListener = listener;
		}
		GrLoginControl.getInstance().startChangePasswordThread(context, username, oldPassword, newPassword);
		
	}
		
	public String getAccount(Context context) {
		return ImageUtils.getStringKeyForValue(context, "solsavio_account");
	}

	/**
	 * Makes up to three attempts on a new thread to fetch coin info for the app id and saves the
	 * first reply with ret 1 to preferences. A null reply ends the attempts at once; an exception
	 * only uses up one attempt.
	 */
	public void getCoinRate(final Context context) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					boolean isGet = false;
					int i = 0;
					// Example: replies with ret 0 and then ret 1 use two attempts, with i ending
					// at 2 and isGet true.
					while ((i < 3) && (isGet == false)) {
						try {
							CoinInfo info = SystemService.getInstance()
									.getGameCoinInfo(GrBaseInfo.gAppId);
							if (info == null) {
								return;
							}

							if (info.getRet() == 1) {
								Log.d("GrControlCenter", "CoinInfo:" + info);
								ImageUtils.setCoinInfoToSharePreferences(context, info);
								isGet = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						i++;
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Null until a session object exists.
	 */
	public java.lang.String getFcm() {
		String result = null;
		if (GrBaseInfo.gSessionObj != null) {
			result = GrBaseInfo.gSessionObj.getFcm();
		}
		return result;

	}

	public String getGameRoleName(Context context) {
		
			return ImageUtils.getStringKeyForValue(context, "game_role");
	}

	/**
	 * Null unless isLogin holds and a session object exists, so a token without a session still
	 * gives null.
	 */
	public String getSessionId(Context context) {
		String result = null;
		if (isLogin(context) && GrBaseInfo.gSessionObj != null) {
			result = GrBaseInfo.gSessionObj.getSessionid();
		}
		return result;
	}

	public String getUserID() {
		String result = null;
		if (GrBaseInfo.gSessionObj != null) {
			result = GrBaseInfo.gSessionObj.getUid();
		}

		return result;
	}

	/**
	 * Returns 0 on success, or -5 when the app info, its context, app id or key is null; in the -5
	 * case no static state is touched. Channel id may be null.
	 */
	public int inital(final GrAppInfo appInfo) {
		int state = 0;

		if ((appInfo == null) || (appInfo.getCtx() == null)
				|| (appInfo.getAppId() == null) || (appInfo.getAppKey() == null)) {
			state = -5;
		} else {
			GrBaseInfo.gAppId = appInfo.getAppId();
			GrBaseInfo.gAppKey = appInfo.getAppKey();
			GrBaseInfo.gContext = appInfo.getCtx();
			GrBaseInfo.gChannelId = appInfo.getChannelId();
			// Drops any earlier session, so the session getters return null until a new one is
			// set.
			GrBaseInfo.gSessionObj = null;

			// Resource setup runs off the caller's thread, so it may still be running when inital
			// returns.
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					GrPlatformApplication.getApp();
					GrR.init(appInfo.getCtx());
				}
			});

			// Uploads info only when the stored upload flag is set.
			if (ImageUtils.getStringKeyForBoolValue(appInfo.getCtx(), "solsavio_is_upload")) {
				GrLoginControl.getInstance().uploadInfo(appInfo.getCtx());
			}

		}

		return state;
	}

	public boolean isContinue() {
		return isContinue;
	}

	/**
	 * Logged in means the SDK token exists with a non-zero user id; the context argument is not
	 * read.
	 */
	public boolean isLogin(Context context) {
		boolean result = false;
		if ((GRSDK.getInstance().getUToken() != null)
				&& (GRSDK.getInstance().getUToken().getUserID() != 0)) {
			result = true;
		}
		return result;
	}

	public boolean isRestartSwitchAccount() {
		return GrBaseInfo.gIsRestartWhenSwitchAccount;
	}

	/**
	 * Steps run in order: the float view is removed, teleManager and context are set for the
	 * worker, the old dialog is cancelled, the worker is queued, and then a new progress dialog is
	 * shown and the coin rate fetch starts.
	 */
	public void login(final Context context,boolean continueLogin,String phoneNumber) {
		
    	GrFloatView.getInstance().onDestroyFloatView();
    	
		teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


		this.context = context;

		CommonFunctionUtils.cancelDialog(dialog);

		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
						if (systemService == null) {
							systemService = new SystemService();
						}
						// The private key is built from the app and channel ids before the history
						// request is sent.
						String keyStr = systemService.getPrivateKey(GrBaseInfo.gAppId,GrBaseInfo.gChannelId);
						ApplicationContext.shareContext().constructPrivateKey(
								keyStr);



					// UDID is the Android id and the telephony device id joined by a hyphen.
					ApplicationContext.shareContext().UDID = Settings.System.getString(
							context.getContentResolver(), Settings.System.ANDROID_ID) + "-"
							+ teleManager.getDeviceId();

					
					// Request parameters for the history call; server_id is always "1".
					HashMap<String, String> parameters = new HashMap<String, String>();

					
					parameters.put("server_id", "1");

					
					parameters.put("appid", GrBaseInfo.gAppId);

					
					String agentId = CommonFunctionUtils.getAgentId(context);

					
					parameters.put("agent_id", agentId);

					parameters.put("placeid", CommonFunctionUtils.getSiteId(context));
					parameters.put("network", NetUtils.getNetworkStateName(context));

					
					int platformType = ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType");

					
					// The platform type preference is sent as a string; the history arrives in
					// onGrRequestFinished under task "login".
					loginService.getHistoryAccount(GrBaseInfo.gAppId, parameters,
							platformType+"", "login", GrControlCenter.this,GrBaseInfo.gChannelId);

					
					
				} catch (Exception ex) {
					ex.printStackTrace();
					// 获取失败时按无登录历史处理，关闭进度框并弹出登录框
					GrRequestSend.doGrRequestFinished("login", null, GrControlCenter.this, new WeakHandler(Looper.getMainLooper()));
				}
			}
		});

		// The new progress dialog becomes the shared one, so the next "login" result cancels it.
		dialog = new GrProgressDialog(context,GrR.style.gr_LoginDialog, "检测账号");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				
			}
		});
		dialog.show();
		
		// The coin rate fetch runs alongside the login and does not change its result.
		getCoinRate(context);

	}

	public void logout(Context context, SolsaVioCallBackListener.OnCallbackListener logoutListener) {
		if (logoutListener != null) {
			SolsaVioCallBackListener.logoutListener = logoutListener;
		}
		GrLoginControl.getInstance().startLogoutThread(context);

	}

	@Override
	public void onGrRequestFinished(final String taskName,
			final Object object) {
		// The object is cast according to the task name: a List of LoginInfo for "login" and an
		// Integer for "autoLogin". Any other task name is ignored.
		if (taskName.equals("login")) {
			CommonFunctionUtils.cancelDialog(dialog);
			WeakHandler handler = new WeakHandler(Looper.getMainLooper());

			final List<LoginInfo> list = (List<LoginInfo>) object;

			// The list can be null, as when login() reports a failed fetch.
			LoginInfo lastLoginInfo = GrLoginControl.getLastLoginInfo(context, list);

			// With the saved-login flag set, logs in again using the stored account and password
			// and routes the result through weakHandler. Otherwise the dialog shows the history
			// list if the last entry has a non-blank user, or else opens with null and true.
			if (ImageUtils.getStringKeyForBoolValue(context, "solsavio_login")) {
				GrLoginControl
						.getInstance()
						.setHandler(weakHandler)
						.startLoginThread(
								context,
								ImageUtils.getStringKeyForValue(context,
										"solsavio_account"),
								ImageUtils.getStringKeyForValue(context,
										"solsavio_password"), false, ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery")+"");
			} else if (lastLoginInfo != null && !StringHelper.isBlank(lastLoginInfo.getU())) {
				// Posted to the main looper so that the dialog is created and shown there.
				handler.post(new Runnable() {
					@Override
					public void run() {

						GrLoginControl.createLoginDialog((Activity) context,
								list, false).show();

					}
				});

			} else {
				Log.i("list is 0");

				handler.post(new Runnable() {
					@Override
					public void run() {
						GrLoginControl
								.createLoginDialog((Activity) context, null,
										true).show();

					}
				});

			}

		} else if (taskName.equals("autoLogin")) {
			CommonFunctionUtils.cancelDialog(dialog);

			// The status goes to the listener unchanged, unlike the -95 to 0 mapping in
			// weakHandler.
			final int resultStatus = (Integer) object;
			if (SolsaVioCallBackListener.onLoginProcessListener != null) {
				
				SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(resultStatus);
			}else {
				Log.d("GrControlCenter", "SolsaVioCallBackListener.mOnLoginProcessListener = null");
			}

		}

	}

	/**
	 * Sign-in after registration reuses the auto-login path.
	 */
	public void registerSuccess(Context context, String username, String password, boolean isToInputPwd) {
		autoLogin(context, username,password, isToInputPwd);

	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * The incoming dialog is cancelled before it is stored; autoLogin shows it again later.
	 */
	public void setDialog(final Dialog newDialog) {
		CommonFunctionUtils.cancelDialog(newDialog);
		dialog = newDialog;
		
	}

	/**
	 * Does nothing when no session object exists.
	 */
	public void setFcm(String paramString) {
		if (GrBaseInfo.gSessionObj != null) {
			GrBaseInfo.gSessionObj.setFcm(paramString);
		}

	}

	/**
	 * A null listener keeps the earlier exit listener.
	 */
	public void setOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener exitPlatformListener) {
		if (exitPlatformListener != null) {
			SolsaVioCallBackListener.exitPlatformListener = exitPlatformListener;
		}
	}
	
	/**
	 * A null listener keeps the earlier register listener.
	 */
	public void setRegisterListener(SolsaVioCallBackListener.OnCallbackListener listener) {
		if (listener != null) {
			SolsaVioCallBackListener.registerListener = listener;
		}
	}
	public void setRestartSwitchAccount(boolean restartSwitchAccount) {
		GrBaseInfo.gIsRestartWhenSwitchAccount = restartSwitchAccount;
	}
	
	/**
	 * Maps the API orientation constants to ActivityInfo values, and unknown values fall back to
	 * sensor. The value is only stored, and no activity is changed here.
	 */
	public void setScreenOrientation(int orientation) {
		int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		switch (orientation) {
		case GrAPI.SCREEN_ORIENTATION_PORTRAIT:
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case GrAPI.SCREEN_ORIENTATION_LANDSCAPE:
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;			
			break;
		case GrAPI.SCREEN_ORIENTATION_AUTO:
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;			
			break;

		default:
			break;
		}
		GrBaseInfo.screenOrientation = requestedOrientation;
	}
	
	/**
	 * Lazy singleton creation without synchronization.
	 */
	public static GrControlCenter getInstance() {
		if (instance == null) {
			instance = new GrControlCenter();
		}
		return instance;
	}

}
