package com.solsavio.mobile.floatView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.GrKeFuDialog;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.dialog.common.GrGetGiftCodeDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.personcenter.fragment.GrGiftFragmentDetail;
import com.solsavio.mobile.personcenter.fragment.GrMsgFragmentDetail;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrBindingPhoneDialog;
import com.solsavio.mobile.widget.view.GrChangePwdDialog;
import com.solsavio.mobile.widget.view.GrFcmDialog;
import com.solsavio.mobile.widget.view.GrGiftDialog;
import com.solsavio.mobile.widget.view.GrHomeDialog;
import com.solsavio.mobile.widget.view.GrMsgDialog;
import com.solsavio.mobile.widget.view.GrOnlineServiceDialog;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.statistics.util.Util;
import com.solsavio.Waits;
import com.solsavio.stub.BackendStub;
import com.valrano.mobile.lyzzb.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Float ball and person center, each job from a login made through the app's login dialog. */
@RunWith(RobolectricTestRunner.class)
public class FloatCenterJobsTest {
	private static final String USER = "floatuser";
	private static final String PWD = "floatpwd1";
	private BackendStub backend;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private int logoutCode;

	@Before
	public void setUp() throws Exception {
		// Singletons outlive a test in the shared sandbox; the app starts each test without them.
		Object[][] singletons = {{GrFloatView.class, "instance"}, {GrFloatMenuDialog.class, "instance"},
				{GrKeFuDialog.class, "instance"}, {GrLoginDialog.class, "instance"}, {GrHomeDialog.class, "instance"},
				{GrChangePwdDialog.class, "instance"}, {GrBindingPhoneDialog.class, "instance"},
				{GrGiftDialog.class, "instance"}, {GrMsgDialog.class, "instance"},
				{GrPersonCenterFrgmentGift.class, "personCenterFrgmentGift"}, {GrGiftFragmentDetail.class, "giftFragmentDetail"},
				{GrPersonCenterFrgmentMSG.class, "personCenterFrgmentMSG"}, {GrMsgFragmentDetail.class, "msgFragmentDetail"}};
		// Each getInstance then builds anew for this test's activity instead of returning a dialog
		// made on the previous test's one.
		for (Object[] s : singletons) {
			ReflectionHelpers.setStaticField((Class<?>) s[0], (String) s[1], null);
		}
		ReflectionHelpers.setStaticField(Util.class, "mLastClickTime", 0L); // no "double click" across tests
		backend = BackendStub.start();
		backend.reset();
		backend.addAccount(USER, PWD);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The game's callback, as handed to grInitSDK, records the logout code.
		ReflectionHelpers.setStaticField(GrConnectSDK.class, "SDKCallBack", new GrSDKCallBack() {
			@Override
			public void onLogoutResult(int code) {
				logoutCode = code;
			}
		});
		// GrR.layout.gr_login reads 0 until set; the login is opened only once it holds an id.
		waitFor(() -> GrR.layout.gr_login != 0);
		GrAPI.getInstance().grLogin(activity);
		waitFor(() -> latest() instanceof GrLoginDialog);
		Dialog login = latest();
		((EditText) login.findViewById(GrR.id.gr_account_login_account)).setText(USER);
		((EditText) login.findViewById(GrR.id.gr_account_login_password)).setText(PWD);
		((CheckBox) login.findViewById(GrR.id.gr_cbox_showpwd)).setChecked(true);
		// The box was checked first; unchecked, the click would be refused without a request.
		login.findViewById(GrR.id.gr_account_login_log).performClick();
		// Every test starts from here, logged in with the float ball showing.
		waitFor(() -> GrFloatView.getInstance().isShowing());
	}

	/**
	 * The condition is checked once more after Waits.waitFor so a timed-out wait fails the test at
	 * this step.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		Waits.waitFor(cond);
		assertTrue("timed out", cond.call());
	}

	/** The view once the list the dialog loads has put it in place. */
	private static View view(Dialog d, int id) throws Exception {
		// Views of loaded content appear only after the load, so the lookup is retried until one
		// exists.
		waitFor(() -> d.findViewById(id) != null);
		return d.findViewById(id);
	}

	private static Dialog latest() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed latest dialog reads as null, so instanceof checks fail instead of matching a
		// closed dialog.
		return d != null && d.isShowing() ? d : null;
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Idling runs the work the click posted, so any dialog it opens is the latest before the
		// next read.
		ShadowLooper.idleMainLooper();
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private Dialog openMenuItem(int id) throws Exception {
		GrFloatView.getInstance().getContentView().findViewById(GrR.id.img_floatwindows).performClick();
		ShadowLooper.idleMainLooper();
		Dialog menu = latest();
		assertTrue(menu instanceof GrFloatMenuDialog);
		click(menu, id);
		return latest();
	}

