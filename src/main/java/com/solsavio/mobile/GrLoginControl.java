/*
 * Drives the account flows against the login and system services: login, registration,
 * random-account fetch, password change and recovery, phone binding, logout and device-info
 * upload. A lazily created singleton owns one LoginService and one SystemService, but most state
 * is static: the shared session in GrBaseInfo.gSessionObj, the optional handler, the login dialog
 * and the main-looper handler. Most request methods block on the calling thread, some run init
 * first to fill the UDID and private key, then pass the result (null after an exception) to
 * GrRequestSend.doGrRequestFinished with the main-looper handler. A successful login stores the
 * session, which the bind, password and upload calls later read.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.BBSUrl;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.util.HashMap;
import java.util.List;

public class GrLoginControl {

	private static final String TAG = "solsavio";
	private static GrLoginControl loginControl = null;
	/**
	 * Optional handler set through setHandler; when present, LoginThread posts its raw Message
	 * here instead of notifying the global login listener.
	 */
	private static WeakHandler handler;
	/**
	 * Dialog last built by createLoginDialog; clearAllDialog dismisses and drops it.
	 */
	private static GrLoginDialog loginDialog = null;
	/**
	 * Both services are created only in the private constructor, so instance methods rely on
	 * getInstance having run.
	 */
	private static LoginService loginService;
	private static SystemService systemService;

	/**
	 * Main-looper handler passed to every doGrRequestFinished call in this class.
	 */
	private static WeakHandler mainLoopHandler;

	/**
	 * Notified after each successful login, before the float view is started.
	 */
	private static GrListeners.OnLoginSendListener onLoginSendListener;

	private GrLoginControl() {
		systemService = new SystemService();
		loginService = new LoginService();
	}

	/**
	 * Dismisses any open login dialog and returns the singleton, creating it if needed, so calls
	 * can be chained.
	 */
	public static GrLoginControl clearAllDialog() {
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		return GrLoginControl.getInstance();
	}

	/**
	 * Fills the shared GrLoginDialog instance with the given account and password text; isInput is
	 * forwarded unchanged.
	 */
	public static GrLoginDialog createLoginDialog(Activity activity,
			String solsavio_login_account, String solsavio_login_password,
			boolean isInput) {
		loginDialog = GrLoginDialog.getInstance(activity);
		loginDialog.setAccountText(solsavio_login_account);
		loginDialog.setPasswordText(solsavio_login_password);
		loginDialog.setIsInput(isInput);
		return loginDialog;
	}

	/**
	 * Prefills the dialog from the first entry of listLog, or from an empty LoginInfo when the
	 * list is null or empty, then hands the whole list to the dialog.
	 */
	public static GrLoginDialog createLoginDialog(Activity activity,
			List<LoginInfo> listLog, boolean isInput) {
		loginDialog = GrLoginDialog.getInstance(activity);
		LoginInfo info = getLastLoginInfo(activity, listLog);
		loginDialog.setAccountText(info.getU());
		loginDialog.setPasswordText(info.getP());
		loginDialog.setIsInput(isInput);
		GrLoginDialog.setList(listLog);
		return loginDialog;
	}

	/**
	 * Creates the singleton and the main-looper handler together on first use.
	 */
	public static GrLoginControl getInstance() {
		if (loginControl == null) {
			synchronized (GrLoginControl.class) {
				loginControl = new GrLoginControl();
				mainLoopHandler = new WeakHandler(Looper.getMainLooper());
			}
		}
		return loginControl;
	}

	/**
	 * Returns the first list element; for a null or empty list a fresh LoginInfo is returned, so
	 * callers never receive null.
	 */
	public static LoginInfo getLastLoginInfo(Context context,
			List<LoginInfo> listLog) {
		LoginInfo loginInfo = new LoginInfo();
		if (listLog != null && listLog.size() > 0) {
			loginInfo = listLog.get(0);
			Log.i(TAG, "u:" + loginInfo.getU() + ", ");
		}
		return loginInfo;
	}

	/**
	 * Builds the handler on demand if getInstance has not yet run, so callers always get a
	 * non-null handler.
	 */
	public static WeakHandler getMainLoopHandler(){
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	/**
	 * Does work only while the shared context lacks a UDID or a private key: it fetches the key
	 * for the app and channel ids, then builds the UDID. Exceptions propagate, and every caller
	 * here catches them. If the key is stored but reading the ids throws, the UDID stays null and
	 * the next call repeats the whole block.
	 */
	private void init(Context context) throws Exception{
			if (ApplicationContext.shareContext().UDID == null|| ApplicationContext.shareContext().privateKey == null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String resultPrivateKey = systemService.getPrivateKey(GrBaseInfo.gAppId, GrBaseInfo.gChannelId);
				ApplicationContext.shareContext().constructPrivateKey(resultPrivateKey);
				String androidId= Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
				String imei=telephonyManager.getDeviceId();
				// The UDID joins the two ids with a hyphen, e.g. android id a1b2 and device id
				// 3579 give a1b2-3579.
				String udidTmp=androidId+"-"+imei;
				ApplicationContext.shareContext().UDID = udidTmp;
			}
	}

	public static void setOnLoginSendListener(GrListeners.OnLoginSendListener onLoginSendListener) {
		GrLoginControl.onLoginSendListener = onLoginSendListener;
	}

	/**
	 * LoginThread finishes on a worker thread, so the float view is started through runOnUiThread;
	 * any exception is printed and swallowed.
	 */
	private void startFloatViewService(final Activity context) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					GrFloatView.getInstance().startFloatView(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Blocks the caller's thread; on an exception the callback receives a null BBSUrl.
	 */
	public void getBBSAdress(String token,String requestTag,GrRequestCallback requestCallback) {
		BBSUrl resultBbs = null;
		try {
			resultBbs = systemService.getBBSUrl(token,
					GrBaseInfo.gChannelId);
		} catch (Exception e) {
			e.printStackTrace();
			com.solsavio.mobile.log.Log.d(TAG, "getBBSAdress exception:" + e.toString());
		}
		GrRequestSend.doGrRequestFinished(requestTag, resultBbs, requestCallback, getMainLoopHandler());
	}

	public WeakHandler getHandler() {
		return handler;
	}

	/**
	 * Requests a generated account using placement and device fields; if init throws, the request
	 * is skipped and the callback receives null.
	 */
	public void getRandomAccount(Context context,String requestTag,GrRequestCallback requestCallback) {
		FastRegResult resultFast = null;
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", GrBaseInfo.gAppId);
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("network", NetUtils.getNetworkStateName(context));
			map.put("screen_resolution",PhoneModel.screen_resolution);
			map.put("system", PhoneModel.system);
			map.put("processor_model", PhoneModel.processor_model);
			// The battery level is read from preferences as an int and sent as its decimal string,
			// e.g. 57 becomes "57".
			map.put("battery", ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "");
			map.put("channel_id",GrBaseInfo.gChannelId+"");
			resultFast = systemService.getRandomAccount(map);
		} catch (Exception e) {
			resultFast = null;
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, resultFast, requestCallback, getMainLoopHandler());
	}

	/**
	 * Unlike the callback-based methods, returns the result directly; null means the request
	 * threw.
	 */
	public CommenHttpResult getRegisterVericationCode(Context context,String phoneNumber) {
		CommenHttpResult resultPhone = null;
		try {
			resultPhone = loginService.getRegisterVerificationCode(GrBaseInfo.gAppId, phoneNumber, GrBaseInfo.gChannelId, NetUtils.getNetworkStateName(context));
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.d(TAG, "getRegisterVericationCode exception:" + e.toString());
			e.printStackTrace();
		}
		com.solsavio.mobile.log.Log.d("gaoreregister", "getRegisterVericationCode:"+resultPhone);
		return resultPhone;
	}

	/**
	 * Stores the handler statically, so it is shared by every caller, and returns the singleton
	 * for chaining.
	 */
	public GrLoginControl setHandler(WeakHandler handler) {
		GrLoginControl.handler = handler;
		return GrLoginControl.getInstance();
	}
	
	/**
	 * Synchronous counterpart of LoginThread. A typed password (isInput true) is sent as is with
	 * EncryptType.no and hashed only for storage; otherwise the password is the MD5 value saved by
	 * an earlier login and is sent with EncryptType.md5.
	 */
	public void startAutoLogin(Context context,String account,String pwd,boolean isInput,String battery,String requestTag,GrRequestCallback requestCallback){
		LoginReturn resultLog = null;
		int ret=0;
		try {
			init(context);
			 resultLog = loginService.login(account, pwd, isInput?EncryptType.no:EncryptType.md5, GrBaseInfo.gAppId, CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context),
					CommonFunctionUtils.getSolsavioGameVersion(context), GrBaseInfo.gChannelId, battery,NetUtils.getNetworkStateName(context));
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.d(TAG, "LoginThread exception:" + e.toString());
			e.printStackTrace();
		}
		// If the login threw, resultLog is null and ret stays 0, which the mapping below turns
		// into -100.
		com.solsavio.mobile.log.Log.d("activity", "status:" + resultLog);
		if (resultLog!=null) {
			if (resultLog .getRet()== 1) {
				GrBaseInfo.gSessionObj = resultLog;
				ret = -95;
				ImageUtils.setSharePreferences(context, "solsavio_account",
						account);
				ImageUtils.setSharePreferences(context, "solsavio_password",
						isInput ? MD5.getMD5String(pwd) : pwd);
				if (onLoginSendListener != null) {
					onLoginSendListener.onLoginSendListenr();
				}
				// The cast runs outside the try, so on success context must be an Activity or the
				// exception escapes before the callback is reached.
				startFloatViewService((Activity)context);
			} else {
				if (resultLog .getError() == -5) {
					ret = -97;
				} else if (resultLog .getRet() == -2) {
					ret = -96;
				} else {
					ret = -99;
				}
			}
		}
		// -95: success -> 0, -97: wrong account or password -> -5, anything else -> -100
		int resultCode=-100;
		if (ret==-95 ) {
			resultCode=0;
		}
		if (ret==-97 ) {
			resultCode= -5;
		}
		GrRequestSend.doGrRequestFinished(requestTag, resultCode, requestCallback, getMainLoopHandler());
	}

	public void startChangePassword(Context context,String account, String old_pass,
			String new_pass,String requestTag,GrRequestCallback requestCallback) {
		CommenHttpResult result = null;
		try {
			// Uses the account saved in preferences, not the account argument, and needs a
			// session: with gSessionObj null the exception is caught and the callback receives
			// null.
			result = loginService.changePassword(ImageUtils.getStringKeyForValue(context, "solsavio_account"),
					old_pass, new_pass, GrBaseInfo.gAppId, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, result, requestCallback, getMainLoopHandler());
	}

	/**
	 * Asynchronous variant run on the shared pool; it reports through the static
	 * changePasswordListener instead of a request callback.
	 */
	public void startChangePasswordThread(final Context ctx,final String account,final String pass,final String newpass) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = -99;
				try {
					init(ctx);
					CommenHttpResult result = loginService.changePassword(
							ImageUtils.getStringKeyForValue(ctx, "solsavio_account"), pass, newpass, GrBaseInfo.gAppId,GrBaseInfo.gSessionObj.getSessionid(),GrBaseInfo.gChannelId);
					if (result .getRet()== 1) {
						status = result .getRet();
					} else {
						// status is 1 on success or the server's error code otherwise; it stays
						// -99 when init or the request throws.
						status = result .getError();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// -83: password changed, -84: failed
				int resultCode=-84;
				if (status==-99) {
					resultCode=-84;
				}
				if (status==-1) {
					resultCode=-84;
				}
				// Only status 1 maps to -83; every other value, including any server error code,
				// keeps the -84 default.
				if (status==1) {
					resultCode=-83;
				}
				if (SolsaVioCallBackListener.changePasswordListener != null) {
					SolsaVioCallBackListener.changePasswordListener.callback(resultCode);
				}
			}
		});
	}

	/**
	 * Needs a session id, which startFindPasswordCode stores on success; without any session the
	 * call throws inside the try and the callback receives null.
	 */
	public void startFindPassword(Context context,String account, String newPassword,
			 String requestTag,GrRequestCallback requestCallback) {
		CommenHttpResult result = null;
		try {
			result = loginService.findPassword(account, newPassword, GrBaseInfo.gAppId, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, result, requestCallback, getMainLoopHandler());
	}

	public void startFindPasswordCode(Context context,String account,String phone,String requestTag,GrRequestCallback requestCallback){
		CommenHttpResult resultCommen = null;
		try {
			resultCommen = loginService.findPasswordCode(account, phone, GrBaseInfo.gAppId, GrBaseInfo.gChannelId);
			// On ret 1 the returned session id is saved, creating a bare LoginReturn when nobody
			// is logged in, so the later code check and password reset can send it.
			if (resultCommen.getRet() == 1) {
				if (GrBaseInfo.gSessionObj == null) {
					LoginReturn mReturn = new LoginReturn();
					mReturn.setSessionid(resultCommen.getSessionid());
					GrBaseInfo.gSessionObj = mReturn;
				} else {
					GrBaseInfo.gSessionObj.setSessionid(resultCommen.getSessionid());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.solsavio.mobile.log.Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, resultCommen, requestCallback, getMainLoopHandler());
	}

	public void startGetBinding(Context context,String code,String requestTag,GrRequestCallback requestCallback) {
		CommenHttpResult result = null;
		try {
			// Confirms the binding with the entered code; the session must exist, otherwise the
			// callback receives null.
			result = loginService.bindPhone(GrBaseInfo.gAppId, code, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, result, requestCallback, getMainLoopHandler());
	}

	public void startGetBindingCode(Context context,final String number,String requestTag,GrRequestCallback requestCallback) {
		CommenHttpResult result = null;
		try {
			// Requests a binding code for the account saved in preferences, combined with the
			// given number and the current session.
			result = loginService.bindPhoneCode(ImageUtils.getStringKeyForValue(context, "solsavio_account"), GrBaseInfo.gAppId, number, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, result, requestCallback, getMainLoopHandler());
	}

	/**
	 * Records the network name in PhoneModel, then logs in on a new LoginThread; the outcome
	 * arrives through the handler or the login listener, not a return value.
	 */
	public void startLoginThread(Context context,String account,String password,boolean isInput,String battery){
		PhoneModel.network=NetUtils.getNetworkStateName(context);
		LoginThread loginThread=new LoginThread(context,account,password,isInput,battery);
		loginThread.start();
	}

	/**
	 * Logs out on a new thread using uid and uname from the session; with no session the exception
	 * is caught and ret keeps its -2 default.
	 */
	public void startLogoutThread(final Context ctx) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = -2;
				try {
					init(ctx);
					ret = loginService.logout(GrBaseInfo.gAppId, GrBaseInfo.gChannelId, GrBaseInfo.gSessionObj.getUid(), GrBaseInfo.gSessionObj.getUname(), CommonFunctionUtils.getAgentId(ctx),
							CommonFunctionUtils.getSiteId(ctx));
				} catch (Exception e) {
					e.printStackTrace();
					com.solsavio.mobile.log.Log.d(TAG, "startLogoutThread exception:" + e.toString());
				}
				com.solsavio.mobile.log.Log.d(TAG, "logout status : " + ret);
				int resultCode=-82;
				// ret 1 maps to -81; anything else, including the -2 default, maps to -82.
				if (ret == 1) {
					resultCode=-81;
				}else {
					resultCode=-82;
				}
				if (SolsaVioCallBackListener.logoutListener != null) {
					SolsaVioCallBackListener.logoutListener.callback(resultCode);
				}
			}
		}).start();
	}

	public void startPasswordCodeCheck(Context context,String account, String number,String verificationCode,String requestTag,GrRequestCallback requestCallback) {
		CommenHttpResult result = null;
		try {
			// With no session yet (no verification code requested), a local result with ret -300
			// and a message asking to get the code first is returned without contacting the
			// server.
			if (GrBaseInfo.gSessionObj == null) {
				result = new CommenHttpResult();
				result.setRet(-300);
				result.setMsg("请先获取验证码");
			} else {
				result = loginService.findPasswordCodeCheck(account, number, verificationCode, GrBaseInfo.gAppId, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
			}
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, result, requestCallback, getMainLoopHandler());
	}

	/**
	 * Returns the RegisterModel directly, null if the request threw. The server receives the
	 * register token, password and code; only on ret 1 is the account saved to preferences.
	 */
	public RegisterModel startPhoneRegister(Context context, String account, String password,String vericationCode,String phoneNumber,String registerToken) {
		RegisterModel resultReg = null;
		int status = -99;
		try {
			resultReg = loginService.registerByPhone(GrBaseInfo.gAppId, registerToken, password, vericationCode, GrBaseInfo.gChannelId, NetUtils.getNetworkStateName(context));
			if (resultReg .getRet()== 1) {
				status = 1;
			} else {
				status = resultReg .getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status == 1) {
			ImageUtils.setSharePreferences(context, "solsavio_account", account);
		}
		return resultReg;
	}

	/**
	 * Sends the account, password and a map of placement and device fields; the callback receives
	 * the RegisterModel, or null when init or the request throws.
	 */
	public void startRegister(Context context, String account, String password,String requestTag,GrRequestCallback requestCallback){
		RegisterModel resultReg = null;
		int status = -99;
		try {
			init(context);
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", GrBaseInfo.gAppId);
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("corps_id", CommonFunctionUtils.getCorpsId(context));
			map.put("network",NetUtils.getNetworkStateName(context));
			map.put("battery", ImageUtils .getIntKeyForValue(context,"solsavio_phone_battery") + "");
			resultReg = loginService.register(account, password, map, PhoneModel.app_version, CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context), GrBaseInfo.gChannelId);
			if (resultReg .getRet()== 1) {
				status = 1;
			} else {
				status = resultReg .getError();
			}
		} catch (Exception e) {
			com.solsavio.mobile.log.Log.i(TAG, "注册 exception:" + e.toString());
		}
		GrRequestSend.doGrRequestFinished(requestTag, resultReg, requestCallback, getMainLoopHandler());
	}

	/**
	 * Gathers device details on the pool thread, then uploads them with the current session id.
	 */
	public void uploadInfo(final Context ctx){
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String imei = PhoneBaseInfoHelper.getIMEI(ctx);
				String netWorkType = PhoneBaseInfoHelper.getNetWorkType(ctx);
				String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
				String cpuCores = PhoneBaseInfoHelper.getNumCpuCores() + "";
				String totalMemory = PhoneBaseInfoHelper.getTotalMemory(ctx);
				// The IP string is converted by ip2int and sent as that number's decimal string.
				String ip = CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(ctx)) + "";
				// Index 1 of the getSysVersion array is sent as the Android version.
				String androidVersion = PhoneBaseInfoHelper.getSysVersion(ctx)[1];
				String agentId = CommonFunctionUtils.getAgentId(ctx);
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("imei", imei);
				map.put("networkType", netWorkType);
				map.put("cpuHz", cpuHz);
				map.put("cpuCores", cpuCores);
				map.put("totalMemory", totalMemory);
				map.put("ipAdress", ip);
				map.put("androidVersion", androidVersion);
				map.put("agent_id", agentId);
				int status = 0;
				try {
					init(ctx);
					status = systemService.uploadBaseInfo(map, GrBaseInfo.gSessionObj.getSessionid(), GrBaseInfo.gChannelId);
				} catch (Exception e) {
					com.solsavio.mobile.log.Log.d(TAG, "uploadInfo exception:" + e.toString());
				}
				com.solsavio.mobile.log.Log.d(TAG, "uploadStatus: " + status);
				// solsavio_is_upload becomes false only after status 1; it is set true otherwise,
				// including when init or the session lookup throws and status stays 0.
				if (status == 1) {
					ImageUtils.setSharePreferences(ctx, "solsavio_is_upload", false);
				} else {
					ImageUtils.setSharePreferences(ctx, "solsavio_is_upload", true);
				}
			}
		});
	}

	/**
	 * Performs the login off the caller's thread and reports either through the static handler or
	 * through the global login process listener.
	 */
	public class LoginThread extends Thread {
		private String account;
		private String password;
		private boolean isInput;
		private Context context;
		private String battery;

		public LoginThread(Context context,String account, String password, boolean isInput,String battery) {
			this.account = account;
			this.password = password;
			this.isInput = isInput;
			this.context = context;
			this.battery = battery;
		}

		@Override
		public void run() {
			LoginReturn resultLog = null;
			int ret = 0;
			// The message carries the raw ret code in what and, when a response exists, the
			// LoginReturn in obj; handler users see the -95 to -99 codes, not the reduced result
			// code.
			Message message=new Message();
			try {
				init(context);
				resultLog = loginService.login(account, password, isInput?EncryptType.no:EncryptType.md5, GrBaseInfo.gAppId, CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context),
						CommonFunctionUtils.getSolsavioGameVersion(context), GrBaseInfo.gChannelId, battery,NetUtils.getNetworkStateName(context));
			} catch (Exception e) {
				com.solsavio.mobile.log.Log.d(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}
			com.solsavio.mobile.log.Log.i(TAG, "status:" + resultLog);
			// A null result means the request threw: ret -99, reported to the listener as -3.
			if (resultLog==null) {
				ret = -99;
			}else {
				message.obj=resultLog;
				if (resultLog .getRet()== 1) {
					GrBaseInfo.gSessionObj = resultLog;
					ret = -95;
					ImageUtils.setSharePreferences(context, "solsavio_account",
							account);
					ImageUtils.setSharePreferences(context, "solsavio_password",
							isInput ? MD5.getMD5String(password) : password);
					// solsavio_login is set true on success only when Util.getIntFromMateData
					// returns 1 for SOLSAVIO_VERSION_TAG; every failure branch sets it false.
					if (Util.getIntFromMateData(context, "SOLSAVIO_VERSION_TAG")==1) {
						ImageUtils.setSharePreferences(context, "solsavio_login", true);
					}
					if (onLoginSendListener != null) {
						onLoginSendListener.onLoginSendListenr();
					}
					startFloatViewService((Activity)context);
				} else {
					// Error -5 gives -97, error -2 gives -96 and anything else -98; -96 and -98
					// both reduce to -100 below.
					if (resultLog .getError() == -5) {
						ret = -97;
						ImageUtils.setSharePreferences(context, "solsavio_login", false);
					} else if (resultLog .getError() == -2) {
						ret = -96;
						ImageUtils.setSharePreferences(context, "solsavio_login", false);
					} else {
						ret = -98;
						ImageUtils.setSharePreferences(context, "solsavio_login", false);
					}
				}
			}
			// -95: success -> 0, -99: no response -> -3, -97: wrong account or password -> -5, anything else -> -100
			int resultCode=-100;
			if (ret==-95 ) {
				resultCode=0;
			}
			if (ret==-97 ) {
				resultCode= -5;
			}
			if (ret==-99) {
				resultCode=-3;
			}
			message.what=ret;
			// Exactly one channel is notified: the handler takes precedence, and the listener is
			// used only when no handler is set.
			if (handler != null) {
				handler.sendMessage(message);
			} else {
				if (SolsaVioCallBackListener.onLoginProcessListener != null) {
					SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(resultCode);
				}
			}
		}
	}

}
