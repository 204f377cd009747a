package com.solsavio.sdk.net.service;

import android.os.Looper;
import android.os.Message;

import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.BBSUrl;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统接口：版本更新、私钥、一键注册、客服、游戏币、消息、礼包、实名认证、数据上报
 */
public class SystemService extends BaseService {

	private static final String TAG = "SystemService";
	private static SystemService instance;
	/**
	 * Created on first use and bound to the main looper, whatever thread calls first.
	 */
	private static WeakHandler mainLoopHandler;

	public SystemService() {
	}

	public static synchronized SystemService getInstance() {
		if (instance == null) {
			instance = new SystemService();
		}
		return instance;
	}

	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	/**
	 * 签名与时间参数，签名规则同LoginService
	 */
	private StringBuilder signed(String appid, String action) {
		// Sign and time use the same millisecond value, so they describe one instant.
		long time = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder();
		builder.append("sign=");
		builder.append(MD5.getMD5String(String.format(KEY, appid) + time));
		builder.append("&time=");
		builder.append(time);
		// When action is null, no "do" parameter is sent.
		if (action != null) {
			builder.append("&do=");
			builder.append(action);
		}
		return builder;
	}

	/**
	 * Null values are sent as empty. If encoding fails, the raw value is appended.
	 */
	private static void param(StringBuilder builder, String key, Object value) {
		builder.append("&").append(key).append("=");
		try {
			builder.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
		} catch (Exception e) {
			builder.append(value);
		}
	}

	private String post(String url, StringBuilder builder) throws Exception {
		// The body is sent exactly as built, with "utf8" as the charset.
		HttpCallResult result = callHttpRequestAndResponse(url, "utf8", builder.toString(), HttpMethod.POST);
		transformsException(result);
		return result.result;
	}

