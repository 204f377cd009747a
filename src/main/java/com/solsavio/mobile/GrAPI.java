/*
 * Single entry point a game calls into: it forwards login, logout, payment, role data and Activity
 * and Application lifecycle events to the GrConnectSDK, GrControlCenter and GRSDK singletons, and
 * keeps only a little state of its own. Initialisation goes through a permission check. grInitSDK
 * either reports -280 and starts GrConnectSDK at once, or opens the permission page with request
 * code 10027. After that page returns, grOnActivityResult uses the listener saved earlier to
 * finish the activity or to report -270 and initialise. grLogin runs a version check first and
 * logs in only from its callback. grPay refuses a second order while the static GETORDER_STATU
 * holds GETORDER_BEGIN.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * SDK API入口类. 接入流程 1.初始化 2.登录 3.充值
 */
public class GrAPI {

	/**
	 * Shared instance, built on the first getInstance call and returned by every later one; the
	 * constructor is private, so getInstance is the only way to obtain one.
	 */
	private static GrAPI commplatform = null;

	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

	public static final int SCREEN_ORIENTATION_AUTO = 2;
	/**
	 * Returned by getVersion and logged with a leading "v" by grPrintVersion, e.g. "v1.9.2".
	 */
	private final String version = "1.9.2";

	/**
	 * 充值中状态码
	 **/
	public static final int GETORDER_BEGIN = 3;
	/**
	 * 充值中完成状态码
	 **/
	public static final int GETORDER_END = 4;
	/**
	 * 充值状态
	 **/
	public static int GETORDER_STATU;

	/**
	 * 初始化Facebook失败
	 **/
	public static final int INIT_FACEBOOK_FAILED = -1;
	/**
	 * 初始化Facebook成功状态码
	 **/
	public static final int INIT_FACEBOOK_SUCCESS = 1;
	/**
	 * 初始化Facebook状态
	 **/
	public static int INIT_FACEBOOK_STATUS;

	// 权限授权，返回值判断
	private PermissionsChecker permissionsChecker;
	/**
	 * Saved by grCheckPermissions and grInitSDK so that grOnActivityResult can report to it after
	 * the permission page returns; while it is null, that branch is skipped.
	 */
	private GrSDKCallBack listener;
	private boolean isCheckVerified = false;
	/**
	 * Held only so other code can fetch it through getFcmHandler; null until grSetFcmHandler is
	 * called.
	 */
	private WeakHandler fcmHandler = null;

	public boolean getCheckVerified() {
		return isCheckVerified;
	}

	public WeakHandler getFcmHandler() {
		return fcmHandler;
	}

	public void grSetCheckVerified(boolean value) {
		this.isCheckVerified = value;
	}

	public void grSetFcmHandler(WeakHandler handler) {
		this.fcmHandler = handler;
	}

	private GrAPI() {
	}

	/**
	 * 获取GrAPI实例对象
	 * 
	 * 静态工厂方法
	 * 
	 * @return GrAPI实例对象
	 */
	public static GrAPI getInstance() {
		if (commplatform == null) {
			commplatform = new GrAPI();
		}
		return commplatform;

	}

	/**
	 * 进入权限界面
	 * 
	 * @param activity
	 *            请求权限的activity
	 */
	private void startPermissionsActivity(Activity activity) {
		// 10027 is the request code grOnActivityResult matches to recognise this page's result.
		GrCheckPermissionsActivity.startActivityForResult(activity, 10027);
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @return SDK版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 权限检测
	 * 
	 * @param activity
	 *            当前的activity
	 * @param listener
	 *            SDK回调接口
	 */
	public void grCheckPermissions(Activity activity, GrSDKCallBack listener) {
		permissionsChecker = new PermissionsChecker(activity);
		this.listener = listener;
		// A fresh checker bound to this activity is made on every call. Unlike grInitSDK, the
		// granted path here only reports -280 and does not start GrConnectSDK initialisation;
		// after the permission page, grOnActivityResult still initialises on result 10029.
		if (permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS)) {
			// 缺少权限时, 进入权限配置页面
			Log.i("enter permissions activity");
			startPermissionsActivity(activity);
		} else {
			listener.onPermissionsResult(-280);
		}
	}

	/**
	 * SDK退出
	 * 
	 * @param activity
	 */
	public void grExit(Activity activity) {
		GrConnectSDK.getInstance().sdkExit(activity);
	}

