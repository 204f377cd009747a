/*
 * Connects a game's Activity to the GRSDK layer and routes login, payment, logout, exit and role
 * reporting either through a third-party plugin or through a built-in login and pay flow. initSDK
 * stores the activity and the game's callback, installs one GRSDK listener, and loads game info.
 * It then asks the server on a background thread which login platform applies. The "login" reply
 * sets loginPlatformFlag and isGetLoginType, which later decide the path for each user action.
 * Payment is a chain: sdkPay stores params, getOrderId requests an order, the "order" reply fills
 * the order fields and calls doPay, and the "pay" reply picks a dialog by channel key. State lives
 * in the single instance's fields plus the static SDKCallBack, so initSDK must run before anything
 * that reaches SDKCallBack.
 */
package com.solsavio.game.sdk.connect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solsavio.game.sdk.GRInitResult;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPayResult;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKListener;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrPayVivoControl;
import com.solsavio.mobile.GrPayXiaomiControl;
import com.solsavio.mobile.GrPayYsdkControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.service.GrAppInfoService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.dialog.GrPayVivoDialog;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.SolsavioManage;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GrRequestCallback so that every PayService request started here reports back to this
 * same object through onGrRequestFinished, told apart only by the request key string given when
 * the request was started.
 */
public class GrConnectSDK implements GrRequestCallback {
	
	/**
	 * Activity used by toasts, dialogs and preference writes inside callbacks; set by initSDK and
	 * replaced again by getOrderId, so payment replies attach to the activity that started the
	 * payment.
	 */
	private Activity activity;
	private static GrConnectSDK instance;
	/**
	 * The game's callback, stored by initSDK; it is static, so it is shared by every GrConnectSDK
	 * object, not only the one getInstance returns.
	 */
	private static GrSDKCallBack SDKCallBack;
	/**
	 * Upper price limit checked when the pay reply arrives: a price of 20001 only shows a toast,
	 * while exactly 20000 goes on to a pay dialog.
	 */
	private final int maxPrice = 20000;
	/**
	 * Reply values of the login-type query: "-1" means the lookup failed, "1" selects the built-in
	 * platform, and any other value is treated as the third-party platform.
	 */
	private final String FAILPLATFORM = "-1";
	private final String THIRDPLATFORM = "0";
	private final String GRPLATFORM = "1";
	private String agentId;
	private String siteId;
	private String deviceId;
	/**
	 * Starts as THIRDPLATFORM, so before the login-type reply arrives, logout, exit checks and
	 * role submission already take the third-party path.
	 */
	private String loginPlatformFlag = THIRDPLATFORM;
	/**
	 * Becomes true once a login-type reply other than "-1" has been handled; while it is false,
	 * sdkLogin re-runs the query instead of logging in.
	 */
	private boolean isGetLoginType = false;
	/**
	 * Set when sdkLogin runs before the login type is known, so that the login-type reply can
	 * start the login itself and then clear the flag.
	 */
	private boolean isLoginAfter = false;
	/**
	 * Order values copied from the "order" reply's data object; orderid is also sent with the
	 * pay-finish report in the listener's code 10 case.
	 */
	private String orderid = "";
	private String ext = "";
	private String paid_amount = "";
	private String discount = "";
	/**
	 * At most one progress dialog exists: showProgressDialog does nothing while one is held, and
	 * hideProgressDialog nulls the field so the next show builds a fresh dialog.
	 */
	private GrProgressDialog loadingDialog = null;
	/**
	 * Parameters of the current payment, stored by sdkPay and then completed with order id,
	 * extension, discount, paid amount and hide flags as the replies arrive.
	 */
	private GRPayParams params;
	/**
	 * Latest role data from submitExtendData, used when building the order request and passed to
	 * the pay dialogs; it stays null until role data has been submitted.
	 */
	private GRUserExtraData extraData;
	
	public GrConnectSDK() {
		
	}

	/**
	 * Returns the shared object and creates it on the first call; the constructor is public, so
	 * other objects can exist, but they share only SDKCallBack.
	 */
	public static GrConnectSDK getInstance() {
		// 单例模式
		if (instance == null) {
			instance = new GrConnectSDK();
		}
		return instance;
	}
	