	/**
	 * 检查版本更新
	 */
	public GrNewAppVersionInfo checkAppUpdate(String appId, String gameVersion, String deviceParams, String userName) throws Exception {
		// No action, so no "do" parameter. The endpoint is UPDATE_URL rather than BASE_URL.
		StringBuilder builder = signed(appId, null);
		param(builder, "appid", appId);
		param(builder, "game_version", gameVersion);
		param(builder, "uuid", deviceParams);
		param(builder, "uname", userName);
		builder.append(PhoneModel.getBase());
		return (GrNewAppVersionInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GrNewAppVersionInfo.class), post(UPDATE_URL, builder));
	}

	/**
	 * 获取加密设备号用的私钥
	 */
	public String getPrivateKey(String appId, String channelId) throws Exception {
		StringBuilder builder = signed(appId, "getkey");
		param(builder, "appid", appId);
		param(builder, "channelID", channelId);
		builder.append(PhoneModel.getBase());
		// Returns the raw response text, not a parsed bean.
		return post(BASE_URL, builder);
	}

	/**
	 * 获取论坛地址
	 */
	public BBSUrl getBBSUrl(String token, String channelId) throws Exception {
		StringBuilder builder = signed(GrBaseInfo.gAppId, "bbs");
		param(builder, "appid", GrBaseInfo.gAppId);
		param(builder, "token", token);
		param(builder, "channelID", channelId);
		builder.append(PhoneModel.getBase());
		return (BBSUrl) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(BBSUrl.class), post(BASE_URL, builder));
	}

	/**
	 * 一键注册，服务器生成账号密码
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> params) throws Exception {
		// The signature uses the "appid" entry of params. If that entry is absent, null is passed
		// to signed.
		StringBuilder builder = signed(params.get("appid"), "fastreg");
		param(builder, "os", "android");
		param(builder, "uuid", encryptUDID());
		// HashMap order is unspecified, so the order of these pairs is not fixed. A key that is
		// also added above, such as "os", is sent twice.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			param(builder, entry.getKey(), entry.getValue());
		}
		builder.append(PhoneModel.getBase());
		return (FastRegResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class), post(BASE_URL, builder));
	}

	/**
	 * 上传设备基础信息，返回1为成功
	 */
	public int uploadBaseInfo(HashMap<String, String> params, String sessionId, String channelId) throws Exception {
		StringBuilder builder = signed(GrBaseInfo.gAppId, "upload_base_info");
		param(builder, "appid", GrBaseInfo.gAppId);
		param(builder, "phpsessid", sessionId);
		param(builder, "channelID", channelId);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			param(builder, entry.getKey(), entry.getValue());
		}
		builder.append(PhoneModel.getBase());
		CommenHttpResult rtn = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), post(BASE_URL, builder));
		// Only ret is returned. Other fields of the reply are dropped.
		return rtn.getRet();
	}

	/**
	 * 获取游戏币信息
	 */
	public CoinInfo getGameCoinInfo(String appId) throws Exception {
		StringBuilder builder = signed(appId, "coin");
		param(builder, "appid", appId);
		builder.append(PhoneModel.getBase());
		return (CoinInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CoinInfo.class), post(BASE_URL, builder));
	}

	/**
	 * 获取客服信息
	 */
	public KfAddress getKfAddress(String gameId, String appName, String account, String roleId, String roleName, String serverName) throws Exception {
		// Signed with gameId as the appid and with no "do" parameter.
		StringBuilder builder = signed(gameId, null);
		param(builder, "appid", gameId);
		param(builder, "app_name", appName);
		param(builder, "uname", account);
		param(builder, "role_id", roleId);
		param(builder, "role_name", roleName);
		param(builder, "server_name", serverName);
		builder.append(PhoneModel.getBase());
		return (KfAddress) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(KfAddress.class), post(KF_ADDRESS_URL, builder));
	}

	/**
	 * 上报角色数据（异步）
	 */
	public void upDataToServer(GRUserExtraData extraData, String gameId, String platformType, String uid, String userName,
			String agentId, String siteId, String network, String resolution, String systemVersion, String battery,
			String cpuName, String baseband) {
		// Built on the calling thread. The network call happens later on the pool.
		final StringBuilder builder = signed(gameId, null);
		param(builder, "appid", gameId);
		param(builder, "platform", platformType);
		param(builder, "uid", uid);
		param(builder, "user_name", userName);
		param(builder, "agent_id", agentId);
		param(builder, "site_id", siteId);
		param(builder, "network", network);
		param(builder, "resolution", resolution);
		param(builder, "system_version", systemVersion);
		param(builder, "battery", battery);
		param(builder, "cpu_name", cpuName);
		param(builder, "baseband_version", baseband);
		param(builder, "data_type", extraData.getDataType());
		param(builder, "role_id", extraData.getRoleID());
		param(builder, "role_name", extraData.getRoleName());
		param(builder, "role_level", extraData.getRoleLevel());
		param(builder, "role_create_time", extraData.getRoleCreateTime());
		param(builder, "server_id", extraData.getServerID());
		param(builder, "server_name", extraData.getServerName());
		param(builder, "money_num", extraData.getMoneyNum());
		param(builder, "power", extraData.getPower());
		param(builder, "vip", extraData.getVip());
		param(builder, "profession", extraData.getProfession());
		param(builder, "gender", extraData.getGender());
		param(builder, "guild_name", extraData.getGuildName());
		builder.append(PhoneModel.getBase());
		postInBackground(BASE_DATAUP_URL, builder);
	}

	/**
	 * 上报SDK用户行为（异步），参数名即GRSDKBehavior的字段名
	 */
	public void upDataSDKBehaviorToServer(GRSDKBehavior behavior) {
		final StringBuilder builder = signed(behavior.getGame_id(), null);
		try {
			// Parameter names come straight from the GRSDKBehavior field names, so renaming a
			// field changes the request.
			for (Field field : ReflectionUtils.getInstanceFields(GRSDKBehavior.class)) {
				param(builder, field.getName(), field.get(behavior));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		postInBackground(BASE_SDK_BEHAVIOR_UP_URL, builder);
	}

	/**
	 * Fire and forget: the result and any failure are only logged. The builder must not be changed
	 * after this call.
	 */
	private void postInBackground(final String url, final StringBuilder builder) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "upload result:" + post(url, builder));
				} catch (Exception e) {
					Log.e(TAG, "upload failed:" + e.toString());
				}
			}
		});
	}

	/**
	 * 会员请求的公共参数
	 */
	private StringBuilder userRequest(String appId, String action, String deviceParams, String sessionId,
			String account, String uid, String channelId) {
		// Common prefix for member requests. Callers append their extra parameters after it.
		StringBuilder builder = signed(appId, action);
		param(builder, "appid", appId);
		param(builder, "uuid", deviceParams);
		param(builder, "phpsessid", sessionId);
		param(builder, "uname", account);
		param(builder, "uid", uid);
		param(builder, "channelID", channelId);
		return builder;
	}

	/**
	 * 后台请求，成功时发送 what=okWhat、obj=结果；失败时发送 what=failWhat
	 */
	private void requestToHandler(final StringBuilder builder, final Class<?> beanClass, final boolean needRetOk,
			final WeakHandler handler, final int okWhat, final int failWhat) {
		// Appended on the caller thread, so device values are read at call time, not when the
		// request runs.
		builder.append(PhoneModel.getBase());
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				// Starts as the failure message. Any exception from the request or from parsing
				// leaves it that way.
				msg.what = failWhat;
				try {
					String result = post(BASE_URL, builder);
					Object bean = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(beanClass), result);
					// When needRetOk is set, success needs "ret" equal to 1 in the raw JSON. A
					// missing ret reads as 0 and counts as failure.
					if (!needRetOk || new JSONObject(result).optInt("ret") == 1) {
						msg.what = okWhat;
						msg.obj = bean;
					}
				} catch (Exception e) {
					Log.e(TAG, "request failed:" + e.toString());
				}
				// Exactly one message is sent per request, whether it succeeds or fails.
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取消息列表
	 */
	public void getMsgData(String appId, String deviceParams, WeakHandler handler, int okWhat, int failWhat,
			String sessionId, String account, String uid, String channelId) {
		StringBuilder builder = userRequest(appId, "msg_list", deviceParams, sessionId, account, uid, channelId);
		requestToHandler(builder, MsgFragmentJBean.class, true, handler, okWhat, failWhat);
	}

	/**
	 * 标记消息已读
	 */
	public void getMsgIsAlreadyRead(String appId, String deviceParams, WeakHandler handler, int okWhat, int failWhat,
			String sessionId, String msgId, String account, String uid, String channelId) {
		StringBuilder builder = userRequest(appId, "msg_read", deviceParams, sessionId, account, uid, channelId);
		// msg_id is appended after the common parameters.
		param(builder, "msg_id", msgId);
		// Success does not depend on ret here. Any parsed reply is delivered as okWhat.
		requestToHandler(builder, AlreadyReadJBean.class, false, handler, okWhat, failWhat);
	}

	/**
	 * 获取礼包列表
	 */
	public void getGiftData(String appId, String deviceParams, WeakHandler handler, int okWhat, int failWhat,
			String sessionId, String account, String uid, String channelId) {
		StringBuilder builder = userRequest(appId, "gift_list", deviceParams, sessionId, account, uid, channelId);
		requestToHandler(builder, GiftFragmentJBean.class, true, handler, okWhat, failWhat);
	}

	/**
	 * 领取礼包码
	 */
	public void getGiftCodeData(String appId, String deviceParams, String hd, String sessionId, WeakHandler handler,
			int okWhat, int failWhat, String account, String uid, String channelId) {
		StringBuilder builder = userRequest(appId, "gift_code", deviceParams, sessionId, account, uid, channelId);
		param(builder, "hd", hd);
		// As with msg_read, ret is not checked. The caller inspects GiftCodeJBean.getRet.
		requestToHandler(builder, GiftCodeJBean.class, false, handler, okWhat, failWhat);
	}

	/**
	 * 实名认证，返回内容原样交给回调：{"ret":1,"status":...} 或 {"ret":-100,"msg":...}
	 */
	public void fcm(String appId, String realName, String idCard, String requestTag, GrRequestCallback callback,
			String channelId, String gameVersion) {
		String result;
		// Runs on the calling thread and blocks until the request finishes. Only the callback is
		// moved to the main thread.
		try {
			StringBuilder builder = signed(appId, "fcm");
			param(builder, "appid", appId);
			param(builder, "uname", GrBaseInfo.gSessionObj.getUname());
			param(builder, "phpsessid", GrBaseInfo.gSessionObj.getSessionid());
			param(builder, "real_name", realName);
			param(builder, "id_card", idCard);
			param(builder, "channelID", channelId);
			param(builder, "game_version", gameVersion);
			builder.append(PhoneModel.getBase());
			result = post(BASE_URL, builder);
		} catch (Exception e) {
			Log.e(TAG, "fcm failed:" + e.toString());
			result = "{\"ret\":-100,\"msg\":\"网络异常，请稍后再试\"}";
		}
		// Delivered through the main handler. A null callback means nothing is posted.
		GrRequestSend.doGrRequestFinished(requestTag, result, callback, getMainLoopHandler());
	}

}
