package com.solsavio.mobile.dialog;

import static com.solsavio.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrRegisterAgreementDialog;
import com.solsavio.statistics.util.Util;
import com.solsavio.stub.BackendStub;

import org.junit.After;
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

/** Account screens on the GR platform, each job from GrConnectSDK.sdkLogin against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private BackendStub backend;
	private Activity activity;
	private final List<String> game = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		backend = BackendStub.start();
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GrAPI.getInstance().grInitSDK(activity, new GrSDKCallBack() {
			@Override
			public void onLoginResult(GRToken token) {
				game.add("login:" + token.getUsername());
			}

			@Override
			public void onExit() {
				game.add("exit");
			}
		});
	}

	@After
	public void tearDown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	private static Dialog waitDialog(final Class<?> type) throws Exception {
		// The latest dialog can be an earlier one, or one created but not yet shown, so the wait
		// needs both the type and isShowing.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(type.isInstance(ShadowDialog.getLatestDialog()));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	private static void toast(String expected) throws Exception {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the login dialog; on a device with no history it first waits for the random account. */
	private Dialog openLogin() throws Exception {
		GrConnectSDK.getInstance().sdkLogin(activity);
		final Dialog d = waitDialog(GrLoginDialog.class);
		// The dialog is ready once the account field is non-empty, whether from the random account
		// or from history, so tests type only after that fill has landed.
		waitFor(() -> text(d, GrR.id.gr_account_login_account).length() > 0);
		return d;
	}

	private void login(Dialog d, String user, String pwd) throws Exception {
		type(d, GrR.id.gr_account_login_account, user);
		type(d, GrR.id.gr_account_login_password, pwd);
		// The size is taken before the click so the wait ends on this login's entry even when
		// earlier logins are already recorded.
		int before = game.size();
		d.findViewById(GrR.id.gr_account_login_log).performClick();
		waitFor(() -> game.size() > before);
		assertEquals("login:" + user, game.get(game.size() - 1));
	}

	@Test
	public void typedAccountLogsInAndStartsFloatBall() throws Exception {
		backend.addAccount("player01", "pass1234");
		Dialog d = openLogin();
		login(d, "player01", "pass1234");
		assertFalse(d.isShowing());
		waitFor(() -> GrFloatView.getInstance().isShowing());
		assertTrue(GrFloatView.getInstance().isShowing());
	}

	@Test
	public void historyAccountFillsDialogAndLogsIn() throws Exception {
		backend.addAccount("player02", "pass1234");
		// The first login leaves the account in history for the second sdkLogin.
		login(openLogin(), "player02", "pass1234");
		GrConnectSDK.getInstance().sdkLogin(activity);
		Dialog d = waitDialog(GrLoginDialog.class);
		// The dialog comes prefilled with the last account, and clicking without typing logs in
		// with it; the first entry is from the earlier login.
		assertEquals("player02", text(d, GrR.id.gr_account_login_account));
		d.findViewById(GrR.id.gr_account_login_log).performClick();
		waitFor(() -> game.size() == 2);
		assertEquals("login:player02", game.get(1));
	}

	@Test
	public void wrongPasswordShowsMessageAndDialogStays() throws Exception {
		backend.addAccount("player01", "pass1234");
		Dialog d = openLogin();
		type(d, GrR.id.gr_account_login_account, "player01");
		type(d, GrR.id.gr_account_login_password, "wrong999");
		d.findViewById(GrR.id.gr_account_login_log).performClick();
		// A rejected password leaves the dialog open and sends nothing to the game.
		toast("账号或密码错误");
		assertTrue(d.isShowing());
		assertTrue(game.isEmpty());
	}

	@Test
	public void loginChecksAgreementAndFieldsBeforeSending() throws Exception {
		Dialog d = openLogin();
		// Opening the dialog may already have sent requests, so only requests made after this mark
		// are checked.
		int sent = backend.requests().size();
		type(d, GrR.id.gr_account_login_account, "");
		d.findViewById(GrR.id.gr_account_login_log).performClick();
		// An empty account is refused first; the password is checked only once the account passes.
		toast("账号不能少于4个字符");
		type(d, GrR.id.gr_account_login_account, "player01");
		type(d, GrR.id.gr_account_login_password, "");
		d.findViewById(GrR.id.gr_account_login_log).performClick();
		toast("密码不能少于6个字符");
		((CheckBox) d.findViewById(GrR.id.gr_cbox_showpwd)).setChecked(false);
		// With both fields valid but this box unchecked, the click is refused with the agreement
		// message.
		d.findViewById(GrR.id.gr_account_login_log).performClick();
		toast("请先阅读并同意用户协议");
		// None of the three refused clicks may reach the backend: no request after the mark may
		// contain do=login.
		assertFalse(backend.requests().subList(sent, backend.requests().size()).toString().contains("do=login"));
	}

	@Test
	public void firstRunGetsRandomAccountThatLogsIn() throws Exception {
		// Starts at 1 so that 0 can only come from the register listener.
		final int[] registered = {1};
		GrAPI.getInstance().grSetRegisterListener(new SolsaVioCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				registered[0] = code;
			}
		});
		Dialog d = openLogin();
		String user = text(d, GrR.id.gr_account_login_account);
		assertTrue(user.startsWith("gr"));
		waitFor(() -> registered[0] == 0);
		assertEquals(0, registered[0]);
		// The password field already holds the one issued with the random account.
		login(d, user, text(d, GrR.id.gr_account_login_password));
	}

	@Test
	public void registerByAccountLogsInNewAccount() throws Exception {
		Dialog login = openLogin();
		login.findViewById(GrR.id.gr_account_login_reg).performClick();
		Dialog reg = waitDialog(GrRegisterDialog.class);
		type(reg, GrR.id.gr_register_account, "newuser01");
		type(reg, GrR.id.gr_register_password, "abc12345");
		reg.findViewById(GrR.id.gr_register_btn).performClick();
		waitFor(() -> !game.isEmpty());
		// Exactly one entry: registering logs the new account in once, and both dialogs close.
		assertEquals("[login:newuser01]", game.toString());
		assertFalse(reg.isShowing());
		assertFalse(login.isShowing());
	}

	@Test
	public void registerByPhoneCodeLogsInPhoneAccount() throws Exception {
		openLogin().findViewById(GrR.id.gr_account_login_reg).performClick();
		Dialog reg = waitDialog(GrRegisterDialog.class);
		reg.findViewById(GrR.id.gr_register_tab_phone).performClick();
		type(reg, GrR.id.gr_register_phone, "13800138000");
		type(reg, GrR.id.gr_register_phone_password, "abc12345");
		type(reg, GrR.id.gr_register_code, "000000");
		reg.findViewById(GrR.id.gr_register_btn).performClick();
		// Submitting before asking for a code is refused, even with a code typed in.
		toast("请先获取验证码");
		reg.findViewById(GrR.id.gr_register_getcode).performClick();
		toast("验证码已发送");
		assertFalse(reg.findViewById(GrR.id.gr_register_getcode).isEnabled());
		type(reg, GrR.id.gr_register_code, backend.lastSmsCode("13800138000"));
		reg.findViewById(GrR.id.gr_register_btn).performClick();
		waitFor(() -> !game.isEmpty());
		assertEquals("[login:13800138000]", game.toString());
	}

	@Test
	public void agreementOpensFromLoginAndCloses() throws Exception {
		openLogin().findViewById(GrR.id.gr_tv_login_agreement).performClick();
		Dialog agreement = waitDialog(GrRegisterAgreementDialog.class);
		agreement.findViewById(GrR.id.gr_register_agreement_confirm).performClick();
		assertFalse(agreement.isShowing());
	}

	@Test
	public void rememberedLoginSkipsDialogWhenVersionTagIs1() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Version tag 1 in the app's metadata turns on remembered login, so it is set before the
		// first login.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putInt("SOLSAVIO_VERSION_TAG", 1);
		// The password holds & and +, which must reach the backend unchanged for this login to
		// succeed.
		backend.addAccount("player04", "pa&ss+12");
		login(openLogin(), "player04", "pa&ss+12");
		// Only the MD5 of the password is stored under solsavio_password.
		assertEquals(Util.MD5Calc("pa&ss+12"), ImageUtils.getStringKeyForValue(activity, "solsavio_password"));
		GrConnectSDK.getInstance().sdkLogin(activity);
		// The second sdkLogin logs in from what was stored, and no login dialog may be showing
		// afterwards.
		waitFor(() -> game.size() == 2);
		assertEquals("[login:player04, login:player04]", game.toString());
		assertFalse(ShadowDialog.getLatestDialog() instanceof GrLoginDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forgotPasswordResetsItAndNewPasswordLogsIn() throws Exception {
		backend.addAccount("player03", "oldpass1");
		backend.bindPhone("player03", "13900139000");
		Dialog login = openLogin();
		login.findViewById(GrR.id.gr_login_forget_password).performClick();
		Dialog forget = waitDialog(GrForgetPwdDialog.class);
		type(forget, GrR.id.gr_forgetpwd_account_dialog, "player03");
		type(forget, GrR.id.gr_forgetpwd_phone_dialog, "13900139000");
		forget.findViewById(GrR.id.gr_getcode_forgetpwd_dialog).performClick();
		toast("验证码已发送");
		type(forget, GrR.id.gr_code_forgetpwd_dialog, backend.lastSmsCode("13900139000"));
		forget.findViewById(GrR.id.gr_account_forgetpwd_log_dialog).performClick();
		Dialog set = waitDialog(GrSetPwdDialog.class);
		// The first field takes the new password and the second its repeat; a mismatch is refused
		// before any reset.
		type(set, GrR.id.gr_setpwd_account_dialog, "newpass2");
		type(set, GrR.id.gr_setpwd_password_dialog, "newpass9");
		set.findViewById(GrR.id.gr_setpwd_log_dialog).performClick();
		toast("两次输入的密码不一致");
		type(set, GrR.id.gr_setpwd_password_dialog, "newpass2");
		set.findViewById(GrR.id.gr_setpwd_log_dialog).performClick();
		toast("重置成功");
		assertEquals(Util.MD5Calc("newpass2"), ImageUtils.getStringKeyForValue(activity, "solsavio_password"));
		assertFalse(set.isShowing());
		assertFalse(forget.isShowing());
		// The login dialog, still open, accepts the new password.
		login(login, "player03", "newpass2");
	}

	@Test
	public void failedHistoryRequestClosesProgressAndOpensLoginDialog() throws Exception {
		// Without phone-state access the history request fails; the login dialog must still open
		// and no progress dialog may stay up.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		openLogin();
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GrProgressDialog && d.isShowing()));
	}

	@Test
	public void backOnLoginOpensExitDialogAndSureExits() throws Exception {
		Dialog login = openLogin();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = waitDialog(GrExitDialog.class);
		exit.findViewById(GrR.id.gr_exit_cencal).performClick();
		assertFalse(exit.isShowing());
		assertTrue(game.isEmpty());
		// grExit opens the exit dialog again; only its confirm button calls onExit, and exactly
		// once.
		GrAPI.getInstance().grExit(activity);
		exit = waitDialog(GrExitDialog.class);
		exit.findViewById(GrR.id.gr_exit_sure).performClick();
		assertEquals("[exit]", game.toString());
	}

	@Test
	public void logoutAfterLoginGivesMinus81() throws Exception {
		backend.addAccount("player05", "pass1234");
		login(openLogin(), "player05", "pass1234");
		final List<Integer> codes = new ArrayList<Integer>();
		GrAPI.getInstance().grLogout(activity, new SolsaVioCallBackListener.OnCallbackListener() {
			@Override
			public void callback(int code) {
				codes.add(code);
			}
		});
		waitFor(() -> !codes.isEmpty());
		// The logout listener gets exactly one code, -81.
		assertEquals("[-81]", codes.toString());
	}
}
