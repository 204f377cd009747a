package com.solsavio.mobile;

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
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.GrPayVivoDialog;
import com.solsavio.mobile.dialog.GrPayXiaomiDialog;
import com.solsavio.mobile.dialog.GrPayYsdkDialog;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Pay jobs, each from GrAPI.grPay after a login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	private BackendStub backend;
	private Activity activity;
	private final List<Integer> payResults = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		backend = BackendStub.start();
		backend.reset();
		backend.addAccount("payer01", "pay123456");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GrAPI.getInstance().grInitSDK(activity, new GrSDKCallBack() {
			@Override
			public void onPayResult(int code) {
				payResults.add(code);
			}
		});
		// Login state survives between tests, so login is only done when needed.
		if (!GrAPI.getInstance().grIsLogined(activity)) {
			GrAPI.getInstance().grLogin(activity);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof GrLoginDialog);
			GrLoginDialog login = (GrLoginDialog) ShadowDialog.getLatestDialog();
			login.setAccountText("payer01");
			login.setPasswordText("pay123456");
			login.findViewById(GrR.id.gr_account_login_log).performClick();
			waitFor(() -> GrAPI.getInstance().grIsLogined(activity));
		}
		assertTrue(GrAPI.getInstance().grIsLogined(activity));
		// Both pay apps are installed so that their pay options are treated as available.
		for (String pkg : new String[] {"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	/**
	 * The channel key is read from the app's meta-data, so changing it here switches which pay
	 * dialog grPay opens.
	 */
	private static void channel(String key) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("SOLSAVIO_CHANNEL_KEY", key);
	}

	private String serverId = "1";

	private Dialog pay(int price) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		// Coins are price × 10, so price 6 shows "60元宝".
		GRPayParams params = new GRPayParams().setPrice(price).setCoinNum(price * 10)
				.setProductId("p1").setProductName("元宝").setServerId(serverId).setServerName("服1")
				.setRoleId("r1").setRoleName("角色").setRoleLevel(1).setVip("0").setExtension("cp1");
		GrAPI.getInstance().grPay(activity, params);
		// The wait skips both the dialog that was already there and the progress dialog shown
		// while the order is created.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof GrProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Clicks confirm, checks the pay page it opens, closes the page and returns the code the game got. */
	private int confirmAndClosePage(Dialog dialog, int confirmId, String bg, boolean markPaid) throws Exception {
		dialog.findViewById(confirmId).performClick();
		final Intent[] page = new Intent[1];
		waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(GrWebReActivity.class.getName(), page[0].getComponent().getClassName());
		assertEquals(bg, page[0].getStringExtra("bg"));
		assertTrue(page[0].getStringExtra("pay_url").startsWith("http"));
		assertEquals(backend.lastOrderId(), page[0].getStringExtra("order_id"));
		// Opening the page must close the pay dialog and any progress dialog.
		assertFalse(dialog.isShowing());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof GrProgressDialog && shown.isShowing());
		}
		if (markPaid) {
			backend.markOrderPaid(backend.lastOrderId());
		}
		GrWebReActivity web = Robolectric.buildActivity(GrWebReActivity.class, page[0]).setup().get();
		web.findViewById(GrR.id.gr_web_recharge_close).performClick();
		waitFor(() -> !payResults.isEmpty());
		assertTrue(web.isFinishing());
		// Only the first result is returned, and payResults is new for each test.
		return payResults.get(0);
	}

	@Test
	public void defaultDialogHidesChannelPaysByWechatAndReportsUnpaid() throws Exception {
		backend.setPayHide(1, 0, 0);
		Dialog dialog = pay(6);
		assertTrue(dialog instanceof GrPayDialog);
		assertEquals("60元宝", text(dialog, GrR.id.gr_pay_game_coin));
		assertEquals(View.GONE, dialog.findViewById(GrR.id.gr_pay_part_layout_alipay).getVisibility());
		assertEquals(-61, confirmAndClosePage(dialog, GrR.id.gr_pay_comfirm, "wei", false));
	}

	@Test
	public void vivoDialogPaysByAlipayAndReportsPaidOrder() throws Exception {
		GrAPI.getInstance().grSubmitExtendData(activity, new GRUserExtraData().setDataType(2).setGender("男")
				.setRoleID("r1").setRoleName("角色").setServerID("1").setServerName("服1"));
		backend.setPayRatio(10);
		channel("Vivosdk");
		// With an empty server id the order is sent for server "1".
		serverId = ""; // the order goes to the default server 1
		Dialog dialog = pay(6);
		assertTrue(dialog instanceof GrPayVivoDialog);
		assertEquals("60元宝", text(dialog, GrR.id.gr_vivo_pay_game_coin));
		dialog.findViewById(GrR.id.gr_vivo_pay_part_layout_alipay).performClick();
		assertEquals(-62, confirmAndClosePage(dialog, GrR.id.gr_vivo_pay_comfirm, "alipay", true));
		assertEquals("1", backend.lastParam("/pay/sdk/index.php?do=sdk_heepay_alipay", "serverid"));
	}

	@Test
	public void otherChannelKeysOpenTheirDialogsWithBackendHides() throws Exception {
		backend.setPayRatio(10);
		backend.setPayHide(0, 1, 0);
		channel("Opposdk");
		Dialog oppo = pay(6);
		// This channel key shares the vivo pay dialog class.
		assertTrue(oppo instanceof GrPayVivoDialog);
		assertEquals(View.GONE, oppo.findViewById(GrR.id.gr_vivo_pay_part_layout_weichat).getVisibility());
		oppo.dismiss();
		channel("Huaweisdk");
		Dialog huawei = pay(8);
		assertEquals("80元宝", text(huawei, GrR.id.gr_vivo_pay_game_coin));
		huawei.dismiss();
		backend.setPayIsAlipay(0);
		channel("YSDK");
		Dialog ysdk = pay(6);
		assertTrue(ysdk instanceof GrPayYsdkDialog);
		assertEquals(View.GONE, ysdk.findViewById(GrR.id.gr_vivo_pay_part_layout_alipay).getVisibility());
		assertEquals(View.VISIBLE, ysdk.findViewById(GrR.id.gr_vivo_pay_part_layout_weichat).getVisibility());
		ysdk.dismiss();
		backend.setPayHide(0, 0, 0);
		channel("Xiaomisdk");
		Dialog xiaomi = pay(6);
		assertTrue(xiaomi instanceof GrPayXiaomiDialog);
		// This dialog shows the price in yuan with two decimals, where the others show coins.
		assertEquals("6.00元", text(xiaomi, GrR.id.gr_xiaomi_pay_game_price));
		assertEquals(-61, confirmAndClosePage(xiaomi, GrR.id.gr_xiaomi_pay_comfirm, "wei", false));
	}

	@Test
	public void secondPayWhileOrderingAndTooLargePriceAreStopped() throws Exception {
		// 20001 exceeds the largest allowed price and is refused with a toast.
		GRPayParams params = new GRPayParams().setPrice(20001).setRoleName("角色");
		GrAPI.getInstance().grPay(activity, params);
		// The second call comes while the first order is still being made and is stopped at once
		// with the repeat toast.
		GrAPI.getInstance().grPay(activity, params);
		assertEquals(activity.getString(GrRUtil.getString(activity, "gr_ordering_please_do_not_repeat")),
				ShadowToast.getTextOfLatestToast());
		waitFor(() -> "充值金额过大，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("充值金额过大，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof GrPayDialog);
	}

	@Test
	public void refusedOrderShowsMessageOrAntiAddictionDialog() throws Exception {
		// Code 0 shows the backend's message as a toast, while code 1 opens the real-name dialog.
		backend.refuseOrder(0, "今日充值已达上限");
		GrAPI.getInstance().grPay(activity, new GRPayParams().setPrice(6).setRoleName("角色"));
		waitFor(() -> "今日充值已达上限".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("今日充值已达上限", ShadowToast.getTextOfLatestToast());
		backend.refuseOrder(1, "");
		Dialog addiction = pay(6);
		assertNotNull(addiction.findViewById(GrRUtil.getId(activity, "gr_addiction_check_realname_edit")));
	}
}
