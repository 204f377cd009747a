package com.solsavio.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.stub.BackendStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/** Account and pay rules against the backend stand-in, through LoginService, PayService and SystemService. */
@RunWith(RobolectricTestRunner.class)
public class NetServicesTest {

	private BackendStub backend;
	private LoginService login;
	/**
	 * Holds the latest async callback result until awaitReply takes it.
	 */
	private Object reply;

	@Before
	public void setUp() throws Exception {
		backend = BackendStub.start();
		backend.reset();
		GrBaseInfo.gAppId = "1001";
		GrBaseInfo.gChannelId = "67";
		GrBaseInfo.gContext = RuntimeEnvironment.getApplication();
		// The shared context gets its key and device id before any service call. All tests use app
		// 1001 and channel 67.
		ApplicationContext.shareContext().constructPrivateKey(SystemService.getInstance().getPrivateKey("1001", "67"));
		ApplicationContext.shareContext().UDID = "android-1234";
		login = new LoginService();
	}

	private LoginReturn login(String user, String pwd) throws Exception {
		// Plain-password login with fixed device and version arguments.
		return login.login(user, pwd, EncryptType.no, "1001", "0", "0", "1.0.0", "67", "80", "WIFI");
	}

	private void callback(String tag, Object result) {
		reply = result;
	}

	/**
	 * Polls up to 300 times 20 ms, about 6 s, idling the main looper so posted callbacks run. It
	 * returns null on timeout and clears reply so the next wait starts empty.
	 */
	private Object awaitReply() throws InterruptedException {
		for (int i = 0; i < 300 && reply == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		Object r = reply;
		reply = null;
		return r;
	}

	@Test
	public void wrongPasswordRefusedAndDeviceHistoryLogsIn() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", "1001");
		assertEquals(1, login.register("player01", "secret1", params, "1.0.0", "0", "0", "67").getRet());
		// A wrong password is refused with error -5.
		assertEquals(-5, login("player01", "wrong1").getError());

		login.getHistoryAccount("1001", params, "0", "login", this::callback, "67");
		LoginInfo last = ((List<LoginInfo>) awaitReply()).get(0);
		assertEquals("player01", last.getU());
		// The history entry's password is sent with EncryptType.md5, unlike the plain helper.
		assertEquals(1, login.login(last.getU(), last.getP(), EncryptType.md5, "1001", "0", "0", "1.0.0", "67", "80", "WIFI").getRet());
	}

	@Test
	public void phoneRegisterNeedsTheSentCode() throws Exception {
		CommenHttpResult sent = login.getRegisterVerificationCode("1001", "13800138000", "67", "WIFI");
		String code = backend.lastSmsCode("13800138000");
		// The sent code with an extra digit gives -4. Only the exact code registers.
		assertEquals(-4, login.registerByPhone("1001", sent.getSessionid(), "secret1", code + "9", "67", "WIFI").getError());
		assertEquals(1, login.registerByPhone("1001", sent.getSessionid(), "secret1", code, "67", "WIFI").getRet());
	}

	@Test
	public void realNameNeedsAValidIdCard() throws Exception {
		backend.addAccount("player03", "secret3");
		GrBaseInfo.gSessionObj = login("player03", "secret3");
		// The two ID numbers differ only in their last character. The first is refused with ret
		// -100; the second gives status 2, and later logins report fcm "1".
		SystemService.getInstance().fcm("1001", "张三", "110105194912310021", "fcm", this::callback, "67", "1.0.0");
		assertEquals(-100, new JSONObject((String) awaitReply()).getInt("ret"));
		SystemService.getInstance().fcm("1001", "张三", "11010519491231002X", "fcm", this::callback, "67", "1.0.0");
		assertEquals(2, new JSONObject((String) awaitReply()).getInt("status"));
		assertEquals("1", login("player03", "secret3").getFcm());
	}

	@Test
	public void orderUnpaidUntilMarked() throws Exception {
		backend.addAccount("player02", "secret2");
		LoginReturn session = login("player02", "secret2");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The login result needs a real activity and the phone-state permission. The loop then
		// waits up to about 6 s for the user token.
		GRSDK.getInstance().onLoginResult(new JSONObject().put("openid", "player02")
				.put("sessionid", session.getSessionid()).put("platflag", "1").toString(), activity);
		for (int i = 0; i < 300 && (GRSDK.getInstance().getUToken() == null
				|| !"player02".equals(GRSDK.getInstance().getUToken().getUsername())); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals("player02", GRSDK.getInstance().getUToken().getUsername());

		PayService pay = PayService.getInstance();
		pay.getThirdOrderId("1001", "k7f3lyzzbappkey", "67", new JSONObject().put("money", "6").toString(),
				"1.0.0", "0", "0", "order", this::callback);
		String orderId = new JSONObject((String) awaitReply()).getJSONObject("data").getString("orderID");
		assertNotNull(orderId);
		pay.getOrderPayState(orderId, "1001", "check_pay_state", this::callback);
		// An order stays at state 0 until the backend marks it paid, then reads 1.
		assertEquals(0, new JSONObject((String) awaitReply()).getInt("state"));
		backend.markOrderPaid(orderId);
		pay.getOrderPayState(orderId, "1001", "check_pay_state", this::callback);
		assertEquals(1, new JSONObject((String) awaitReply()).getInt("state"));
	}

}
