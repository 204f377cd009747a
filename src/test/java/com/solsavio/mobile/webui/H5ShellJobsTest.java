package com.solsavio.mobile.webui;

import static com.solsavio.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.activity.GrCheckPermissionsActivity;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.webui.activity.GrOnlineActivity;
import com.solsavio.mobile.webui.activity.H5Activity;
import com.solsavio.mobile.webui.activity.WebViewJsInterfaceImp;
import com.solsavio.mobile.webui.wk.IWebView;
import com.solsavio.mobile.webui.wk.view.WebViewJsInterface;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;
import com.solsavio.stub.BackendStub;
import com.valrano.mobile.lyzzb.GRApplication;
import com.valrano.mobile.lyzzb.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the H5 shell through its WebView and JS bridge, and checks which backend calls, dialogs
 * and screens follow.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ShellJobsTest {
	/**
	 * Both permissions are needed. If either is missing, startup goes to
	 * GrCheckPermissionsActivity.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private BackendStub backend;

	@Before
	public void setUp() {
		backend = BackendStub.start();
		backend.reset();
	}

	private static MainActivity startGranted() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static WebView webView(H5Activity activity) {
		// Idles the main looper so that posted WebView setup has run before the view is read.
		ShadowLooper.idleMainLooper();
		return (WebView) activity.getWebview().getView();
	}

	private static void assertLoginPageLoaded(MainActivity activity) {
		String url = shadowOf(webView(activity)).getLastLoadedUrl();
		// The host, port, appid and parameter order are fixed. gameversion and uid may be empty,
		// but site_id and agent_id may not.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/login\\.html\\?appid=1001&gameversion=[^&]*&uid=[^&]*&os=h5&site_id=[^&]+&agent_id=[^&]+"));
		assertTrue(shadowOf(webView(activity)).getJavascriptInterface(IWebView.JS_NAME) instanceof WebViewJsInterface);
	}

	/** initSDK asks the backend which login platform the game uses. */
	private void assertSdkInitialised() throws Exception {
		waitFor(() -> backend.requests().contains("/user/state.php?do=login"));
		// The request list is the failure message, which shows what was called instead.
		assertTrue(backend.requests().toString(), backend.requests().contains("/user/state.php?do=login"));
	}

	private static WebViewJsInterfaceImp bridge(MainActivity activity) {
		return (WebViewJsInterfaceImp) shadowOf(webView(activity)).getJavascriptInterface(IWebView.JS_NAME);
	}

	@Test
	public void startWithPermissionsInitsSdkAndLoadsLoginPage() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GRApplication);
		final MainActivity activity = startGranted();
		assertLoginPageLoaded(activity);
		assertSdkInitialised();
	}

	@Test
	public void missingPermissionsAskThenGrantInitsAndLoads() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without permissions, the check screen is started for result with code 10027, and no page
		// loads until that result returns.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GrCheckPermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(10027, asked.requestCode);
		assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

		ActivityController<GrCheckPermissionsActivity> screen = Robolectric.buildActivity(GrCheckPermissionsActivity.class, asked.intent).setup();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		screen.get().onRequestPermissionsResult(10027, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(screen.get().isFinishing());
		// The result is passed back by hand, because separately built Robolectric activities do
		// not deliver results to each other.
		shadowOf(activity).receiveResult(asked.intent, shadowOf(screen.get()).getResultCode(), null);
		screen.destroy();

		assertLoginPageLoaded(activity);
		assertSdkInitialised();
	}

	@Test
	public void deniedPermissionQuitClosesGame() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		ActivityController<GrCheckPermissionsActivity> screen = Robolectric.buildActivity(GrCheckPermissionsActivity.class, asked.intent).setup();
		// When every permission is denied, the help dialog is shown.
		screen.get().onRequestPermissionsResult(10027, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.get().getString(GrRUtil.getString(screen.get(), "gr_help_text")), shadowOf(help).getMessage().toString());
		// Quitting from help gives result 10028, which finishes the game screen.
		help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(10028, shadowOf(screen.get()).getResultCode());
		shadowOf(activity).receiveResult(asked.intent, 10028, null);
		assertTrue(activity.isFinishing());
		screen.destroy();
	}

	private static int count(List<String> list, String item) {
		return Collections.frequency(list, item);
	}

	@Test
	public void jsLoginPayLogoutReachAccountAndPayJobs() throws Exception {
		final MainActivity activity = startGranted();
		WebViewJsInterfaceImp js = bridge(activity);
		assertEquals(GrAPI.getInstance().getVersion(), js.grSDKVersion());
		waitFor(() -> backend.requests().contains("/user/state.php?do=login"));

		// The first dialog is dismissed. grReLogin then shows the login-fail toast and opens a new
		// dialog, told apart from the first by identity.
		js.grLogin();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrLoginDialog);
		Dialog first = ShadowDialog.getLatestDialog();
		first.dismiss();
		js.grReLogin();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(GrRUtil.getString(activity, "gr_loginfail")), ShadowToast.getTextOfLatestToast());
		waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof GrLoginDialog);
		Dialog login = ShadowDialog.getLatestDialog();
		logIn(activity, login, "h5player", "pass123");
		final List<Integer> logouts = new ArrayList<>();
		// The game's callback, as handed to grInitSDK, records the logout codes.
		ReflectionHelpers.setStaticField(GrConnectSDK.class, "SDKCallBack", new GrSDKCallBack() {
			@Override
			public void onLogoutResult(int code) {
				logouts.add(code);
			}
		});

		// the page's bridge calls come on a thread of their own
		Thread bridgeThread = new Thread(js::pay);
		bridgeThread.start();
		bridgeThread.join();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrPayDialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof GrPayDialog);
		js.pay("1", "100", "ext", "6", "p1", "元宝", "desc", "r1", "1", "角色", "s1", "服1", "vip0");
		// Counts of 2 and then 3 show that the no-argument pay, the positional pay and the JSON
		// pay each request one order id.
		waitFor(() -> count(backend.requests(), "/pay/sdk/getOrderID.php") == 2);
		js.pay("{\"price\":6,\"productName\":\"元宝\",\"roleName\":\"角色\",\"buyNum\":1}");
		waitFor(() -> count(backend.requests(), "/pay/sdk/getOrderID.php") == 3);
		assertEquals(3, count(backend.requests(), "/pay/sdk/getOrderID.php"));

		js.grLogout();
		// Logout must clear the login state, call /user/sdk_passport.php?do=unlogin and report
		// through the callback exactly once.
		waitFor(() -> !GrAPI.getInstance().grIsLogined(activity));
		assertTrue(backend.requests().contains("/user/sdk_passport.php?do=unlogin"));
		assertTrue(!GrAPI.getInstance().grIsLogined(activity));
		waitFor(() -> logouts.size() == 1);

		// The page logs in again after its logout, with a second account, past the double-click guard.
		ReflectionHelpers.setStaticField(Util.class, "mLastClickTime", 0L);
		js.grLogin();
		// Compared by identity with the first account's dialog, so a stale dialog cannot pass.
		Callable<Boolean> opened = () -> ShadowDialog.getLatestDialog() != login && ShadowDialog.getLatestDialog() instanceof GrLoginDialog;
		waitFor(opened);
		assertTrue(opened.call());
		logIn(activity, ShadowDialog.getLatestDialog(), "h5second", "pass456");
		assertEquals("h5second", GRSDK.getInstance().getUToken().getUsername());
		js.grLogout();
		waitFor(() -> logouts.size() == 2);
		// Both logouts report the same code, -81.
		assertEquals(Arrays.asList(-81, -81), logouts);
	}

	private void logIn(MainActivity activity, Dialog login, String user, String pwd) throws Exception {
		// The account must exist on the backend before the form is submitted.
		backend.addAccount(user, pwd);
		((EditText) login.findViewById(GrR.id.gr_account_login_account)).setText(user);
		((EditText) login.findViewById(GrR.id.gr_account_login_password)).setText(pwd);
		((CheckBox) login.findViewById(GrR.id.gr_cbox_showpwd)).setChecked(true);
		login.findViewById(GrR.id.gr_account_login_log).performClick();
		waitFor(() -> GrAPI.getInstance().grIsLogined(activity));
		assertTrue(GrAPI.getInstance().grIsLogined(activity));
	}

	@Test
	public void jsRoleDataAndPlayerInfoReachBackend() throws Exception {
		final MainActivity activity = startGranted();
		WebViewJsInterfaceImp js = bridge(activity);
		// Types 2 (positional) and 4 (JSON) each reach the backend once. The third call, with the
		// non-numeric type "x", must not add a second role:2.
		js.grSubmitExtendData("2", "s1", "服1", "角色", "10", "r1", "0", "1700000000", "g1", "公会", "1",
				"会长", "100", "1", "战士", "男", "1", "战士", "0", "0", "");
		js.grSubmitExtendData("{\"dataType\":4,\"roleID\":\"r1\",\"roleName\":\"角色\",\"serverID\":\"s1\",\"gender\":\"女\"}");
		js.grSubmitExtendData("x", "s1", "服1", "角色", "10", "r1", "0", "1700000000", "g1", "公会", "1",
				"会长", "100", "1", "战士", "男", "1", "战士", "0", "0", "");
		waitFor(() -> backend.events().contains("role:2") && backend.events().contains("role:4"));
		assertEquals(1, count(backend.events(), "role:2"));
		assertEquals(1, count(backend.events(), "role:4"));

		// Waits for the address stored at startup first, so the later waits cannot be met by the
		// old value.
		waitFor(() -> (BackendStub.BASE + "/page/kf.html").equals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url")));
		backend.setKfInfo("400-000-0001", BackendStub.BASE + "/page/kf2.html", BackendStub.BASE + "/page/qq.html", 1);
		js.playerInfo("r1", "角色", "s1", "服1");
		waitFor(() -> (BackendStub.BASE + "/page/kf2.html").equals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url")));
		assertEquals(BackendStub.BASE + "/page/kf2.html", ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url"));
		// the game may hand in its application context, as the method's doc says
		backend.setKfInfo("400-000-0001", BackendStub.BASE + "/page/kf3.html", BackendStub.BASE + "/page/qq.html", 1);
		// Called with the application context instead of the activity.
		GrAPI.getInstance().grSetGamePlayerInfo(activity.getApplicationContext(), "r1", "角色", "服1");
		waitFor(() -> (BackendStub.BASE + "/page/kf3.html").equals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url")));
		assertEquals(BackendStub.BASE + "/page/kf3.html", ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url"));
	}

	@Test
	public void jsOnlineChatOpensChatPageOrAsksForQQ() {
		MainActivity activity = startGranted();
		WebViewJsInterfaceImp js = bridge(activity);
		// Without QQ installed, a toast is shown and no activity starts.
		js.grQQOnline("mqqwpa://im/chat?uin=1");
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(GrRUtil.getString(activity, "gr_install_qq")), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A 53 chat link opens GrOnlineActivity, which loads that same URL.
		js.gr53Online(BackendStub.BASE + "/page/53kf.html");
		ShadowLooper.idleMainLooper();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(GrOnlineActivity.class.getName(), chat.getComponent().getClassName());
		GrOnlineActivity online = Robolectric.buildActivity(GrOnlineActivity.class, chat).setup().get();
		WebView chatView = (WebView) online.findViewById(GrR.id.gr_webview_online_service);
		assertEquals(BackendStub.BASE + "/page/53kf.html", shadowOf(chatView).getLastLoadedUrl());
	}

	@Test
	public void pageImageUploadReturnsCompressedFileProviderUri() throws Exception {
		MainActivity activity = startGranted();
		final Uri[][] got = new Uri[1][];
		WebView view = webView(activity);
		ValueCallback<Uri[]> chooser = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				got[0] = value;
			}
		};
		// Each chooser call starts an ACTION_PICK with request code 2 and answers the callback
		// once.
		shadowOf(view).getWebChromeClient().onShowFileChooser(view, chooser, null);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(2, pick.requestCode);

		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// when the compressed copy cannot be written, the page gets an empty answer
		File temp = new File(Environment.getExternalStorageDirectory(), "QWB/temp");
		temp.getParentFile().mkdirs();
		temp.createNewFile();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(0, got[0].length);
		temp.delete();
		shadowOf(view).getWebChromeClient().onShowFileChooser(view, chooser, null);
		pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		assertEquals(1, got[0].length);
		assertEquals("content", got[0][0].getScheme());
		// The answer is a content URI under the app's FileProvider authority, not a file URI.
		assertEquals("com.valrano.mobile.lyzzb.fileprovider", got[0][0].getAuthority());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "QWB/temp").list().length > 0);
	}

	@Test
	public void payLinksOpenOutsideAndBackAsksBeforeLeaving() {
		MainActivity activity = startGranted();
		WebView view = webView(activity);
		// alipays and weixin links are handed to the system (true plus a VIEW intent). Plain http
		// stays in the WebView (false).
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?x=1"));
		assertEquals("alipays://platformapi/startapp?x=1", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?x=1"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(false, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/game.html"));

		// Back asks before leaving, and the negative button keeps the game running.
		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(!activity.isFinishing());
	}
}