	/**
	 * 获取Account值
	 * 
	 * @param context
	 *            当前ApplicationContext
	 * @return Account
	 */
	public String grGetAccount(Context context) {
		return GrControlCenter.getInstance().getAccount(context);
	}

	/**
	 * 获取渠道ID
	 * 
	 * */
	public String grGetAgentId(Activity activity) {
		// Read anew on every call and logged under the "solsavio" tag before being returned.
		String idString = CommonFunctionUtils.getConfigIni(activity);
		Log.i("solsavio", "configid : " + idString);
		return idString;
	}

	/**
	 * 获取FCM
	 * 
	 * @return FCM
	 */
	public String grGetFcm() {
		return GrControlCenter.getInstance().getFcm();
	}

	/**
	 * 获取当前运行渠道
	 * 
	 * @param activity
	 *            当前的activity
	 * 
	 * @return grSavePlatformType保存的渠道id
	 */
	public String grGetPlatformType(Activity activity) {
		// Reads the int that grSavePlatformType stored under this key and returns it as decimal
		// text, e.g. 67 becomes "67".
		int id = ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType");

		return id + "";
	}

	/**
	 * 获取sessionid
	 * 
	 * @param context
	 *            当前ApplicationContext
	 * @return sessionid
	 */
	public String grGetSessionId(Context context) {
		return GrControlCenter.getInstance().getSessionId(context);
	}

	/**
	 * 获取uid值
	 * 
	 * @return uid
	 */
	public String grGetUid() {
		return GrControlCenter.getInstance().getUserID();
	}

