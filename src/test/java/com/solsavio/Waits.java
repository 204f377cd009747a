package com.solsavio;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The jobs' tests' wait: runs the main looper until cond holds (at most about 6 s), then once more. */
public final class Waits {
	private Waits() {
	}

	public static void waitFor(Callable<Boolean> cond) throws Exception {
		// At most 300 rounds of 20 ms, about 6 s. A timeout throws nothing, so callers assert the
		// condition themselves afterwards.
		for (int i = 0; i < 300 && !cond.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One final idle runs whatever the last step posted to the main looper.
		ShadowLooper.idleMainLooper();
	}
}
