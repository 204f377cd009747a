package com.solsavio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理，类名写在开发者配置中，由GRSDK转发Application的生命周期
 */
public interface GRApplicationListener {

	/**
	 * Needs a public no-argument constructor, because GRSDK creates each proxy with newInstance.
	 */
	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onProxyCreate();
}
