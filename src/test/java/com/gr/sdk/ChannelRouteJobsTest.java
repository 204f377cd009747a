package com.gr.sdk;

import static com.solsavio.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.gdt.action.GDTAction;
import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;
import com.solsavio.stub.BackendStub;
import com.solsavio.stub.im.IMStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs of a third-party channel: GrConnectSDK → GRSDK → the plug-ins SDKUser/SDKPay → SolsavioSDK → GrPlatform. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRouteJobsTest {
	private BackendStub backend;
	private Activity activity;
	/**
	 * Callbacks may arrive off the test thread, so the list must tolerate concurrent adds.
	 */
	private final List<String> game = new CopyOnWriteArrayList<String>();
	private GRToken token;
	private int gdt, im;

	@Before
	public void setUp() throws Exception {
		backend = BackendStub.start();
		backend.reset();
		// Login platform 67 makes init route to the third-party channel, which reports plugin code
		// 33.
		backend.setLoginPlatform(67);
		Application app = RuntimeEnvironment.getApplication();
		// Device-id and storage permissions are granted up front so init and the OAID lookup do
		// not stop to ask.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GrAPI.getInstance().grInitSDK(activity, new GrSDKCallBack() {
			public void onInitResult(int code) { game.add("init:" + code); }
			public void onInitUserPluginResult(int code) { game.add("plugin:" + code); }
			public void onLoginResult(GRToken t) { token = t; }
			public void onLogoutResult(int code) { game.add("logout:" + code); }
			public void onPayResult(int code) { game.add("pay:" + code); }
			public void onExit() { game.add("exit"); }
		});
		waitFor(() -> game.contains("plugin:33"));
		// GDTAction and IMStub keep their records across tests, so the counts are saved here and
		// newGdt/newIm return only this test's entries.
		gdt = GDTAction.getActions().size();
		im = IMStub.getPublished().size();
	}

	@After
	public void tearDown() {
		// Dialogs left showing would otherwise be found by getLatestDialog in the next test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	private List<String> newGdt() {
		List<String> all = GDTAction.getActions();
		return all.subList(gdt, all.size());
	}

	private List<String> newIm() {
		List<String> all = IMStub.getPublished();
		return all.subList(im, all.size());
	}

	private int id(String name) {
		return GrRUtil.getId(activity, name);
	}

	private PopupWindow ageWarning() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(w.getContentView().findViewById(id("gr_img_age_warnwindows")));
		return w;
	}

	/** Logs in the device's first account (a fresh random one) through the platform's login dialog. */
	private PopupWindow login() throws Exception {
		GrConnectSDK.getInstance().sdkLogin(activity);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrLoginDialog);
		final TextView account = (TextView) ShadowDialog.getLatestDialog().findViewById(GrR.id.gr_account_login_account);
		// The random account is filled in asynchronously, and logging in before it appears would
		// send an empty name.
		waitFor(() -> account.getText().length() > 0);
		PopupWindow warning = ageWarning();
		// The age warning popup shows while logged out, and login() returns it so the caller can
		// check it closes.
		assertTrue(warning.isShowing());
		ShadowDialog.getLatestDialog().findViewById(GrR.id.gr_account_login_log).performClick();
		waitFor(() -> token != null);
		assertEquals(account.getText().toString(), token.getUsername());
		return warning;
	}

	private Dialog realNameDialog() throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id("gr_addiction_check_realname_edit")) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void initLoadsTheChannelPlugins() {
		assertEquals(Arrays.asList("init:0", "plugin:33"), game);
		assertTrue(GrAPI.getInstance().isSupportThird());
	}

	@Test
	public void loginAndLogoutGoThroughThePluginToTheGame() throws Exception {
		PopupWindow warning = login();
		String user = token.getUsername();
		assertTrue(backend.lastParam("/user/getToken/", "extension").contains("\"platflag\":\"67\""));
		assertFalse(warning.isShowing());
		assertTrue(newGdt().contains("REGISTER:Solsavio:true"));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		GrAPI.getInstance().grLogout(activity);
		// -81 is the logout code the game receives when logout is routed through the plug-in.
		waitFor(() -> game.contains("logout:-81"));
		assertTrue(game.contains("logout:-81"));
		// After logout the age warning is shown again.
		assertTrue(ageWarning().isShowing());
		List<String> published = newIm();
		// The register message comes first among this test's published messages.
		assertTrue(published.get(0).startsWith("register:" + user + ":"));
		assertTrue(published.containsAll(Arrays.asList("login:" + user + ":log:1", "message:LOGOUT:log:1")));
	}

	@Test
	public void roleDataThenPayOpenThePlatformPayDialogWithTheOaid() throws Exception {
		login();
		GrAPI.getInstance().grSubmitExtendData(activity, new GRUserExtraData().setDataType(3).setRoleID("r1")
				.setRoleName("剑客").setRoleLevel("3").setServerID("s1").setServerName("一服").setGender("女").setMoneyNum("50"));
		waitFor(() -> backend.events().contains("role:3"));
		assertTrue(backend.events().contains("role:3"));
		backend.setPayPlatform(0);
		// These hide settings leave the wechat option hidden, as asserted below.
		backend.setPayHide(0, 1, 0);
		GRPayParams params = new GRPayParams().setPrice(6).setProductId("p1").setProductName("元宝")
				.setServerId("s1").setServerName("一服").setRoleId("r1").setRoleName("剑客").setRoleLevel(3).setVip("0");
		GrAPI.getInstance().grPay(activity, params);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrPayDialog);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		String order = backend.lastOrderId();
		// The cart action carries the order id the backend last created.
		assertTrue(newGdt().contains("ADD_TO_CART:" + order + ":0:true"));
		String oaid = Util.getMSADeviceParams(activity);
		assertFalse(oaid.startsWith("null"));
		// The OAID must be the same on the order request as on the token request.
		assertEquals(oaid, backend.lastParam("/user/state.php?do=pay", "oaid"));
		assertEquals(oaid, backend.lastParam("/user/getToken/", "oaid"));
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		assertEquals(View.GONE, pay.findViewById(GrR.id.gr_pay_part_layout_weichat).getVisibility());
		Intent page = confirm(pay);
		assertEquals(order, page.getStringExtra("order_id"));
		// The role gender "女" submitted above reaches the pay request as role_sex "2".
		assertEquals("2", backend.lastParam("/pay/sdk/index.php?do=sdk_heepay_alipay", "role_sex"));
		backend.markOrderPaid(order);
		// The backend marks the order paid before the page closes, so the game gets -62.
		closePayPage(page, "pay:-62");
		assertTrue(newIm().contains("pay:" + order + ":log:1"));
		// Price 6 is reported to the tracker in cents, as 600.
		assertTrue(newGdt().contains("PURCHASE:" + order + ":0:CNY:600:true"));

		// An order left unpaid: -61 and no purchase.
		GrAPI.getInstance().grPay(activity, params);
		// The wait must skip the previous pay dialog, which is still the latest until the new one
		// shows.
		waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog() instanceof GrPayDialog);
		closePayPage(confirm(ShadowDialog.getLatestDialog()), "pay:-61");
		assertEquals(Arrays.asList("pay:-62", "pay:-61"), game.subList(game.size() - 2, game.size()));
		// The unpaid order adds no purchase, so exactly one is counted.
		assertEquals(1, newGdt().stream().filter(a -> a.startsWith("PURCHASE:")).count());
	}

	private Intent confirm(Dialog pay) throws Exception {
		pay.findViewById(GrR.id.gr_pay_comfirm).performClick();
		final Intent[] page = new Intent[1];
		// The next started activity is consumed here, so each call sees only the page opened by
		// its own click.
		waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return page[0];
	}

	/** Closes the pay page; the game gets the result once. */
	private void closePayPage(Intent page, String result) throws Exception {
		Robolectric.buildActivity(GrWebReActivity.class, page).setup().get()
				.findViewById(GrR.id.gr_web_recharge_close).performClick();
		waitFor(() -> game.contains(result));
		// The short sleep and extra idle give a duplicate result time to arrive before the count
		// is checked.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(1, Collections.frequency(game, result));
	}

	@Test
	public void reportAgentReachesTheAdTracker() {
		SolsavioUser.getInstance().reportAgent(new GRAgentReportData("reg", 0));
		SolsavioUser.getInstance().reportAgent(new GRAgentReportData("pay", 600));
		SolsavioUser.getInstance().reportAgent(new GRAgentReportData("login", 0));
		// The "login" report produces no tracker action, and the pay report has no order id, so
		// its id shows as null.
		assertEquals(Arrays.asList("REGISTER:Solsavio:true", "PURCHASE:null:1:CNY:600:true"), newGdt());
	}

	@Test
	public void exitShowsThePlatformExitDialog() throws Exception {
		assertTrue(SolsavioUser.getInstance().isSupport("exit"));
		GrAPI.getInstance().grExit(activity);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrExitDialog);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(GrR.id.gr_exit_cencal).performClick();
		assertFalse(exit.isShowing());
		// Cancelling closes the dialog without calling the game's onExit.
		assertFalse(game.contains("exit"));
	}

	@Test
	public void realNameIsAskedAfterLoginAndWhenAnOrderNeedsIt() throws Exception {
		backend.setCheckVerified(true);
		login();
		Dialog dialog = realNameDialog();
		((EditText) dialog.findViewById(id("gr_addiction_check_realname_edit"))).setText("张三");
		((EditText) dialog.findViewById(id("gr_addiction_check_id_card"))).setText("110105194912310021");
		dialog.findViewById(id("gr_addiction_check_confirm_btn")).performClick();
		waitFor(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("身份证号码格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(id("gr_addiction_check_id_card"))).setText("11010519491231002X");
		dialog.findViewById(id("gr_addiction_check_confirm_btn")).performClick();
		waitFor(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
		// Once real-name verification succeeds, grGetFcm returns "1".
		assertEquals("1", GrAPI.getInstance().grGetFcm());
		// An order refused with code 1 asks for real name again, which must open a new dialog and
		// not reuse the first one.
		backend.refuseOrder(1, "");
		GrAPI.getInstance().grPay(activity, new GRPayParams().setPrice(6).setRoleName("剑客"));
		assertTrue(realNameDialog() != dialog);
	}
}
