package com.valrano.mobile.lyzzb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.webkit.WebView;

import com.solsavio.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start command (not a test; surefire skips it unless named):
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in, lets Robolectric create GRApplication as the host would, launches
 * MainActivity with its permissions granted and prints what the screen loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Not a check: it asserts nothing, only prints what startup produced so it can be inspected by
	 * hand.
	 */
	@Test
	public void start() throws Exception {
		// There is no reset here, unlike the tests, so the request log starts from whatever the
		// backend holds.
		BackendStub backend = BackendStub.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 100 times 20 ms, about 2 s, for the first backend request, then idles once
		// more so queued UI work has run before printing.
		for (int i = 0; i < 100 && backend.requests().isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		System.out.println("application: " + app.getClass().getName());
		System.out.println("screen: " + activity.getClass().getName());
		System.out.println("loaded: " + shadowOf((WebView) activity.getWebview().getView()).getLastLoadedUrl());
		System.out.println("backend requests: " + backend.requests());
	}
}
