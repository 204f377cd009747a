package com.solsavio.mobile.service;

import static com.solsavio.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrPlatformApplication;
import com.solsavio.mobile.activity.GrGameNotifyActivity;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.statistics.util.Util;
import com.solsavio.stub.BackendStub;
import com.valrano.mobile.lyzzb.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/**
 * Each test builds MainActivity through Robolectric against the local BackendStub and drives one
 * update, notice, download or crash job to its visible end.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	private BackendStub backend;
	private Application app;

	@Before
	public void setUp() {
		// The backend is reset right after start, so request logs, version states and files from
		// an earlier test do not leak in.
		backend = BackendStub.start();
		backend.reset();
		app = RuntimeEnvironment.getApplication();
		// Permissions are granted before any screen is built. Without them MainActivity opens the
		// permission screen instead of starting the SDK.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The update APK and crash files are written under external storage, so it must read as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GrR.init(app);
	}

	/**
	 * Reads the whole response into memory in 4096-byte chunks, so the downloaded file can be
	 * compared byte for byte.
	 */
	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Starts the game screen (SDK init) and taps login with the update state the stand-in reports. */
	private MainActivity login(MainActivity activity, int state) throws Exception {
		// The version state must be set before login, because login queries
		// /user/version_update.php and acts on the reply.
		backend.setVersionState(state);
		// Clearing Util.mLastClickTime keeps the double-click guard from swallowing a second login
		// inside one test.
		Field lastClick = Util.class.getDeclaredField("mLastClickTime");
		lastClick.setAccessible(true);
		lastClick.set(null, 0L);
		GrAPI.getInstance().grLogin(activity);
		return activity;
	}

	private static AlertDialog offer() throws Exception {
		// Polls because the offer only appears once the version reply has been handled.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message check tells the update offer apart from any other alert dialog.
		assertTrue(shadowOf(offer).getMessage().toString().contains("新版本"));
		return offer;
	}

	private static Dialog loginDialogShown() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrLoginDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GrLoginDialog && dialog.isShowing());
		return dialog;
	}

	@Test
	public void noUpdateAndCancelledOfferGoOnToLogin() throws Exception {
		// State 0 means no offer: the login dialog follows directly.
		MainActivity activity = login(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
		loginDialogShown().dismiss();
		assertTrue(backend.requests().contains("/user/version_update.php"));

		// State 1 offers an update that can be cancelled, and cancelling still leads to login.
		login(activity, 1);
		offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		loginDialogShown();
	}

	@Test
	public void inAppUpdateDownloadsNotifiesAndInstalls() throws Exception {
		backend.setGameName("666传奇");
		// State 2 downloads inside the app once the offer is accepted.
		login(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Started services are queued, so those that are not GrVersionUpdateService are skipped.
		Intent start = shadowOf(app).getNextStartedService();
		while (start != null && !GrVersionUpdateService.class.getName().equals(start.getComponent().getClassName()))
			start = shadowOf(app).getNextStartedService();
		assertNotNull(start);
		assertTrue(start.getStringExtra("sdCardPath").endsWith("/西游传奇_1.0.0.1.apk"));
		ServiceController<GrVersionUpdateService> service = Robolectric.buildService(GrVersionUpdateService.class, start).create().startCommand(0, 1);
		final Intent[] install = new Intent[1];
		waitFor(() -> {
			// Drains started activities until the package-archive install intent turns up; other
			// activities are discarded.
			for (Intent i; install[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
				if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
			return install[0] != null;
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		File apk = new File(start.getStringExtra("sdCardPath"));
		// The saved APK must equal exactly what the server serves for the same URL.
		assertArrayEquals(fetch(start.getStringExtra("url")), Files.readAllBytes(apk.toPath()));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test expects the finished notification under the process id.
		Notification done = shadowOf(nm).getNotification(android.os.Process.myPid());
		// The flag on the notification's intent marks the download as finished.
		assertTrue(shadowOf(done.contentIntent).getSavedIntent().getBooleanExtra("nd2downfinishFlag", false));
		ViewGroup shown = (ViewGroup) done.contentView.apply(app, new FrameLayout(app));
		assertEquals(100, ((ProgressBar) shown.findViewById(GrR.id.gr_version_update)).getProgress());
		assertTrue(((TextView) shown.findViewById(GrR.id.gr_progress_tip)).getText().toString().startsWith("已下载"));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void refusedForcedUpdateLeavesApp() throws Exception {
		// State 3 is a forced update: accepting sends the player to the browser download page and
		// finishes the game screen.
		MainActivity activity = login(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(BackendStub.BASE + "/download/"));
	}

	@Test
	public void noticeScreenShowsImageAndClosingGoesOnToLogin() throws Exception {
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Showing the notice with a null argument still goes on to the login dialog.
		GrShowGameNotice.getInstance().show(game, null);
		loginDialogShown().dismiss();

		Intent intent = new Intent(app, GrGameNotifyActivity.class).putExtra("width", 300).putExtra("height", 200)
				.putExtra("address", BackendStub.noticeImageUrl());
		GrGameNotifyActivity notice = Robolectric.buildActivity(GrGameNotifyActivity.class, intent).setup().get();
		// The image box holds the image as child 0 and the close control as child 1.
		final ViewGroup box = (ViewGroup) ((ViewGroup) notice.findViewById(GrR.id.gr_img_gamenotife)).getChildAt(0);
		waitFor(() -> ((ImageView) box.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) ((ImageView) box.getChildAt(0)).getDrawable()).getBitmap());

		box.getChildAt(1).performClick();
		assertTrue(notice.isFinishing());
		loginDialogShown();
	}

	@Test
	public void downloadServiceResumesPartialFile() throws Exception {
		// Seed 7 yields the same 5000 bytes on every run.
		byte[] whole = new byte[5000];
		new Random(7).nextBytes(whole);
		backend.putFile("/download/classes.dex", whole);
		File file = new File(app.getFilesDir(), "classes.dex");
		// the second server ignores the range and answers 200 with the whole file
		backend.putFile("/img/classes.dex", whole);
		// Both URLs start from the same 1000-byte partial file, and both must end with exactly
		// 5000 bytes. A full 200 reply therefore must replace the partial file, not be appended to
		// it (that would give 6000 bytes).
		for (String url : new String[] { BackendStub.BASE + "/download/classes.dex", BackendStub.BASE + "/img/classes.dex" }) {
			FileOutputStream part = new FileOutputStream(file);
			part.write(whole, 0, 1000);
			part.close();
			final ServiceController<GrDownLoadDexService> service = Robolectric.buildService(GrDownLoadDexService.class,
					new Intent(GrDownLoadDexService.ACTION).putExtra(GrDownLoadDexService.KEY_URL, url)).create().startCommand(0, 1);
			waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void crashLeavesFileAndReachesPreviousHandler() throws Exception {
		// The runner's handler is restored in finally, so later tests are not left with the app's
		// handler.
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] reached = new Throwable[1];
		// Clearing the static GrPlatformApplication.app makes inital install its handler anew.
		Field single = GrPlatformApplication.class.getDeclaredField("app");
		single.setAccessible(true);
		single.set(null, null);
		try {
			// Set before inital, so the test can see that the app's handler passes the crash on to
			// the handler it replaced.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached[0] = e);
			GrAppInfo info = new GrAppInfo();
			info.setCtx(app);
			info.setAppId("1001");
			info.setAppKey("k7f3lyzzbappkey");
			GrControlCenter.getInstance().inital(info);
			waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof GrPlatformApplication);

			Thread crash = new Thread(() -> {
				throw new IllegalStateException("update job crash");
			});
			crash.start();
			// Joining ensures both handlers have run before the assertions.
			crash.join();
			assertEquals("update job crash", reached[0].getMessage());
			File[] files = new File(Environment.getExternalStorageDirectory(), "com.solsavio.mobile")
					.listFiles((dir, name) -> name.startsWith("crash_"));
			assertEquals(1, files.length);
			assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("update job crash"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
	}
}
