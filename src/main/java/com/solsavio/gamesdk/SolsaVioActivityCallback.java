package com.solsavio.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle, as the platform hands it to a channel plug-in.
 */
public interface SolsaVioActivityCallback {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	/**
	 * Adds onBackPressed beyond GRActivityCallback. GrPlatform forwards onActivityResult to this
	 * callback.
	 */
	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
