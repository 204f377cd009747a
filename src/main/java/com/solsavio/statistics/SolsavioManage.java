package com.solsavio.statistics;

import android.app.Activity;

import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.statistics.util.Util;

/**
 * Statistics reports of the game.
 */
public class SolsavioManage {

	/**
	 * Created lazily on first use and kept for the life of the process.
	 */
	private static SolsavioManage instance;

	/**
	 * This is synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized SolsavioManage getInstance() {
		if (instance == null) {
			instance = new SolsavioManage();
		}
		return instance;
	}

	/**
	 * Reports the game's activation with the device's facts (Util.activate), off the main thread
	 * because it waits for the server.
	 */
	public void activateGame(final Activity activity) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The activity is captured and used on the pool thread, so it stays referenced
				// until the report returns.
				Util.activate(activity);
			}
		});
	}
}