	/**
	 * 权限检测->初始化SDK
	 * 
	 * @param activity
	 *            当前的activity
	 * @param listener
	 *            SDK初始化回调接口
	 */
	public void grInitSDK(Activity activity, GrSDKCallBack listener) {
		permissionsChecker = new PermissionsChecker(activity);
		this.listener = listener;
		if (permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS)) {
			// 缺少权限时, 进入权限配置页面
			Log.i("enter permissions activity");
			startPermissionsActivity(activity);
		} else {
			// 通过权限检测 进入初始化
			Log.i("enter sdk init");
			// The permission result is reported before initSDK starts, so the listener sees -280
			// ahead of anything initSDK delivers.
			listener.onPermissionsResult(-280);
			GrConnectSDK.getInstance().initSDK(activity, listener);
		}
	}

	/**
	 * 判断是否登录
	 * 
	 * @param context
	 *            当前Context
	 * @return 是否已登录
	 */
	public boolean grIsLogined(Context context) {
		return GrControlCenter.getInstance().isLogin(context);
	}

	/**
	 * sdk登陆时强制检测更新
	 * 
	 * @param activity
	 *            当前的activity
	 */
	public void grLogin(final Activity activity) {
		// When Util.isFastDoubleClick reports a repeat tap, the call returns with no toast and no
		// callback.
		if (Util.isFastDoubleClick(activity)) {
			return;
		}

		// Without a network, neither the version check nor login runs; only a toast is shown.
		if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
			ToastUtils.toastShow(activity, activity.getString(GrR.string.gr_network_error));
			return;
		}

		// Login happens only inside this callback, and it fires for every code
		// SolsaVioVisionUpdate sends except -204, including -205 and -202. No code is sent when
		// the user picks update now on an optional update, or when another check is already
		// running, so in those cases login does not start. The null user name is passed on to
		// checkAppUpdate.
		new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {

			@Override
			public void callback(int code) {
				// -204: 强制更新被取消
				if (code != -204) {
					Log.i("sdkLogin");
					GrConnectSDK.getInstance().sdkLogin(activity);
				}
			}
		}).checkUpdte(activity, null);
	}

	/**
	 * SDK登出
	 * 
	 * @param activity
	 */
	public void grLogout(Activity activity) {
		GrConnectSDK.getInstance().sdkLogout(activity);
	}

	/**
	 * 用户注销
	 * 
	 * @param context
	 *            当前的ApplicationContext
	 * @param listener
	 *            接收注销后的回调
	 */
	public void grLogout(Context context, SolsaVioCallBackListener.OnCallbackListener listener) {
		GrControlCenter.getInstance().logout(context, listener);

	}

	/**
	 * onActivityResult
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            结果码
	 * @param data
	 *            数据
	 * @param activity
	 *            当前的activity
	 */
	public void grOnActivityResult(int requestCode, int resultCode, Intent data, final Activity activity) {
		// Both branches match request code 10027 from startPermissionsActivity. Result 10028
		// finishes the activity; 10029 reports -270 and initialises with the stored listener;
		// other result codes do neither.
		if (requestCode == 10027 && resultCode == 10028) {
			activity.finish();
		} else if (requestCode == 10027 && resultCode == 10029 && listener != null) {
			listener.onPermissionsResult(-270);
			// 等待权限配置页面运行完成时 通过权限检测 进入初始化
			GrConnectSDK.getInstance().initSDK(activity, listener);
		}

		// Runs for every result, including the 10027 ones handled above, so GrConnectSDK sees them
		// too.
		GrConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The three Application hooks go to GRSDK, while the Activity hooks below go to GrConnectSDK.
	 */
	public void grOnAppAttachBaseContext(Application application, Context base) {
		GRSDK.getInstance().onAppAttachBaseContext(application, base);
	}

	public void grOnAppConfigurationChanged(Application application, Configuration newConfig) {
		GRSDK.getInstance().onAppConfigurationChanged(application, newConfig);
	}

	public void grOnAppCreate(Application application) {
		GRSDK.getInstance().onAppCreate(application);
	}

	/**
	 * onConfigurationChanged
	 * 
	 * @param newConfig
	 *            新配置
	 */
	public void grOnConfigurationChanged(Configuration newConfig) {
		GrConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 *            savedInstanceState
	 */
	public void grOnCreate(Bundle savedInstanceState) {
		// onCreate and onResume pass 10017 to isFloatHint and onPause passes 10002; each call runs
		// before the matching GrConnectSDK call.
		GrFloatViewOntouch.getInstance().isFloatHint(false, 10017);
		GrConnectSDK.getInstance().onCreate(savedInstanceState);

	}

	/**
	 * onDestroy
	 */
	public void grOnDestroy() {
		GrConnectSDK.getInstance().onDestroy();

	}

	/**
	 * onNewIntent
	 * 
	 * @param intent
	 *            intent
	 */
	public void grOnNewIntent(Intent intent) {
		GrConnectSDK.getInstance().onNewIntent(intent);

	}

	/**
	 * onPause
	 */
	public void grOnPause() {
		GrFloatViewOntouch.getInstance().isFloatHint(false, 10002);
		GrConnectSDK.getInstance().onPause();

	}

	/**
	 * onRestart
	 */
	public void grOnRestart() {
		GrConnectSDK.getInstance().onRestart();

	}

	/**
	 * onResume
	 */
	public void grOnResume() {
		GrFloatViewOntouch.getInstance().isFloatHint(false, 10017);
		GrConnectSDK.getInstance().onResume();

	}

	/**
	 * onSaveInstanceState
	 * 
	 * @param outState
	 *            outState
	 */
	public void grOnSaveInstanceState(Bundle outState) {
		GrConnectSDK.getInstance().onSaveInstanceState(outState);

	}

	/**
	 * onStart
	 */
	public void grOnStart() {
		GrConnectSDK.getInstance().onStart();

	}

	/**
	 * onStop
	 */
	public void grOnStop() {
		GrConnectSDK.getInstance().onStop();

	}

	/**
	 * 调用充值
	 * 
	 * @param params
	 *            充值订单信息
	 * @param activity
	 *            当前的activity
	 */
	public void grPay(Activity activity, GRPayParams params) {
		// The in-progress check comes first, so while GETORDER_STATU equals GETORDER_BEGIN, even a
		// logged-out user sees the repeat-order toast; login is checked only after that.
		if (GETORDER_STATU == GETORDER_BEGIN) {
			ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_ordering_please_do_not_repeat"));
		} else if (!GrControlCenter.getInstance().isLogin(activity)) {
			ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_no_login"));
		} else {
			// The flag is set before sdkPay runs and this method never clears it, so later grPay
			// calls are refused until other code assigns a different value.
			GETORDER_STATU = GETORDER_BEGIN;// 正在充值
			// Stores the role name under "game_role" before the payment starts.
			ImageUtils.setSharePreferences(activity, "game_role", params.getRoleName());
			GrConnectSDK.getInstance().sdkPay(activity, params);
		}
	}

	/**
	 * print version
	 */
	public void grPrintVersion() {
		Log.i("version", "v" + this.version);
	}

	/**
	 * 保存渠道ID
	 * 
	 * */
	public void grSavePlatformType(Activity activity) {
		// The channel id comes from manifest metadata, which is read twice; a value of 0 maps to
		// 67. E.g. SOLSAVIO_CHANNELID 12 stores 12, while 0 stores 67.
		int id = GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_CHANNELID") == 0 ? 67 : GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_CHANNELID");
		ImageUtils.setSharePreferences(activity, "solsavio_login_platformType", id);
	}

	/**
	 * 注册FCM
	 * 
	 * @param fcm
	 *            值
	 */
	public void grSetFcm(String fcm) {
		GrControlCenter.getInstance().setFcm(fcm);
	}

	/**
	 * 提交角色信息并获取客服联系方式
	 * 
	 * @param context
	 *            当前ApplicationContext
	 * @param roleid
	 *            角色id
	 * @param roleName
	 *            角色名称
	 * @param severName
	 *            服务器名称
	 */
	public void grSetGamePlayerInfo(final Context context, final String roleid, final String roleName, final String severName) {
		// Runs on the shared pool, so this method returns at once and the stored contact values
		// change later.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Sends the game id from metadata, the application name, the account from
					// GrControlCenter and the three role values.
					KfAddress kfAddress = SystemService.getInstance().getKfAddress(Util.getIntFromMateData(context, "SOLSAVIO_GAME_ID") + "", ImageUtils.getApplicationName(context), GrAPI.getInstance().grGetAccount(context), roleid, roleName, severName);
					// Only ret 1 overwrites the stored phone number and URL; any other ret keeps
					// the values saved before.
					if (kfAddress.getRet() == 1) {

						ImageUtils.setSharePreferences(context, "solsavio_kfaddress_phonenum", kfAddress.getPhonenum());
						ImageUtils.setSharePreferences(context, "solsavio_kfaddress_url", kfAddress.getContact_url());
					}
				} catch (Exception e) {
					// Any exception, such as a failed request, clears both stored values to empty
					// strings.
					ImageUtils.setSharePreferences(context, "solsavio_kfaddress_phonenum", "");
					ImageUtils.setSharePreferences(context, "solsavio_kfaddress_url", "");
				}

			}
		});
	}

	/**
	 * 注册退出监听
	 * 
	 * @param listener
	 *            退出监听器
	 */
	public void grSetOnExitPlatform(SolsaVioCallBackListener.OnExitPlatformListener listener) {
		GrControlCenter.getInstance().setOnExitPlatform(listener);
	}

	/**
	 * 注册注册账号的回调监听
	 * 
	 * @param listener
	 *            回调监听器
	 */
	public void grSetRegisterListener(SolsaVioCallBackListener.OnCallbackListener listener) {
		GrControlCenter.getInstance().setRegisterListener(listener);
	}

	/**
	 * 切换账号后是否重启游戏
	 * 
	 * @param restartSwitchAccount
	 *            true重启 false 不重启
	 */
	public void grSetRestartWhenSwitchAccount(boolean restartSwitchAccount) {
		GrControlCenter.getInstance().setRestartSwitchAccount(restartSwitchAccount);
	}

	/**
	 * 设置游戏的屏幕方向
	 * 
	 * @param screenOrientation
	 *            游戏渲染方向
	 */
	public void grSetScreenOrientation(int screenOrientation) {
		GrControlCenter.getInstance().setScreenOrientation(screenOrientation);
	}

	/**
	 * 提交角色信息
	 * 
	 * @param activity
	 * @param data
	 */
	public void grSubmitExtendData(Activity activity, GRUserExtraData data) {
		GrConnectSDK.getInstance().submitExtendData(activity, data);
	}

	/**
	 * 记录用户行为
	 * 
	 * @param behaviorType
	 *            行为类型
	 */
	public void grUploadSDKBehavior(Activity activity, int behaviorType) {
		// Same as the three-argument form, with a null behaviour state.
		GrConnectSDK.getInstance().uploadSDKBehavior(activity, behaviorType, null);
	}

	/**
	 * 记录用户行为
	 * 
	 * @param behaviorType
	 *            行为类型
	 * @param behaviourState
	 *            行为状态
	 */
	public void grUploadSDKBehavior(Activity activity, int behaviorType, String behaviourState) {
		GrConnectSDK.getInstance().uploadSDKBehavior(activity, behaviorType, behaviourState);
	}

	/**
	 * 判断是否支持第三方
	 * 
	 * @return 是否支持第三方
	 */
	public boolean isSupportThird() {
		return GrConnectSDK.getInstance().isSupportThird();
	}
}