	/**
	 * Runs the login-type query on the SDK thread pool with game id, cached platform type,
	 * agentId, siteId, channel key and game version. The answer comes back to onGrRequestFinished
	 * under the key "login". agentId and siteId come from setGameInfo, so that method must have
	 * run first.
	 */
	private void getLoginType(final Activity activity) {
		// 获取登录平台类型
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String versionCode = CommonFunctionUtils
						.getSolsavioGameVersion(activity);
				PayService.getInstance().getLoginPlatformFlag(
						GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID")
						+ "",
						ImageUtils.getIntKeyForValue(activity,
								"solsavio_login_platformType")
						+ "",
						agentId,
						siteId,
						GRHttpUtils.getStringFromMateData(activity,
								"SOLSAVIO_CHANNEL_KEY")
						+ "", versionCode, "login",
						GrConnectSDK.this);
			}
		});
	}
	
	/**
	 * 拼接登录参数
	 */
	private String getSolsavioLoginParam(String openid, String sessionid,
			String uuid, String agent_id, String site_id, String platflag) {

		// Builds one flat JSON object with six string keys. A null argument leaves its key out,
		// because JSONObject.put with a null value removes the key. A put failure is only printed,
		// and the caller still gets the keys that were added before it.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid", openid);
			jsonObject.put("sessionid", sessionid);
			jsonObject.put("uuid", uuid);
			jsonObject.put("agent_id", agent_id);
			jsonObject.put("site_id", site_id);
			jsonObject.put("platflag", platflag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Compared with the SOLSAVIO_CHANNEL_KEY metadata in the "pay" branch to choose a
	 * channel-specific pay dialog; any other channel key takes the final default branch with
	 * GrPayDialog.
	 */
	private final String CHANNELKEY_TENCENTSDK = "YSDK";
	private final String CHANNELKEY_VIVOSDK = "Vivosdk";
	private final String CHANNELKEY_OPPOSDK = "Opposdk";
	private final String CHANNELKEY_HUAWEISDK = "Huaweisdk";
	private final String CHANNELKEY_XIAOMISDK = "Xiaomisdk";
	
	
	/**
	 * 网络请求回调
	 */
	@Override
	public void onGrRequestFinished(String requestKey, Object responseResult) {
		// Dispatches on the request key: "login" comes from getLoginType, "order" from getOrderId
		// and "pay" from doPay. Any other key is ignored.
		if (requestKey.equals("login")) {
			String strReturn = (String)responseResult;
			// A null reply means no answer and shows a network-error toast. A "-1" reply only
			// clears isGetLoginType, so a later sdkLogin runs the query again.
			if (strReturn != null) {
				if (!strReturn.equals(FAILPLATFORM)) {
					isGetLoginType = true;
					Log.i("solsavio", "isGetLoginType : "+isGetLoginType);
					// For "1", the built-in platform reports through the GRSDK listener with codes
					// 1 and 34, which setCallBackListener turns into SDKCallBack.onInitResult(0)
					// and onInitUserPluginResult(34). The third-party branch instead calls
					// GRSDK.init, which reports its own result.
					if (strReturn.equals(GRPLATFORM)) {
						// 如果平台类型为1，那么就是gaore平台渠道
						SolsavioManage.getInstance().activateGame(activity);
						loginPlatformFlag = GRPLATFORM;
						GRSDK.getInstance().onResult(1, "init success");
						GRSDK.getInstance().onResult(34, "not init userPlugin");
					} else {
						SolsavioManage.getInstance().activateGame(activity);
						loginPlatformFlag = THIRDPLATFORM;
						 GRSDK.getInstance().init(activity);
					}
					// Both platform branches set up the addiction check before any deferred login
					// starts.
					SolsavioAddictionCheck.getInstance().init();
					// A login requested before the type was known runs now. isGetLoginType is
					// already true at this point, so sdkLogin takes the real login path instead of
					// queueing another query, and the flag is cleared afterwards.
					if (isLoginAfter) {
						sdkLogin(activity);
						isLoginAfter = false;
					}
				} else {
					isGetLoginType = false;
				}

			} else {
				ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_network_error"));
			}
		} else if (requestKey.equals("order")) {
			String result = (String) responseResult;
			// Whatever the reply holds, it closes the progress dialog opened by getOrderId and
			// marks order fetching as ended in GrAPI.GETORDER_STATU.
			hideProgressDialog(activity);
			GrAPI.GETORDER_STATU = GrAPI.GETORDER_END;
			// Only replies beginning with "{" are parsed; other text, and a null reply, end the
			// order step with no message.
			if (result != null && result.startsWith("{")) {
				// 如果是json数据
				JSONObject object = null;
				try {
					object = new JSONObject(result);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				String ret = object.optString("ret");
				try {
					// For ret "1", the data field is itself a JSON string and is parsed again. Its
					// four values go into both the fields and params, and the order id is cached
					// before doPay runs on the UI thread to ask which pay channel to use.
					if (ret.equals("1")) {
						String datas = object.optString("data");
						JSONObject dataObj = new JSONObject(datas);
						orderid = dataObj.optString("orderID");
						paid_amount = dataObj.optString("paid_amount");
						discount = dataObj.optString("discount");
						ext = dataObj.optString("ext");
						params.setOrderID(orderid);
						params.setExtension(ext);
						params.setDiscount(discount);
						params.setPaid_amount(paid_amount);
						// 缓存订单号
						ImageUtils.setSharePreferences(activity,
								"solsavio_orderid", orderid);
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								doPay(activity);
							}
						});
						
					} else if (ret.equals("0")) {
						// ret为0时，根据popup字段弹出防沉迷框或提示信息
						int popup = object.getInt("popup");
						// addictionShow is called with 0 here. A ret other than "1" or "0" does
						// nothing further.
						if (popup == 1) {
							SolsavioAddictionCheck.getInstance().addictionShow(activity, 0);
						} else {
							ToastUtils.toastShow(activity, object.getString("msg"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else if (requestKey.equals("pay")) {
			// Any non-null reply other than "-1" counts as usable. The price limit is checked
			// before the channel key, so for example a price of 30000, above maxPrice 20000, never
			// opens a dialog.
			String strReturn = (String) responseResult;
			if (strReturn == null || strReturn.equals(FAILPLATFORM)) {
				ToastUtils.toastShow(activity, GrRUtil.getString(activity, "gr_network_error"));
			} else {
				if (params.getPrice() > maxPrice) {
					ToastUtils
							.toastShow(activity, "充值金额过大，请重新选择");
				} else {
					// The SOLSAVIO_CHANNEL_KEY metadata picks the pay branch. In each branch result
					// "1" opens that channel's dialog and any other result falls back to
					// SolsavioPay.pay. When the reply has no ratio, it defaults to 100.
					if (GRHttpUtils.getStringFromMateData(activity,
							"SOLSAVIO_CHANNEL_KEY").equals(CHANNELKEY_TENCENTSDK)) {
						// 如果渠道是腾讯SDK
						if (strReturn != null && strReturn.startsWith("{")) {
							JSONObject object = null;
							try {
								object = new JSONObject(strReturn);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							String result = object.optString("result");
							// This branch reads isalipay and ratio from the top level rather than
							// from a payinfo object, and passes both to its dialog factory along
							// with params and extraData.
							int alipaystate = object.optInt("isalipay");
							int ratio = object.optInt("ratio", 100);
							if (result.equals("1")) {
								// 调用腾讯SDK充值
						GrPayYsdkControl.createPayYsdkDialog(activity,
								mSolsaVioCallBackOnPayProcessListener, params,
								extraData, ratio, alipaystate).show();
							} else {
						// Posted with runOnUiThread, so SolsavioPay.pay runs on the main thread
						// whichever thread delivered the reply.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i("solsavio", "t pay : ");
								SolsavioPay.getInstance().pay(params);

							}
						});
					}
				}
			} else if (GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_CHANNEL_KEY").equals(CHANNELKEY_VIVOSDK)) {
				// 如果是vivo渠道SDK
			if (strReturn != null && strReturn.startsWith("{")) {
				JSONObject object = null;
				try {
					object = new JSONObject(strReturn);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String result = object.optString("result");
				// payinfo is read before result is checked, but its hide_alipay and hide_wx values
				// are used only when result is "1".
				JSONObject payinfo = object.optJSONObject("payinfo");
				if (result.equals("1")) {
					int ratio = object.optInt("ratio", 100);
					// 是否隐藏支付宝
					int hide_alipay = payinfo.optInt("hide_alipay");
					// 是否隐藏微信
					int hide_wx = payinfo.optInt("hide_wx");
					GrPayVivoControl.createPayVivoDialog(activity,
							mSolsaVioCallBackOnPayProcessListener, params,
							extraData, ratio, hide_alipay, hide_wx).show();
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("solsavio", "t pay : ");
							SolsavioPay.getInstance().pay(params);

						}
					});
				}
			}
		} else if (GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_CHANNEL_KEY").equals(CHANNELKEY_OPPOSDK)) {
			// 如果是Oppo渠道SDK
			if (strReturn != null && strReturn.startsWith("{")) {
				JSONObject object = null;
				try {
					object = new JSONObject(strReturn);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String result = object.optString("result");
				JSONObject payinfo = object.optJSONObject("payinfo");
				if (result.equals("1")) {
					int ratio = object.optInt("ratio", 100);
					// 是否隐藏支付宝
					int hide_alipay = payinfo.optInt("hide_alipay");
					// 是否隐藏微信
					int hide_wx = payinfo.optInt("hide_wx");
					// 如果状态码为1的话，就使用OPPO平台
					GrPayVivoDialog dialog = new GrPayVivoDialog(activity,
							mSolsaVioCallBackOnPayProcessListener, params,
							extraData, ratio, hide_alipay, hide_wx);
					dialog.show();
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("solsavio", "t pay : ");
							SolsavioPay.getInstance().pay(params);

						}
					});
				}
			}
		} else if (GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_CHANNEL_KEY").equals(CHANNELKEY_HUAWEISDK)) {
			// 如果是华为渠道SDK
			if (strReturn != null && strReturn.startsWith("{")) {
				JSONObject object = null;
				try {
					object = new JSONObject(strReturn);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String result = object.optString("result");
				JSONObject payinfo = object.optJSONObject("payinfo");
				if (result.equals("1")) {
					int ratio = object.optInt("ratio", 100);
					// 是否隐藏支付宝
					int hide_alipay = payinfo.optInt("hide_alipay");
					// 是否隐藏微信
					int hide_wx = payinfo.optInt("hide_wx");
					// Same dialog class and arguments as the previous channel branch.
					GrPayVivoDialog dialog = new GrPayVivoDialog(
							activity, mSolsaVioCallBackOnPayProcessListener,
							params, extraData, ratio, hide_alipay, hide_wx);
					dialog.show();
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("solsavio", "t pay : ");
							SolsavioPay.getInstance().pay(params);

						}
					});
				}
			}
		} else if (GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_CHANNEL_KEY").equals(CHANNELKEY_XIAOMISDK)) {
			// 如果是小米渠道SDK
			if (strReturn != null && strReturn.startsWith("{")) {
				JSONObject object = null;
				try {
					object = new JSONObject(strReturn);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String result = object.optString("result");
				JSONObject payinfo = object.optJSONObject("payinfo");
				if (result.equals("1")) {
					int ratio = object.optInt("ratio", 100);
					// 是否隐藏支付宝
					int hide_alipay = payinfo.optInt("hide_alipay");
					// 是否隐藏微信
					int hide_wx = payinfo.optInt("hide_wx");
					// 创建小米支付Dialog
					GrPayXiaomiControl.createPayXiaomiDialog(activity,
							mSolsaVioCallBackOnPayProcessListener, params,
							extraData, ratio, hide_alipay, hide_wx).show();
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("solsavio", "t pay : ");
							SolsavioPay.getInstance().pay(params);

						}
					});
				}
			}
		} else {
			// Unlike the channel branches, the three hide flags, including hide_union_pay, are
			// copied onto params before result is checked, so both the dialog and the fallback
			// payment see them.
			if (strReturn != null && strReturn.startsWith("{")) {
				JSONObject object = null;
				try {
					object = new JSONObject(strReturn);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String result = object.optString("result");
				JSONObject payinfo = object.optJSONObject("payinfo");
				params.setHideAlipay(payinfo.optInt("hide_alipay"));
				params.setHideWx(payinfo.optInt("hide_wx"));
				params.setHideUpmp(payinfo.optInt("hide_union_pay"));
				// For result "1", GrPayDialog opens and the price is cached in shared preferences
				// after show is called.
				if (result.equals("1")) {
					GrPayDialog dialog = new GrPayDialog(activity,
							mSolsaVioCallBackOnPayProcessListener, params,
							extraData);
					dialog.show();
					// 缓存充值面额
					ImageUtils.setSharePreferences(activity,
							"solsavio_pay_price", params.getPrice());
				} else {
					// 默认支付方式
					int alipay_way = object.optInt("alipay_way");
					// The fallback path caches alipay_way and the three hide flags in shared
					// preferences before SolsavioPay.pay runs.
					ImageUtils.setSharePreferences(activity,
							"solsavio_alipay_way", alipay_way);
					int hide_alipay = payinfo.optInt("hide_alipay");
					int hide_wx = payinfo.optInt("hide_wx");
					int hide_upmp = payinfo.optInt("hide_union_pay");
					ImageUtils.setSharePreferences(activity,
							"solsavio_hide_alipay", hide_alipay);
					ImageUtils.setSharePreferences(activity,
							"solsavio_hide_wx", hide_wx);
					ImageUtils.setSharePreferences(activity,
							"solsavio_hide_upmp", hide_upmp);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Log.i("solsavio", "t pay : ");
							SolsavioPay.getInstance().pay(params);
						}
					});
				}
			}
		}
		}
		
		}
	}
	
	}

	/**
	 * Reads the width of the decor view's first child inside view.post, because the measured width
	 * is only set after layout. It is cached in shared preferences as solsavio_main_width.
	 */
	private void setChildAt0Width(final Activity activity) {
		ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
		final View view = vp.getChildAt(0);
		view.post(new Runnable() {
			@Override
			public void run() {
				int width = view.getMeasuredWidth();
				ImageUtils.setSharePreferences(activity,
						"solsavio_main_width", width);
			}
		});
	}
	/**
	 * 支付流程回调
	 */
	
    private SolsaVioCallBackListener.OnPayProcessListener mSolsaVioCallBackOnPayProcessListener = new SolsaVioCallBackListener.OnPayProcessListener() {
		@Override
		public void finishPayProcess(int code) {
			// Only code 0 is forwarded, as GRSDK result 10, which the listener turns into a
			// pay-finish report and SDKCallBack.onPayResult(-62). Any other code is ignored.
			switch (code) {
			case 0:
				GRSDK.getInstance().onResult(10, "pay success");
				break;
			}
		}
    };
	
	/**
	 * Installs one GRSDKListener that turns GRSDK results into calls on the static SDKCallBack. It
	 * reads SDKCallBack only when events arrive, and initSDK stores the callback before calling
	 * this method.
	 */
	private void setCallBackListener(final Activity activity) {
		// 设置回调监听
		GRSDK.getInstance().setSDKListener(
				new GRSDKListener() {
					@Override
					public void onResult(int code, String msg) {
						// Codes 2 and 5 are only logged. Codes 10 and 11 become pay results -62
						// and -61. Codes -81, 33 and 34 are passed on unchanged. Unlisted codes
						// fall to default and are logged.
						switch (code) {
						case 1:
							SDKCallBack.onInitResult(0);
							Log.i("solsavio", "onResult:init success");
							break;
						case 2:
							Log.i("solsavio", "onResult:init fail");
							break;
						case 5:
							Log.i("solsavio", "onResult:login fail");
							break;
						case 10:
							SolsavioIM.getInstance().publishPayFinish(orderid, "log", 1);
							SDKCallBack
									.onPayResult(-62);
							break;
						case 11:
							SDKCallBack
									.onPayResult(-61);
							break;
						case 7:
							Log.i("solsavio", "CODE_UNLOGIN");
							SDKCallBack.onLoginCancel();
							break;
						case -81:
							SDKCallBack
									.onLogoutResult(code);
							break;
						case 33:
							SDKCallBack
									.onInitUserPluginResult(code);
							break;
						case 34:
							SDKCallBack
									.onInitUserPluginResult(code);
							break;
						default:
							Log.i("solsavio", "code :" + code);
							break;
						}
					}

					@Override
					public void onAuthResult(final GRToken authResult) {
						// On success it closes the progress dialog, hands the token to the game,
						// and marks the platform login as successful in shared preferences before
						// the checks that follow.
						if (authResult.isSuc()) {
							try {
								Log.i("solsavio", "get Token success !");
								hideProgressDialog(activity);
								SDKCallBack.onLoginResult(authResult);
								ImageUtils.setSharePreferences(activity,
										"GR_COM_PLATFORM_SUCCESS", true);
								
								// Only the built-in platform takes the verification switch from
								// the session object: 1 turns it on and any other value turns it
								// off. On the third-party path, GrAPI keeps whatever setting it
								// already had.
								if (loginPlatformFlag.equals(GRPLATFORM)) {
									int check_open = GrBaseInfo.gSessionObj.getCheck_verified();
									if (check_open == 1) {
										GrAPI.getInstance().grSetCheckVerified(true);
									} else {
										GrAPI.getInstance().grSetCheckVerified(false);
									}
								}
								
								// When verification is on, the addiction check starts with the
								// platform flag parsed as an int, so it receives 0 or 1.
								if (GrAPI.getInstance().getCheckVerified()) {
									// 防沉迷
									SolsavioAddictionCheck.getInstance().start(activity, Integer.valueOf(loginPlatformFlag));
								}
								SolsavioAddictionCheck.getInstance().ageWarnTipsDismiss(activity);
								Log.i("solsavio", "dismiss age warn tips");
								SolsavioIM.getInstance().publishLogin(authResult.getUsername(), "log", 1);
								// The update check's callback body is empty, so its result code is
								// not acted on here.
								SolsaVioVisionUpdate solsaVioVisionUpdate = new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {
									
									@Override
									public void callback(int code) {
										
									}
								});
								solsaVioVisionUpdate.checkUpdte(activity, authResult.getUsername());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// A failed token closes the progress dialog and shows its message, and
							// only when there is one. No game callback fires.
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Log.i("solsavio", "get Token fail !");
									hideProgressDialog(activity);
									if (authResult.getMsg() != null) {
										ToastUtils.toastShow(activity,
												authResult.getMsg());
									}
								}
							});
							
						}

					}

					@Override
					public void onLogout() {
						// On the UI thread it tells the game -81, clears the platform-success
						// flag, reports LOGOUT, and shows the age warning again ahead of the next
						// login.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								android.util.Log.i("solsavio", "logout sdk inner");
								SDKCallBack
								.onLogoutResult(-81);
								ImageUtils.setSharePreferences(activity,
										"GR_COM_PLATFORM_SUCCESS", false);
								// 上报注销
								SolsavioIM.getInstance().publishMessage("LOGOUT", "log", 1);
				    			// 出现年龄警告框
				    			SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
							}
						});
						
						
					}

					// Left empty; init and login reach the game through onResult codes and
					// onAuthResult instead.
					@Override
					public void onInitResult(GRInitResult result) {
						
					}

					@Override
					public void onLoginResult(String result) {
					}

					@Override
					public void onPayResult(GRPayResult result) {
						// The posted runnable is empty, so pay results arriving here reach the
						// game only through onResult codes 10 and 11.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
							}
						});
					}

				});
	}
	
	/**
	 * 初始化游戏信息
	 */
	private void setGameInfo(final Activity activity) {
		// Builds the app info from manifest metadata and hands it to GrControlCenter before the
		// contact lookup and the id fields below. A channel metadata value of 12 gives "12".
		GrAppInfo appInfo = new GrAppInfo();
		appInfo.setCtx(activity);
		appInfo.setAppId(GRHttpUtils.getIntFromMateData(activity,
				"SOLSAVIO_GAME_ID") + "");
		appInfo.setAppKey(GRHttpUtils.getStringFromMateData(activity,
				"SOLSAVIO_APP_KEY"));
		// 未配置渠道号时默认为67
		appInfo.setChannelId((GRHttpUtils.getIntFromMateData(activity,
				"SOLSAVIO_CHANNELID") == 0 ? 67 : GRHttpUtils
				.getIntFromMateData(activity, "SOLSAVIO_CHANNELID")) + "");
		GrControlCenter.getInstance().inital(appInfo);
		// Starts a background lookup of support contact details and caches them in shared
		// preferences for later use.
		if (appInfo.getChannelId() != null) {
			// 获取客服信息并缓存
			SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						KfAddress kfAddress = SystemService.getInstance()
								.getKfAddress(
										GRHttpUtils.getIntFromMateData(
												activity, "SOLSAVIO_GAME_ID")
												+ "",
										ImageUtils.getApplicationName(activity),
										"123456789", "", "", "");
						// Only ret 1 stores the four values; any other ret leaves earlier cached
						// values in place.
						if (kfAddress.getRet() == 1) {
							ImageUtils.setSharePreferences(activity,
									"solsavio_kfaddress_phonenum",
									kfAddress.getPhonenum());
							ImageUtils.setSharePreferences(activity,
									"solsavio_kfaddress_url",
									kfAddress.getContact_url());
							ImageUtils.setSharePreferences(activity,
									"solsavio_kfqqaddress_url",
									kfAddress.getQq_url());
							ImageUtils.setSharePreferences(activity,
									"solsavio_kfaddress_state",
									kfAddress.getState());
						}
					} catch (Exception e) {
						// On an exception, the phone number and both URLs are cached as empty
						// strings and the state as 1.
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfaddress_phonenum", "");
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfaddress_url", "");
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfqqaddress_url", "");
						ImageUtils.setSharePreferences(activity,
								"solsavio_kfaddress_state", 1);
					}
				}
			});
		}
		// These three fields are sent by getLoginType and by the built-in login parameters, so
		// they must be set before getLoginType runs, as initSDK orders it.
		agentId = CommonFunctionUtils.getAgentId(activity);
		siteId = CommonFunctionUtils.getSiteId(activity);
		deviceId = Util.getDeviceParams(activity);
	}
	
	
	/**
	 * 初始化SDK
	 */
	public void initSDK(Activity activity, GrSDKCallBack callBack) {
		
		// 获取当前的主体Activity
		this.activity = activity;
		// 初始化SDK
		GRSDK.getInstance().setMainContext(activity);
		// 获取手机设备信息
		Util.setGrPhoneModel(activity);
		// 初始化上报SDK
		SolsavioIM.getInstance().init(activity);
		// 重置平台登录成功标记
		ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", false);
		// 注册电池电量广播
		activity.getApplication().registerReceiver(
				new GrBatteryReceiver(),
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Both setup checks only log and toast; initialization goes on either way, and the log
		// line after them is printed in every case.
		if (null == GRSDK.getInstance().application) {
			Log.e("solsavio", "don't have onAppCreate");
			ToastUtils.toastShow(activity,
					"请在application类接入onAppCreate方法并在manifest.xml中注册application");
		}
		if (null == GRSDK.getInstance().developInfo
				|| GRSDK.getInstance().domainInfo == null) {
			Log.e("solsavio", "don't have onAppAttachBaseContext");
			ToastUtils.toastShow(activity,
					"请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application");
		}
		Log.e("solsavio", "application is already");
		// 设置GR主View的宽度
		setChildAt0Width(activity);
		// 存储平台类型，0为第三方平台，1为GR平台
		GrAPI.getInstance().grSavePlatformType(activity);
		// 打印版本号
		GrAPI.getInstance().grPrintVersion();
		// 保存sdk回调
		SDKCallBack = callBack;
		// 设置回调监听
		setCallBackListener(activity);
		// 初始化游戏信息
		setGameInfo(activity);
		// 获取游戏App相关信息
		GrAppInfoService appInfo = new GrAppInfoService(activity);
		// getLoginType is called after setGameInfo because it sends the agentId and siteId set
		// there.
		appInfo.getAppInfoThread();
		// 获取登陆类型
		getLoginType(activity);
		// 开启上报线程
		SolsavioIM.getInstance().start();
	}
	
	/**
	 * 退出游戏
	 */
	public void sdkExit(final Activity activity) {
		// 上报点击退出
		GrAPI.getInstance().grUploadSDKBehavior(
				activity,
				44);
		Log.i("solsavio", "exit");
		// When the platform is third-party and its plugin supports "exit", the plugin handles
		// exit. Otherwise GrExitDialog is shown, and on confirm it stops reporting, removes the
		// float view, blanks the token and calls SDKCallBack.onExit.
		if (isSupportExit()) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SolsavioUser.getInstance().exit();
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					GrExitDialog exitDialog = new GrExitDialog(activity,
							new GrExitDialog.GrExitListener() {
								
								@Override
								public void exitSuccess(int code) {
									// 用户点击确认退出游戏上报
									GrAPI.getInstance()
											.grUploadSDKBehavior(
													activity,
													48);
									SolsavioIM.getInstance().stop();
									// 注销flaotView
									GrFloatView.getInstance().onDestroyFloatView();
									// 注销SDK
									if (GRSDK.getInstance().getUToken() != null) {
										GRSDK.getInstance().getUToken()
												.setExtension(null);
										GRSDK.getInstance().getUToken()
												.setSdkUserID(null);
										GRSDK.getInstance().getUToken()
												.setSdkUsername(null);
										GRSDK.getInstance().getUToken()
												.setSuc(false);
										GRSDK.getInstance().getUToken()
												.setToken(null);
										GRSDK.getInstance().getUToken()
												.setUserID(0);
										GRSDK.getInstance().getUToken()
												.setUsername(null);
									}
									SDKCallBack.onExit();
								}
							});
					exitDialog.show();
				}
			});
		}
	}
	
	/**
	 * 是否走第三方渠道（登录类型已知且不是GR平台）
	 */
	public boolean isSupportThird() {
		// For example, before the login-type reply isGetLoginType is false, so this returns false
		// even though loginPlatformFlag starts as THIRDPLATFORM.
		return isGetLoginType && loginPlatformFlag.equals(THIRDPLATFORM);
	}
	
	private boolean isSupportExit() {
		// Returns false on the built-in platform without asking the plugin, so sdkExit shows its
		// own dialog there.
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			return SolsavioUser.getInstance().isSupport("exit");
		}
		return false;
	}
	
	/**
	 * 登陆sdk
	 */
	public void sdkLogin(final Activity activity) {
		
		// 出现年龄警告框
		SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
		// If the type is unknown, the query runs again and isLoginAfter makes its reply call
		// sdkLogin a second time, which shows the age warning again.
		if (!isGetLoginType) {
			Log.i("solsavio", "getlogin type fail");
			isLoginAfter = true;
			getLoginType(activity);
		} else {	
			// Third-party logins go to the plugin on the UI thread. Otherwise the game notice is
			// shown, and its listener drives the built-in login.
			if (loginPlatformFlag == THIRDPLATFORM) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SolsavioUser.getInstance().login();
					}
				});
				
			} else {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GrShowGameNotice.getInstance().show(activity, new SolsaVioCallBackListener.OnLoginProcessListener() {
							
							@Override
							public void finishLoginProcess(int statu) {
								// Status 0 shows a progress dialog and passes a JSON login
								// parameter with platflag "1" to GRSDK; onAuthResult closes that
								// dialog when the token arrives. Status -1 sends the game a
								// cancel.
								switch (statu) {
								case 0:
									// 开始校验公司登录账号密码
									showProgressDialog(activity, "正在登陆游戏服务器，请稍后");
									String param = getSolsavioLoginParam(
											GrBaseInfo.gSessionObj.getUname(),
											GrBaseInfo.gSessionObj.getSessionid(),
											deviceId, agentId, siteId,
											GRPLATFORM);
									
									GRSDK.getInstance().onLoginResult(param, activity);
									break;
								case -1:
									SDKCallBack.onLoginCancel();
									break;
								}
							}
							
							@Override
							public void finishLogoutProcess(int code) {
								// Blanks the token fields, then GRSDK.onLogout reaches the
								// listener's onLogout, which tells the game -81.
								if (GRSDK.getInstance().getUToken() != null) {
									GRSDK.getInstance().getUToken()
											.setExtension(null);
									GRSDK.getInstance().getUToken()
											.setSdkUserID(null);
									GRSDK.getInstance().getUToken()
											.setSdkUsername(null);
									GRSDK.getInstance().getUToken()
											.setSuc(false);
									GRSDK.getInstance().getUToken()
											.setToken(null);
									GRSDK.getInstance().getUToken()
											.setUserID(0);
									GRSDK.getInstance().getUToken()
											.setUsername(null);
								}
								GRSDK.getInstance().onLogout();
							}
						});
					}
				});
			}
		}
	}
	
	/**
	 * 调用SDK注销
	 */
	public void sdkLogout(final Activity activity) {
		Log.i("solsavio", "logout");
		// Third-party logout goes through the plugin. GR logout clears the token and reports the
		// logout (-81, and the platform login flag cleared) only when a token exists.
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().logout();
		} else {
			// 公司渠道的注销
			GrAPI.getInstance().grLogout(activity, new SolsaVioCallBackListener.OnCallbackListener() {
				
				@Override
				public void callback(int code) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The float view is removed on every callback, before the token check.
							GrFloatView.getInstance().onDestroyFloatView();
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken()
										.setExtension(null);
								GRSDK.getInstance().getUToken()
										.setSdkUserID(null);
								GRSDK.getInstance().getUToken()
										.setSdkUsername(null);
								GRSDK.getInstance().getUToken()
										.setSuc(false);
								GRSDK.getInstance().getUToken()
										.setToken(null);
								GRSDK.getInstance().getUToken()
										.setUserID(0);
								GRSDK.getInstance().getUToken()
										.setUsername(null);
								Log.i("solsavio", "logout game inner");
								GRSDK.getInstance().onLogout();
								
							}
						}
					});
				}
			});
		}
		
	}
	
	/**
	 * Queries the charge platform flag on the thread pool with the logged-in username and both
	 * device-id values; the reply arrives under "pay". It calls getUToken().getUsername()
	 * directly, so a token must exist by then.
	 */
	private void doPay(final Activity activity) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR
		.execute(new Runnable() {
			@Override
			public void run() {
				String versionCode = CommonFunctionUtils
						.getSolsavioGameVersion(activity);
				PayService.getInstance()
						.getChargePlatformFlag(
								GRHttpUtils.getIntFromMateData(
										activity,
										"SOLSAVIO_GAME_ID")
										+ "",
								ImageUtils.getIntKeyForValue(
										activity,
										"solsavio_login_platformType")
										+ "",
								GRSDK.getInstance()
										.getUToken().getUsername(),
								CommonFunctionUtils
										.getAgentId(activity),
								CommonFunctionUtils
										.getSiteId(activity),
								GRHttpUtils.getStringFromMateData(activity,
										"SOLSAVIO_CHANNEL_KEY")
										+ "",
								versionCode, loginPlatformFlag,
								Util.getDeviceParams(activity),
								Util.getMSADeviceParams(activity),
								"pay", GrConnectSDK.this);
			}
		});
	}
	
	/**
	 * 充值接口
	 */
	public void sdkPay(final Activity activity, GRPayParams params) {
		
		// Only stores params and starts the order request; the pay dialog appears after both the
		// order reply and the pay reply have arrived.
		this.params = params;
		// 初始化支付订单
		getOrderId(activity);
	}
	
	private String getThirdPayParam(Activity activity) {

		JSONObject jsonObject = new JSONObject();
		try {
			if (extraData != null) {
				// Role fields are added only when submitExtendData has stored role data; vip_level
				// still comes from params rather than from the role data.
				jsonObject
						.put("role_create_time",
								extraData.getRoleCreateTime() + "")
						.put("fight", extraData.getPower() + "")
						.put("role_career", extraData.getProfession() + "");
				// Gender "男" maps to 1, "女" to 2, and any other text to 0.
				int gender = 0;
				if (extraData.getGender().equals("男")) {
					gender = 1;
				} else if (extraData.getGender().equals("女")) {
					gender = 2;
				}
				jsonObject.put("role_sex", gender + "")
						.put("vip_level", params.getVip() + "")
						.put("remain_currency", extraData.getMoneyNum() + "");

			}
			// Token fields are read without a null check, and a null extension is sent as the text
			// "null" because of the + "" concatenation. openkey is read from shared preferences.
			jsonObject.put("openid", GRSDK.getInstance()
					.getUToken().getSdkUserID())
					.put("uuid", Util.getDeviceParams(activity))
					.put("userID",
							GRSDK.getInstance().getUToken().getUserID())
					.put("roleName", params.getRoleName())
					.put("role_id", params.getRoleId())
					.put("roleLevel", params.getRoleLevel() + "")
					.put("serverID", params.getServerId())
					.put("server_name", params.getServerName())
					.put("money", params.getPrice() + "")
					.put("product_id", params.getProductId())
					.put("product_name", params.getProductName())
					.put("product_desc", params.getProductDesc())
					.put("ext", params.getExtension() + "")
					.put("openkey",
							ImageUtils.getStringKeyForValue(activity,
									"YSDK_OPENKEY") + "");
		} catch (Exception e) {
			// On an exception, the keys added so far are still returned as the request body.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	private void showProgressDialog(Activity activity, String content) {
		// A second call while a dialog is up keeps the first dialog and its text. The dialog
		// cannot be cancelled and its cancel listener is empty, so only hideProgressDialog closes
		// it.
		if (loadingDialog == null) {
			loadingDialog = new GrProgressDialog(
					activity, android.R.style.Theme_Dialog,
					content);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
			loadingDialog.show();
		}
	}
	
	private void hideProgressDialog(Activity activity) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	private void getOrderId(final Activity activity) {
		// Replaces the stored activity so the replies to this payment use the paying activity; the
		// progress dialog opened here closes when the "order" reply arrives.
		this.activity = activity;
		showProgressDialog(activity, "正在获取订单号，请稍后...");
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR
				.execute(new Runnable() {
					@Override
					public void run() {
						// Sends the GrBaseInfo app id, key and channel with the JSON from
						// getThirdPayParam; the key "order" routes the reply to the order branch.
						PayService.getInstance().getThirdOrderId(
								GrBaseInfo.gAppId, GrBaseInfo.gAppKey,
								GrBaseInfo.gChannelId,
								getThirdPayParam(activity),
								CommonFunctionUtils
										.getSolsavioGameVersion(activity),
								CommonFunctionUtils
										.getAgentId(activity),
								CommonFunctionUtils
										.getSiteId(activity),
								"order", GrConnectSDK.this);
					}
				});
	}
	
	/**
	 * 上报角色数据
	 * 
	 * @param extraData
	 */
	public void submitExtendData(final Activity activity,
			GRUserExtraData extraData) {
		
		// Stored first, so later order and pay dialogs use this latest role data.
		this.extraData = extraData;
		// Player info is set only on entering the game; a failure there is printed and does not
		// stop the steps after it.
		if (extraData.getDataType() == GRUserExtraData.TYPE_ENTER_GAME) {
			// 进入游戏时设置玩家信息
			try {
				GrAPI.getInstance().grSetGamePlayerInfo(activity, extraData.getRoleID(), extraData.getRoleName(),
						extraData.getServerName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// 第三方渠道提交角色数据
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().submitExtraData(extraData);
		}
		// The switch only logs; every data type is uploaded below.
		switch (extraData.getDataType()) {
		case GRUserExtraData.TYPE_ENTER_GAME:
			Log.i("solsavio", "enter game");
			break;
		case GRUserExtraData.TYPE_CREATE_ROLE:
			Log.i("solsavio", "create role");
			break;
		case GRUserExtraData.TYPE_EXIT_GAME:
			Log.i("solsavio", "exit");
			break;
		case GRUserExtraData.TYPE_LEVEL_UP:
			Log.i("solsavio", "leavel up");
			break;
		case GRUserExtraData.TYPE_SELECT_SERVER:
			Log.i("solsavio", "proxy");
			break;
		default:
			break;
		}
		Log.i("solsavio",
				"createroletime : " + extraData.getRoleCreateTime());
		// Without a token, uid and uname are both sent as "nologin".
		upDataToServer(activity, extraData,
				ImageUtils.getIntKeyForValue(activity,
						"solsavio_login_platformType")
						+ "",
				(GRSDK.getInstance().getUToken() == null ? "nologin"
						: GRSDK.getInstance().getUToken()
								.getUserID() + ""),
				(GRSDK.getInstance().getUToken() == null ? "nologin"
						: GRSDK.getInstance().getUToken()
								.getUsername() + ""));
	}

	/**
	 * Sends role data with this device's facts to the backend.
	 */
	public void upDataToServer(Activity activity, GRUserExtraData extraData,
			String platformType, String uid, String uname) {
		// Collects device facts at call time. The battery value is the integer cached under
		// solsavio_phone_battery, sent as text.
		String agent_id = CommonFunctionUtils
				.getAgentId(activity);
		String site_id = CommonFunctionUtils
				.getSiteId(activity);
		String networkName = NetUtils
				.getNetworkStateName(activity);
		String displayMetrics = ScreenUtils
				.getScreenResolution(activity);
		String phoneSystemVersion = Build.VERSION.RELEASE;
		String battery = ImageUtils.getIntKeyForValue(
				activity, "solsavio_phone_battery")
				+ "";
		// 获取CPUName
		String cpuName = PhoneBaseInfoHelper.getCpuName(activity);
		// 获取基带版本
		String baseband = PhoneBaseInfoHelper
				.getBaseband_Ver();
		
		// Missing or "0" site and agent ids are only logged; the upload still goes out with those
		// values.
		if (site_id == null || "0".equals(site_id)
				|| "".equals(site_id)) {
			Log.i("feng", "不存在sid");
		}
		if (agent_id == null || "0".equals(agent_id)
				|| "".equals(agent_id)) {
			Log.i("feng", "不存在uid");
		}
		SystemService.getInstance().upDataToServer(extraData,
				GRHttpUtils.getIntFromMateData(activity,
						"SOLSAVIO_GAME_ID")
						+ "",
				platformType, uid, uname, agent_id,
				site_id, networkName, displayMetrics,
				phoneSystemVersion, battery, cpuName,
				baseband);
	}
	
	public GrSDKCallBack getCallBackListener() {
		// Returns the stored callback, or null before initSDK has run.
		if (SDKCallBack != null) {
			return SDKCallBack;
		}
		return null;
	}
	
	public void uploadSDKBehavior(final Activity activity, int actionId,
			String actionParameter) {
		// actionParameter is stored in the did field of the behavior record.
		GRSDKBehavior behavior = new GRSDKBehavior();
		behavior.setSdk_action_id(actionId);
		behavior.setDid(actionParameter);
		
		String tySiteId = CommonFunctionUtils
				.getSiteId(activity);
		String tyUserId = CommonFunctionUtils
				.getAgentId(activity);
		if (tySiteId == null || "0".equals(tySiteId)
				|| "".equals(tySiteId)) {
			Log.i("feng", "不存在sid");
		}
		if (tyUserId == null || "0".equals(tyUserId)
				|| "".equals(tyUserId)) {
			Log.i("feng", "不存在uid");
		}
		// Logged-in users are reported with their token's id and name; otherwise uid "0" and user
		// name "null" are sent.
		if (GrAPI.getInstance().grIsLogined(activity)) {
			behavior.setUid(GRSDK.getInstance().getUToken()
					.getUserID()
					+ "");
			behavior.setUser_name(GRSDK.getInstance()
					.getUToken().getUsername() + "");
		} else {
			behavior.setUid("0");
			behavior.setUser_name("null");
		}
		
		// Refreshes the shared PhoneModel.network before copying it; the other PhoneModel values
		// are copied as they were last filled.
		PhoneModel.network = NetUtils
				.getNetworkStateName(activity);
		// agent_id receives tyUserId, which holds the value read by getAgentId.
		behavior.setAgent_id(tyUserId);
		behavior.setSite_id(tySiteId);
		behavior.setDevice_id(PhoneModel.device_id);
		behavior.setChannel_id(GrBaseInfo.gChannelId);
		behavior.setGame_id(GrBaseInfo.gAppId);
		behavior.setDevice_brand(PhoneModel.device_brand);
		behavior.setDevice_model(PhoneModel.device_model);
		behavior.setSystem_version(PhoneModel.system);
		behavior.setNetwork(PhoneModel.network);
		behavior.setApp_version(PhoneModel.app_version);
		behavior.setOaid(PhoneModel.oaid);
		behavior.setMemory(PhoneModel.memory);
		behavior.setRemain_memory(PhoneModel.remain_memory);
		behavior.setCpu_name(PhoneModel.processor_model);
		behavior.setCpu_count(PhoneModel.cpu_count);
		behavior.setCpu_max_frequency(PhoneModel.cpu_max_frequency);
		behavior.setDisk_size(PhoneModel.disk_size);
		behavior.setRemain_disk_size(PhoneModel.remain_disk_size);
		behavior.setResolution(PhoneModel.screen_resolution);
		SystemService.getInstance()
				.upDataSDKBehaviorToServer(behavior);
	}
	
	/***************************************************************************/
	
	/**
	 * 生命周期接口，同步转发给GRSDK
	 */

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		GRSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		GRSDK.getInstance().onCreate(savedInstanceState);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		
		GRSDK.getInstance().onConfigurationChanged(newConfig);
	}
	
	public void onDestroy() {
		
		GRSDK.getInstance().onDestroy();
	}
	
	public void onNewIntent(Intent intent) {
		
		GRSDK.getInstance().onNewIntent(intent);
	}
	
	public void onPause() {
		
		GRSDK.getInstance().onPause();
	}
	
	public void onRestart() {
		
		GRSDK.getInstance().onRestart();
	}
	
	public void onResume() {
		
		GRSDK.getInstance().onResume();
	}
	
	public void onSaveInstanceState(Bundle outState) {
		
		GRSDK.getInstance().onSaveInstanceState(outState);
	}
	
	public void onStart() {
		
		GRSDK.getInstance().onStart();
	}
	
	public void onStop() {
		
		GRSDK.getInstance().onStop();
	}
	
}