	private Dialog openHome() throws Exception {
		Dialog home = openMenuItem(GrR.id.gr_float_menu_homepage);
		if (home instanceof GrTipDialog) { // the daily bind-phone reminder comes on top
			click(home, GrR.id.gr_tip_dialogfragment_cancel_btn);
		}
		// The home dialog is taken from its singleton, since the latest dialog may be the
		// dismissed reminder.
		return GrHomeDialog.getInstance(activity);
	}

	private static WindowManager.LayoutParams windowParams(GrFloatView ball) {
		return (WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void floatBallDocksShrinksFollowsLifecycleAndOpensMenu() throws Exception {
		GrFloatView ball = GrFloatView.getInstance();
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// With a screen height of 800 pixels the ball starts at y 240.
		assertEquals(30 * height / 100, windowParams(ball).y); // SOLSAVIO_FLOAT_POSITION 0|30, in percent
		// with the entry gone, the last good value saved on storage is used
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("SOLSAVIO_FLOAT_POSITION");
		// The stored value still gives 0 and 30.
		assertArrayEquals(new int[] { 0, 30 }, Util.getFloatPosition(activity));
		final ImageButton btn = (ImageButton) ball.getContentView().findViewById(GrR.id.img_floatwindows);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// dragged at once after login, it follows the finger, then docks at the nearer edge
		touch(btn, MotionEvent.ACTION_DOWN, 10, 200);
		touch(btn, MotionEvent.ACTION_MOVE, width / 4, 260);
		// The window moves by the finger's travel from where it went down: with a width of 480, x
		// is 120 - 10 = 110.
		assertEquals(width / 4 - 10, windowParams(ball).x);
		touch(btn, MotionEvent.ACTION_UP, width / 4, 260);
		// Released left of the middle, the ball docks at x 0 and keeps its y plus the 60 pixels
		// moved (260 - 200); from y 240 the saved value is "0|300".
		assertEquals("0|" + (30 * height / 100 + 60), ImageUtils.getStringKeyForValue(activity, "solsavio_float_location"));
		// left alone about 3 s, it shrinks to the edge image
		waitFor(() -> shadowOf(btn.getBackground()).getCreatedFromResId() == GrR.drawable.gr_toolbar_normalbtn_left);
		touch(btn, MotionEvent.ACTION_DOWN, 10, 200); // restores the size
		assertEquals(GrR.drawable.gr_toolbar_normalbtn, shadowOf(btn.getBackground()).getCreatedFromResId());
		touch(btn, MotionEvent.ACTION_MOVE, width / 2, 200); // and does not drag
		// Still 0: the gesture that wakes the shrunk ball does not drag it.
		assertEquals(0, windowParams(ball).x);
		touch(btn, MotionEvent.ACTION_UP, 10, 200);
		// A new gesture released right of the middle docks the ball on the right edge.
		touch(btn, MotionEvent.ACTION_DOWN, 10, 200);
		touch(btn, MotionEvent.ACTION_MOVE, width * 3 / 4, 260);
		touch(btn, MotionEvent.ACTION_UP, width * 3 / 4, 260);
		String spot = ImageUtils.getStringKeyForValue(activity, "solsavio_float_location");
		// The saved x is the width less the ball view's height; with a width of 480 and a height
		// of 60 that is 420.
		assertEquals(width - ball.getContentView().getHeight(), Integer.parseInt(spot.split("\\|")[0]));

		// Pausing the activity hides the ball and resuming shows it again.
		controller.pause();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, ball.getContentView().getVisibility());
		controller.resume();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, ball.getContentView().getVisibility());

		ball.getContentView().findViewById(GrR.id.img_floatwindows).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(latest() instanceof GrFloatMenuDialog);
	}

