package com.solsavio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gr.sdk.control.SolsavioSDK;
import com.solsavio.game.sdk.plugin.SolsavioMSAID;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.game.sdk.verify.GRVerify;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.GrRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK核心<br>
 * 持有Application、开发者配置、域名配置和插件列表，把Application和Activity的生命周期转给代理和插件，
 * 并把结果交给GRSDKListener
 */
public class GRSDK {

	/**
	 * 开发者配置中Application代理类名的键，多个类名用逗号隔开
	 */
	private static final String APPLICATION_PROXY_NAME = "SOLSAVIO_APPLICATION_PROXY_NAME";

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static GRSDK instance;

	public Application application;
	public GRSDKParams developInfo;
	public GRSDKDomain domainInfo;

	private Activity context;
	private GRToken tokenData;
	private GRSDKListener listener;
	private GRActivityCallback activityCallback;
	private List<GRApplicationListener> applicationListeners = new ArrayList<GRApplicationListener>();
	/**
	 * init(Activity)已加载第三方插件，登录由插件SDK发起
	 */
	private boolean pluginInited = false;

	private GRSDK() {

	}

	public static GRSDK getInstance() {
		if (instance == null) {
			instance = new GRSDK();
		}
		return instance;
	}

	/**
	 * Application.attachBaseContext时调用：读取配置和插件列表，创建Application代理
	 */
	public void onAppAttachBaseContext(Application application, Context context) {
		this.application = application;
		// The developer config must be read first, because the proxy class names come from it.
		developInfo = GRPluginFactory.getInstance().getSDKParams(context);
		domainInfo = GRPluginFactory.getInstance().getSDKDomain(context);
		// A plugin list that fails to load is only printed; the proxies are still created.
		try {
			GRPluginFactory.getInstance().loadPluginInfo(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared so a repeated attach does not register each proxy twice.
		applicationListeners.clear();
		String proxyNames = developInfo.getString(APPLICATION_PROXY_NAME);
		if (proxyNames != null) {
			// For example, "a.B, c.D" gives two proxies, since each name is trimmed. A class that
			// is missing, cannot be built or is not a GRApplicationListener is logged and skipped,
			// and the rest still load.
			for (String proxyName : proxyNames.split(",")) {
				try {
					Class<?> proxyClass = Class.forName(proxyName.trim());
					applicationListeners.add((GRApplicationListener) proxyClass.newInstance());
				} catch (Exception e) {
					Log.e("solsavio", "application proxy " + proxyName + " : " + e.toString());
				}
			}
		}
		// Proxies receive the calls in the order the config lists them.
		for (GRApplicationListener proxy : applicationListeners) {
			proxy.onProxyAttachBaseContext(context);
		}
	}

	public void onAppCreate(Application application) {
		// Replaces the application stored at attach with the one passed here.
		this.application = application;
		for (GRApplicationListener proxy : applicationListeners) {
			proxy.onProxyCreate();
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		for (GRApplicationListener proxy : applicationListeners) {
			proxy.onProxyConfigurationChanged(newConfig);
		}
	}

	public Application getApplication() {
		return application;
	}

	public void setMainContext(Activity context) {
		// Only the first activity starts the device-id plugin; later calls just swap the stored
		// activity.
		boolean first = this.context == null;
		this.context = context;
		if (first) {
			// 开始获取设备标识，两种登录路线都要用
			SolsavioMSAID.getInstance().init();
			SolsavioMSAID.getInstance().isInited();
		}
	}

	public Activity getContext() {
		return context;
	}

	public GRSDKParams getSDKParams() {
		return developInfo;
	}

	/**
	 * These getters return null when no domain config was loaded.
	 */
	public String getDomain() {
		return domainInfo == null ? null : domainInfo.getDomain();
	}

	public String getDomainMsdk() {
		return domainInfo == null ? null : domainInfo.getDomainMsdk();
	}

	public String getDomainTj() {
		return domainInfo == null ? null : domainInfo.getDomainTj();
	}

	public String getDomainH5s() {
		return domainInfo == null ? null : domainInfo.getDomainH5s();
	}

	public String getSDKVersionCode() {
		return GrAPI.getInstance().getVersion();
	}

	/**
	 * 第三方渠道：初始化用户和支付插件
	 */
	public void init(Activity context) {
		// This also replaces the activity from setMainContext. pluginInited stays true from here
		// on, and onLoginResult checks it.
		this.context = context;
		pluginInited = true;
		SolsavioUser.getInstance().init();
		SolsavioPay.getInstance().init();
	}

	public void setSDKListener(GRSDKListener listener) {
		this.listener = listener;
	}

	public void onResult(int code, String msg) {
		Log.i("solsavio", "onResult code : " + code + " msg : " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	/**
	 * 登录成功后到服务器换取token，结果在主线程交给onAuthResult
	 */
	public void onLoginResult(final String result, final Activity activity) {
		Log.i("solsavio", "onLoginResult : " + result);
		if (listener != null) {
			// The listener gets the raw login result before the server check, whatever that check
			// returns.
			listener.onLoginResult(result);
		}
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				GRVerify.auth(activity, result, "auth", new GrRequestCallback() {
					@Override
					public void onGrRequestFinished(String requestKey, Object responseResult) {
						GRToken token = (GRToken) responseResult;
						// A failed check leaves the previous token in place, so getUToken can
						// still return an earlier success.
						if (token.isSuc()) {
							tokenData = token;
						}
						// The listener also receives failed tokens.
						if (listener != null) {
							listener.onAuthResult(token);
						}
						// The channel SDK hears of the token only when init(Activity) has run and
						// the check succeeded.
						if (token.isSuc() && pluginInited) {
							SolsavioSDK.getInstance().onTokenSuccess();
						}
					}
				});
			}
		});
	}

	/**
	 * Null until a server check first succeeds.
	 */
	public GRToken getUToken() {
		return tokenData;
	}

	public void setActivityCallback(GRActivityCallback callback) {
		this.activityCallback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (activityCallback != null) {
			activityCallback.onCreate(savedInstanceState);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (activityCallback != null) {
			activityCallback.onSaveInstanceState(outState);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}
}
