/*
 * Holds the endpoint addresses and the shared signing template that service subclasses use to
 * build POST requests, plus two helpers they call around each request. Every URL is built once,
 * when the class loads, by appending a fixed path to a domain read from the GRSDK singleton, so
 * GRSDK must already hold its domains before this class is first used. encryptUDID turns the
 * device id in the shared ApplicationContext into an RSA-encrypted Base64 string for the uuid
 * parameter. transformsException turns a non-200 HttpCallResult into an exception before a
 * subclass parses the body.
 */
package com.solsavio.sdk.net.service;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.HttpUtility;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.utilss.Base64;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.mobile.utils.StringHelper;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {

	/**
	 * Format template with one %s slot. Callers fill it with the appid through String.format,
	 * append the millisecond time, and MD5 the result to make the sign parameter.
	 */
	public static final String KEY = "SIGN_KEY_PART1#%s#SIGN_KEY_PART2";// key
	/**
	 * String.valueOf turns a null domain into the text "null" instead of failing, so a missing
	 * domain shows up only as a bad address.
	 */
	protected static final String BASE_URL = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomain())).append("/user/sdk_passport.php")
			.toString();// 统一请求接口
	protected static final String UPDATE_URL = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomain())).append(
			"/user/version_update.php").toString();// 版本更新接口
	protected static final String BASE_PAY_URL = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomain())).append("/pay/sdk/index.php")
			.toString();
	public static final String BASE_PAY_CALLBACK_URL = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomain())).append("/api/get_order_state.php")
			.toString();// 充值订单查询接口
	/**
	 * Built on getDomainMsdk, unlike the passport, pay and state addresses, which use getDomain.
	 */
	protected static final String BASE_DATAUP_URL = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomainMsdk())).append("/getUserInfo.php")
			.toString();// 用户信息同步接口
	protected static final String BASE_SDK_BEHAVIOR_UP_URL = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomainMsdk())).append("/event.php")
			.toString();// sdk用户行为上报接口
	protected static final String BASE_PLATFORMSTATE = new StringBuilder(
			String.valueOf(GRSDK.getInstance().getDomain())).append("/user/state.php")
			.toString();// sdk平台状态
	protected static final String PAY_WFT_WAY = new StringBuilder(String.valueOf(GRSDK
			.getInstance().getDomain())).append("/user/p_change.php").toString();// 充值方式事件接口
	protected static final String GETORDER_URL = new StringBuilder(String.valueOf(GRSDK
			.getInstance().getDomain())).append("/pay/sdk/getOrderID.php")
			.toString();// 订单号获取

	protected static final String KF_ADDRESS_URL = new StringBuilder(String.valueOf(GRSDK.getInstance().getDomain()))
			.append("/api/kf.php").toString();



	/**
	 * 用私钥加密UDID，返回Base64编码结果
	 */
	protected String encryptUDID() throws Exception {
		// Both checks run before any cipher work, so a missing key or a blank UDID fails with
		// IllegalArgumentException rather than a crypto error.
		if (ApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}
		// PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, for example 117
		// bytes with a 1024-bit key. A longer UDID makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				ApplicationContext.shareContext().privateKey);
		byte[] encryptedBytes = cipher
				.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext
				.writeDebugMsg("SolsavioSDK", new String(encryptedBytes));
		// The raw cipher bytes are not text, so they are Base64-encoded before being put into a
		// query parameter.
		String encrypted = Base64.encode(encryptedBytes);
		RuntimeContext.writeDebugMsg("SolsavioSDK",
				"encrypted:" + encrypted);
		return encrypted;
	}

	/**
	 * Status 200 returns normally and 408 becomes TimeoutException. Any other status becomes
	 * NetworkException carrying the status and raw body, so a state of 500 gives a message with
	 * 500 and the body text.
	 */
	protected void transformsException(HttpCallResult result)
			throws Exception {
		if (result.state != 200) {
			if (result.state == 408) {
				throw new TimeoutException();
			}
			throw new NetworkException("服务器异常:" + result.state
					+ "|result:" + result.result);
		}
	}

}
