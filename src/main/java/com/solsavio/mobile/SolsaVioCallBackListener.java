/*
 * Holds static listener slots shared across the SDK, all null until assigned, and three listener
 * types built on GrCallBackBaseListener that each turn a Message into one int code. The login and
 * pay listeners route by msg.what alone; OnCallbackListener passes what straight to callback.
 */
package com.solsavio.mobile;

import android.os.Message;

import com.solsavio.mobile.base.WeakHandler;

public class SolsaVioCallBackListener {
	public static WeakHandler handler = null;
	public static OnLoginProcessListener onLoginProcessListener = null;
	public static OnExitPlatformListener exitPlatformListener = null;
	public static OnPayProcessListener onPayProcessListener = null;
	public static OnCallbackListener logoutListener = null;

	public static OnCallbackListener registerListener = null;
	public static OnCallbackListener changePasswordListener = null;

	public interface OnExitPlatformListener {
		/** "注销成功"、"登出" 回掉接口方法 */
		void onExitPlatform();
	}

	public static abstract class OnLoginProcessListener extends GrCallBackBaseListener {
		/**
		 * "登录成功"、"登录失败，或按返回键取消登录"、"用户注销成功"、"用户注销失败" 回掉接口方法
		 * 
		 * @param [in] code 登录返回结果码
		 */
		public abstract void finishLoginProcess(int code);

		public abstract void finishLogoutProcess(int code);

		/**
		 * Only what is read; the message's obj and arg fields are ignored, so every other code,
		 * including unknown ones, goes to finishLoginProcess.
		 */
		@Override
		public void handleMessage(Message msg) {
			// -82、-81 为注销结果码，其余为登录结果码
			if (msg.what == -82 || msg.what == -81) {
				finishLogoutProcess(msg.what);
			} else {
				finishLoginProcess(msg.what);
			}
		}

	}

	public static abstract class OnPayProcessListener extends GrCallBackBaseListener {
		/**
		 * "支付成功" 回掉接口方法
		 * 
		 * @param [in] code 充值返回结果码
		 */
		public abstract void finishPayProcess(int code);

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}

	}

	public static abstract class OnCallbackListener extends GrCallBackBaseListener {
		/**
		 * @param [in] code 回调结果码
		 */
		public abstract void callback(int code);

		/**
		 * E.g. SolsaVioVisionUpdate sends -205 through sendEmptyMessage, and callback receives
		 * -205.
		 */
		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}

	}
}