	@Test
	public void homeShowsStatesRemindsBindingAndSwitchesAccount() throws Exception {
		// The first home open of the day brings the bind-phone reminder, whose confirm leads to
		// the binding dialog.
		Dialog tip = openMenuItem(GrR.id.gr_float_menu_homepage);
		assertTrue(tip instanceof GrTipDialog);
		click(tip, GrR.id.gr_tip_dialogfragment_confirm_btn);
		assertTrue(latest() instanceof GrBindingPhoneDialog);
		latest().dismiss();
		Dialog home = GrHomeDialog.getInstance(activity);
		assertEquals(USER, text(home, GrR.id.gr_current_account));
		assertEquals("未绑定", text(home, GrR.id.gr_personal_center_changebindphone_status));
		assertEquals("未认证", text(home, GrR.id.gr_personal_center_fcm_status));
		home.dismiss();
		Dialog again = openMenuItem(GrR.id.gr_float_menu_homepage);
		assertTrue(again instanceof GrHomeDialog); // the reminder comes once a day

		click(again, GrR.id.gr_logout_account);
		again.dismiss(); // closed before the logout answer comes
		// The wait ends only when the game has -81 and no progress dialog is showing.
		waitFor(() -> logoutCode == -81 && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof GrProgressDialog && d.isShowing()));
		// Hiding the ball is not part of the condition above; the pause and idle let it complete
		// before the check.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertFalse(GrFloatView.getInstance().isShowing());
	}

	@Test
	public void changePasswordChecksConfirmationAndOldPassword() throws Exception {
		click(openHome(), GrR.id.gr_personal_center_changepwd_layout);
		Dialog d = latest();
		assertTrue(d instanceof GrChangePwdDialog);
		type(d, GrR.id.gr_changepwd_old_pwd, PWD);
		type(d, GrR.id.gr_changepwd_new_pwd, "newpwd22");
		type(d, GrR.id.gr_changepwd_confirm_pwd, "newpwd33");
		click(d, GrR.id.gr_changepwd_confirm_btn);
		// The mismatch is caught without a request, so the toast is there right after the click;
		// the wrong old password needs the backend and is awaited.
		assertTrue(toasted("密码不一致"));
		type(d, GrR.id.gr_changepwd_old_pwd, "wrongpwd");
		type(d, GrR.id.gr_changepwd_confirm_pwd, "newpwd22");
		click(d, GrR.id.gr_changepwd_confirm_btn);
		waitFor(() -> toasted("原密码错误")); // the backend's answer
		assertTrue(d.isShowing());
		type(d, GrR.id.gr_changepwd_old_pwd, PWD);
		click(d, GrR.id.gr_changepwd_confirm_btn);
		waitFor(() -> toasted("修改密码成功"));
		assertFalse(d.isShowing());
	}

	@Test
	public void bindPhoneRefusesMalformedNumberThenBindsWithSmsCode() throws Exception {
		click(openHome(), GrR.id.gr_personal_center_changebindphone_layout);
		Dialog d = latest();
		assertTrue(d instanceof GrBindingPhoneDialog);
		type(d, GrR.id.gr_bindingphone_phone_edit, "1380013");
		click(d, GrR.id.gr_bindingphone_phone_Btn);
		// A seven-digit number is refused at once, without a code being sent.
		assertTrue(toasted("手机号码格式错误"));
		type(d, GrR.id.gr_bindingphone_phone_edit, "13800138000");
		click(d, GrR.id.gr_bindingphone_phone_Btn);
		waitFor(() -> toasted("验证码已发送"));
		type(d, GrR.id.gr_bindingphone_code_edit, backend.lastSmsCode("13800138000"));
		click(d, GrR.id.gr_bindingphone_code_btn);
		waitFor(() -> toasted("绑定成功"));
		// Binding updates the status shown on the home dialog.
		assertEquals("已绑定", text(GrHomeDialog.getInstance(activity), GrR.id.gr_personal_center_changebindphone_status));
	}

	@Test
	public void realNameSubmissionShowsTheBackendAnswer() throws Exception {
		Dialog home = openHome();
		click(home, GrR.id.gr_personal_center_fcm_layout);
		Dialog d = latest();
		assertTrue(d instanceof GrFcmDialog);
		type(d, GrR.id.gr_realname_edit, "张三");
		type(d, GrR.id.gr_idCard, "110101199003071233");
		click(d, GrR.id.gr_fcm_confirm_btn);
		waitFor(() -> !d.isShowing());
		// After the dialog closes, home shows the backend's answer as the new status.
		assertEquals("已认证", text(home, GrR.id.gr_personal_center_fcm_status));
	}

	@Test
	public void giftsListClaimedTabClaimDetailAndCodeLookUp() throws Exception {
		Dialog gifts = openMenuItem(GrR.id.gr_float_menu_gift);
		ListView list = (ListView) view(gifts, GrR.id.gr_listview_fragment_gift);
		// The list loads three gifts; the last one has run out and its button says so.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("已领完", rowButton(list, 2).getText().toString());
		// A row click swaps the list for the detail inside the same dialog; back returns to the
		// list.
		list.performItemClick(null, 1, 1); // detail of a row
		assertEquals("VIP专属礼包", text(gifts, GrR.id.gr_tv_gift_name_detail));
		click(gifts, GrR.id.gr_tv_back_detail);
		// Claiming row 0 opens the code dialog, which fills once the backend answers.
		rowButton(list, 0).performClick(); // claim
		Dialog code = latest();
		assertTrue(code instanceof GrGetGiftCodeDialog);
		waitFor(() -> text(code, GrR.id.gr_tv_giftcode).startsWith("GR101"));
		String claimed = text(code, GrR.id.gr_tv_giftcode);
		code.dismiss();

		// The gift dialog is reopened so the list loads again after the claim.
		gifts = openMenuItem(GrR.id.gr_float_menu_gift);
		ListView again = (ListView) view(gifts, GrR.id.gr_listview_fragment_gift);
		waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
		click(gifts, GrR.id.gr_rbtn_gift_alreadygift);
		// The claimed tab holds just the gift claimed above, with a button to view it.
		waitFor(() -> again.getAdapter().getCount() == 1);
		Button look = rowButton(again, 0);
		assertEquals("查看", look.getText().toString());
		look.performClick();
		click(gifts, GrR.id.gr_btn_lookforgamecode); // look up the claimed code
		// The lookup shows the same code that the claim gave.
		assertEquals(claimed, text(latest(), GrR.id.gr_tv_giftcode));
	}

	private static Button rowButton(ListView list, int position) {
		// getView with no view to reuse builds a fresh row, so the button reflects the adapter's
		// current state.
		return (Button) list.getAdapter().getView(position, null, list).findViewById(GrR.id.gr_btn_getgift);
	}

	@Test
	public void messagesListDetailMarkedReadAndRefreshed() throws Exception {
		Dialog msgs = openMenuItem(GrR.id.gr_float_menu_msg);
		ListView list = (ListView) view(msgs, GrR.id.gr_listview_fragment_msg);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Message 1 starts unread; opening its detail loads its text and marks it read once the
		// backend answers.
		assertEquals(0, ((MsgFragmentJBean.Datas) list.getAdapter().getItem(1)).getRead());
		list.performItemClick(null, 1, 1);
		WebView page = (WebView) msgs.findViewById(GrR.id.gr_tv_msg_content_detail);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("双倍元宝"));
		waitFor(() -> ((MsgFragmentJBean.Datas) list.getAdapter().getItem(1)).getRead() == 1);
		click(msgs, GrR.id.gr_tv_msg_back_detail);
		assertTrue(msgs.findViewById(GrR.id.gr_listview_fragment_msg) != null);
	}

	@Test
	public void customerServiceShowsPhoneQqChatAndOnlinePage() throws Exception {
		// The service address comes from the backend after login; the dialog is opened only once
		// it is stored.
		waitFor(() -> !ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url").equals(""));
		Dialog kf = openMenuItem(GrR.id.gr_float_menu_kf);
		assertEquals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_phonenum"),
				text(kf, GrR.id.gr_kefu_phone_tv_dialog));
		click(kf, GrR.id.gr_kefu_online_layout_dialog);
		// The online row only records the started activity, so the page is built from that intent
		// here.
		Intent started = shadowOf(activity).getNextStartedActivity();
		GrOnlineServiceActivity page = Robolectric.buildActivity(GrOnlineServiceActivity.class, started).setup().get();
		WebView pageView = (WebView) page.findViewById(GrR.id.gr_webview_online_service);
		assertEquals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfaddress_url"), shadowOf(pageView).getLastLoadedUrl());
		// The page never loads insecure content into a secure page.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pageView.getSettings().getMixedContentMode());
		// a link that no app opens leaves the page as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checks on, starting an intent nothing resolves throws, so this shows the
		// client absorbs that and reports the link handled.
		assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "nosuchapp://open"));
		assertFalse(page.isFinishing());
		// Checks are turned off again so later starts in this test are not refused.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// With a package of this name installed, the chat row opens GrOnlineServiceDialog on the
		// stored chat address.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(activity.getPackageManager()).installPackage(qq);
		click(kf, GrR.id.gr_kefu_qqonline_layout_dialog);
		Dialog chat = latest();
		assertTrue(chat instanceof GrOnlineServiceDialog);
		assertEquals(ImageUtils.getStringKeyForValue(activity, "solsavio_kfqqaddress_url"),
				shadowOf((WebView) chat.findViewById(GrR.id.gr_webview_online_service)).getLastLoadedUrl());
	}
}
