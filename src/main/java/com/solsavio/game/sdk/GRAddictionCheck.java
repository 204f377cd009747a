package com.solsavio.game.sdk;

import android.app.Activity;

/**
 * 防沉迷插件（插件类型9）
 */
public interface GRAddictionCheck {

	void addictionShow(Activity activity, int type);

	void ageWarnTipsDismiss(Activity activity);

	void ageWarnTipsShow(Activity activity);

	void pause();

	/**
	 * Returns false when no real-name dialog is shown.
	 */
	boolean start(Activity activity, int platformFlag);
}
