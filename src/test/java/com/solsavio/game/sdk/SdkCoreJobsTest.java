package com.solsavio.game.sdk;

import static com.solsavio.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;

import com.qq.gdt.action.GDTAction;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.statistics.util.Util;
import com.solsavio.stub.BackendStub;
import com.solsavio.stub.im.IMStub;
import com.valrano.mobile.lyzzb.GRApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreJobsTest {
	private BackendStub backend;
	private Activity activity;
	private final List<String> game = new CopyOnWriteArrayList<String>();
	private GRToken token;

	@Before
	public void setUp() {
		// Init is left to each test because its expected plugin code depends on the login platform
		// set first.
		backend = BackendStub.start();
		backend.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * expected is the callback entry that marks init as finished, "plugin:34" for the platform's
	 * own route and "plugin:33" for a third-party channel.
	 */
	private void initSdk(final String expected) throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GrAPI.getInstance().grInitSDK(activity, new GrSDKCallBack() {
			public void onInitResult(int code) { game.add("init:" + code); }
			public void onInitUserPluginResult(int code) { game.add("plugin:" + code); }
			public void onLoginResult(GRToken t) { token = t; }
			public void onLoginCancel() { game.add("cancel"); }
			public void onLogoutResult(int code) { game.add("logout:" + code); }
			public void onPayResult(int code) { game.add("pay:" + code); }
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return game.contains(expected); }
		});
	}

	@Test
	public void appStartLoadsConfigsPluginsAndProxies() {
		Application app = RuntimeEnvironment.getApplication();
		GRSDK sdk = GRSDK.getInstance();
		// The manifest's application class must be the one the running app was built with, and
		// GRSDK must hold that same instance.
		assertTrue(app instanceof GRApplication);
		assertSame(app, sdk.application);
		assertEquals(67, sdk.developInfo.getInt("SOLSAVIO_CHANNELID"));
		assertEquals(BackendStub.BASE, sdk.getDomainTj());
		// Plug-in type 10 resolves to the IM plug-in without any activity.
		assertTrue(GRPluginFactory.getInstance().initPluginWithoutActivity(10) instanceof IMStub);
		// the proxy com.gr.sdk.SolsavioApplication ran onProxyCreate
		assertTrue(GDTAction.getActions().contains("init:1108"));
	}

	@Test
	public void initSdkOnGrPlatform() throws Exception {
		initSdk("plugin:34");
		assertEquals(Arrays.asList("init:0", "plugin:34"), game);
		assertEquals("1001", GrBaseInfo.gAppId);
		assertTrue(backend.requests().contains("/user/state.php?do=login"));
		boolean battery = false;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			BroadcastReceiver r = w.getBroadcastReceiver();
			// Init must register the battery receiver with the application.
			battery |= r instanceof GrBatteryReceiver;
		}
		assertTrue(battery);
		waitFor(new Callable<Boolean>() {
			// Activation and the support phone number both arrive asynchronously after init, so
			// the test waits for both.
			public Boolean call() {
				return backend.events().contains("activate:1001")
						&& "400-800-1234".equals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_phonenum"));
			}
		});
		assertTrue(backend.events().contains("activate:1001"));
		assertEquals("400-800-1234", ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_phonenum"));
		// the login-type request and the activation carry the device's OAID
		String oaid = Util.getMSADeviceParams(activity);
		// The OAID is checked for a "null" part so that an unset value cannot match on both
		// requests by chance.
		assertFalse(oaid, oaid.contains("null"));
		assertEquals(Arrays.asList(oaid, oaid), Arrays.asList(backend.lastParam("/user/state.php?do=login", "oaid"), backend.lastParam("/tongji.php", "oaid")));
	}

	@Test
	public void thirdPartyChannelLoadsUserPlugin() throws Exception {
		backend.setLoginPlatform(67);
		initSdk("plugin:33");
		assertEquals(Arrays.asList("init:0", "plugin:33"), game);
		assertTrue(GrAPI.getInstance().isSupportThird());
	}

	@Test
	public void loginIsVerifiedForAToken() throws Exception {
		initSdk("plugin:34");
		backend.addAccount("player01", "secret01");
		GrConnectSDK.getInstance().sdkLogin(activity);
		// The idle lets the login dialog open before autoLogin enters the credentials directly.
		ShadowLooper.idleMainLooper();
		GrControlCenter.getInstance().autoLogin(activity, "player01", "secret01", true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return token != null; }
		});
		assertTrue(token.isSuc());
		assertEquals("player01", token.getUsername());
		assertSame(token, GRSDK.getInstance().getUToken());
		assertTrue(backend.requests().contains("/user/getToken/"));
	}

	@Test
	public void refusedTokenShowsItsMessageAndClosesTheDialog() throws Exception {
		initSdk("plugin:34");
		GrConnectSDK.getInstance().sdkLogin(activity);
		ShadowLooper.idleMainLooper();
		LoginReturn session = new LoginReturn();
		session.setUname("ghost01");
		session.setSessionid("expired");
		// A session with an expired id is put in place directly, so the token request is refused.
		GrBaseInfo.gSessionObj = session;
		SolsaVioCallBackListener.onLoginProcessListener.finishLoginProcess(0);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return ShadowToast.showedToast("登录已失效，请重新登录"); }
		});
		assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
		// The refusal must close the progress dialog, and the game must receive no token.
		assertFalse(progress.isShowing());
		assertEquals(null, token);
	}

	@Test
	public void resultCodesReachTheGame() throws Exception {
		initSdk("plugin:34");
		// The init entries are cleared so that only the mapped results are compared.
		game.clear();
		// Codes 10, 11, 7 and -81 map to paid (-62), unpaid (-61), login cancel and logout.
		for (int code : new int[] { 10, 11, 7, -81 }) {
			GRSDK.getInstance().onResult(code, "");
		}
		assertEquals(Arrays.asList("pay:-62", "pay:-61", "cancel", "logout:-81"), game);
	}

	@Test
	public void roleDataIsReported() throws Exception {
		initSdk("plugin:34");
		GrConnectSDK.getInstance().submitExtendData(activity, new GRUserExtraData().setDataType(2)
				.setRoleID("r1").setRoleName("剑客").setRoleLevel("1").setServerID("s1").setServerName("一服")
				.setGender("男").setMoneyNum("0"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return backend.events().contains("role:2"); }
		});
		assertTrue(backend.events().contains("role:2"));
	}

	@Test
	public void behaviourIsReported() throws Exception {
		initSdk("plugin:34");
		GrAPI.getInstance().grUploadSDKBehavior(activity, 44);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return backend.events().contains("44"); }
		});
		assertTrue(backend.events().contains("44"));
	}
}
