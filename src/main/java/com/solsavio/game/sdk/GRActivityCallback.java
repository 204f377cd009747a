package com.solsavio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏主Activity的生命周期，由GRSDK转给插件
 */
public interface GRActivityCallback {

	/**
	 * GRSDK holds one callback, set through setActivityCallback, and skips each forward when none
	 * is set.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onCreate(Bundle savedInstanceState);

	void onConfigurationChanged(Configuration newConfig);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();
}
