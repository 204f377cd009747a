/*
 * Requests payment orders from PayService for two channels, using the app id and key from
 * GrBaseInfo, channel ids from CommonFunctionUtils and the stored platform type. Each request runs
 * the PayService call on the calling thread and then hands the result to the callback through
 * GrRequestSend with a shared main-looper handler. If the call throws an Exception, it is logged
 * and a null result is still delivered.
 */
package com.solsavio.mobile.widget.view;

import android.content.Context;
import android.os.Looper;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.utilss.GrRequestSend;
import com.solsavio.sdk.net.utilss.Rsa;

public class GrControlAllPay {
	private static final String TAG = "GrControlAllPay";
	/**
	 * Static, so one listener is shared by every instance and set without needing an object.
	 */
	private static GrListeners.OnPayFinishListener onPayFinishListener;
	private String alipayId = null;
	/**
	 * Static and replaced by each constructor call; getMainLoopHandler creates it lazily if no
	 * instance has been built yet.
	 */
	private static WeakHandler mainLoopHandler;
	private Context context;

	private static final Object object = new Object();

	public GrControlAllPay(Context context) {
		this.context = context;
		mainLoopHandler = new WeakHandler(Looper.getMainLooper());
	}

	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}

		return mainLoopHandler;
	}

	public static void setOnPayFinishListener(
			GrListeners.OnPayFinishListener onPayFinishListener) {
		GrControlAllPay.onPayFinishListener = onPayFinishListener;
	}

	public String getAlipayId() {
		return alipayId;
	}


	/**
	 * This overload of the getter name starts the request; the one-argument getter above only
	 * returns the stored field.
	 */
	public void getAlipayId(String productName, String productDesc,
			String price, String outTradeNo, String productId,
			GRUserExtraData gRUserExtraData, GRPayParams grPayParams,
			String requestTag,
			GrRequestCallback requestCallback){

			
		String pid = GrBaseInfo.gAppId;
		String key = GrBaseInfo.gAppKey;
		RechargeWebJavaBean rwjb = null;
		PayService pay = new PayService();
		try {
			// The stored platform type is read as an int and turned into a string by concatenating
			// it with an empty string.
			rwjb = pay.alipayUpload(pid, key, productName, productDesc, price,
					outTradeNo, CommonFunctionUtils.getAgentId(context),
					CommonFunctionUtils.getSiteId(context), productId,
					gRUserExtraData, grPayParams,
					ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType")+"");

		} catch (Exception exe) {
			Log.e(TAG, "getAlipayId exc:" + exe.toString());
			exe.printStackTrace();
		}
		// Runs after the try block even on failure, so the callback always receives a call, with
		// rwjb null when alipayUpload threw.
		GrRequestSend.doGrRequestFinished(requestTag, rwjb, requestCallback,
				getMainLoopHandler());
	}

	/**
	 * Returns a fixed fragment whose value is wrapped in double quotes.
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public void getWechatId(String productName, String productDesc,
			String price, String outTradeNo, String productId,
			String sdkType, GRUserExtraData grUserExtraData,
			GRPayParams grPayParams, String requestTag,
			GrRequestCallback requestCallback) {
		String pid = GrBaseInfo.gAppId;
		String key = GrBaseInfo.gAppKey;
		RechargeWebJavaBean rwjb = null;
		PayService pay = new PayService();
		try {
			// Unlike the other request, this one takes an sdkType and sends no agent id.
			rwjb = pay.wechatUpload(pid, key, productName, productDesc, price,
					outTradeNo, productId, sdkType, CommonFunctionUtils.getSiteId(context),
					grUserExtraData, grPayParams,
					ImageUtils.getIntKeyForValue(context, "solsavio_login_platformType")+"");

		} catch (Exception exe) {
			Log.e(TAG, "getAlipayId exc:" + exe.toString());
			exe.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(requestTag, rwjb, requestCallback,
				getMainLoopHandler());
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	public String sign(String content, String key) {
		return Rsa.sign(key, "");
	}

}
