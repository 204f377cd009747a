/*
 * Stand-in for the Solsavio SDK backend (passport, pay, platform state, version update,
 * customer service, statistics, crash-log upload and token servers) used because the real
 * backend is an outside service that is not reachable here. It is started in-process by the
 * tests and by the start command, serves 127.0.0.1:18080 (the port
 * solsavio_domain_config.properties names), checks the client's signatures and the RSA-encrypted
 * device id, and keeps accounts, sessions, SMS codes, orders, gifts, messages and uploaded log
 * files in memory. It serves images and downloads only under the names its replies hand out or a
 * test puts there (putFile). Orders stay unpaid until a test's own call marks them paid
 * (markOrderPaid).
 */
package com.solsavio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

public class BackendStub implements HttpHandler {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18080;
	public static final String BASE = "http://" + HOST + ":" + PORT;
	/** 与客户端 BaseService.KEY 相同的签名密钥 */
	static final String SIGN_KEY = "SIGN_KEY_PART1#%s#SIGN_KEY_PART2";
	/** 与客户端 PayService 相同的支付签名密钥 */
	static final String PAY_KEY = "YOUR_PAY_KEY_PREFIX#%s#YOUR_PAY_KEY_SUFFIX";
	static final String ORDER_STATE_SECRET = "YOUR_SECRET_KEY";
	/** 游戏id -> AppKey（与清单 SOLSAVIO_GAME_ID / SOLSAVIO_APP_KEY 一致） */
	static final Map<String, String> APP_KEYS = Collections.singletonMap("1001", "k7f3lyzzbappkey");
	/** 平台自身（GR平台）的登录/支付标识 */
	public static final int GR_PLATFORM = 1;
	private static final String SERVER_PROPERTY = "solsavio.backendstub.server";

	private static BackendStub instance;

	private final SecureRandom random = new SecureRandom();
	private final KeyPair keyPair;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<String, Map<String, String>>();
	/** Paths under /img/ and /download/ that are served: the ones the replies hand out and the tests put. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Uploaded log files by name. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final byte[] png = solidPng(96, 64, 0x3A7BD5);
	private final byte[] apk = fakeApk();

	// state (guarded by this)
	private Map<String, Account> accounts;
	private Map<String, String> sessions;
	private Map<String, LinkedList<String>> deviceAccounts;
	private Map<String, SmsSession> smsSessions;
	private Map<String, String> smsCodes;
	private Map<String, Order> orders;
	private Map<String, Gift> gifts;
	private List<Msg> messages;
	private List<String> events;
	private String lastOrderId;
	private int nextUid;
	private int nextOrder;
	private int loginPlatform;
	private int payPlatform;
	private int versionState;
	private String gameName;
	private boolean checkVerified;
	private int realNameResult;
	private int orderPopup;
	private String orderRefusal;
	private int[] payHide;
	private int payRatio;
	private int payIsAlipay;
	private String[] kfInfo;

	private BackendStub() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keyPair = generator.generateKeyPair();
		reset();
	}

	/** Starts the stand-in on 127.0.0.1:18080 (once) and returns it. */
	public static synchronized BackendStub start() {
		if (instance != null) {
			return instance;
		}
		try {
			// A server left by another class loader (e.g. another Robolectric sandbox) is replaced.
			Object old = System.getProperties().get(SERVER_PROPERTY);
			if (old instanceof HttpServer) {
				((HttpServer) old).stop(0);
			}
			BackendStub stub = new BackendStub();
			HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
			server.createContext("/", stub);
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend-stub");
					t.setDaemon(true);
					return t;
				}
			}));
			server.start();
			System.getProperties().put(SERVER_PROPERTY, server);
			instance = stub;
			return stub;
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in failed to start", e);
		}
	}

	/** Serves until the process is stopped (the start command's entry). */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend stand-in on " + BASE);
		new java.util.concurrent.CountDownLatch(1).await();
	}

	// ------------------------------------------------------------ test-only controls

	public synchronized void reset() {
		accounts = new HashMap<String, Account>();
		sessions = new HashMap<String, String>();
		deviceAccounts = new HashMap<String, LinkedList<String>>();
		smsSessions = new HashMap<String, SmsSession>();
		smsCodes = new HashMap<String, String>();
		orders = new LinkedHashMap<String, Order>();
		events = new ArrayList<String>();
		lastOrderId = null;
		nextUid = 100001;
		nextOrder = 1;
		loginPlatform = GR_PLATFORM;
		payPlatform = GR_PLATFORM;
		versionState = 0;
		gameName = "lyzzb";
		checkVerified = false;
		realNameResult = 2;
		orderPopup = 0;
		orderRefusal = null;
		payHide = new int[] { 0, 0, 0 };
		payRatio = 100;
		payIsAlipay = 1;
		kfInfo = new String[] { "400-800-1234", BASE + "/page/kf.html", BASE + "/page/qq.html", "1" };
		files.clear();
		files.put("/img/notice.png", png);
		uploads.clear();
		gifts = new LinkedHashMap<String, Gift>();
		addGift(new Gift("101", "新手礼包", 100, "铜钱x10000，强化石x5", "进入游戏后在福利界面输入礼包码领取"));
		addGift(new Gift("102", "VIP专属礼包", 50, "元宝x100，坐骑碎片x10", "进入游戏后在福利界面输入礼包码领取"));
		addGift(new Gift("103", "节日礼包", 0, "节日称号x1", "进入游戏后在福利界面输入礼包码领取"));
		messages = new ArrayList<Msg>();
		messages.add(new Msg("1", "欢迎来到游戏", "<p>感谢您的支持，祝您游戏愉快！</p>"));
		messages.add(new Msg("2", "充值活动开启", "<p>活动期间充值即送双倍元宝。</p>"));
		messages.add(new Msg("3", "服务器维护公告", "<p>本周四 06:00-08:00 停服维护。</p>"));
		requests.clear();
		lastParams.clear();
	}

	public synchronized void markOrderPaid(String orderId) {
		Order order = orders.get(orderId);
		if (order == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		order.paid = true;
	}

	public synchronized void setLoginPlatform(int flag) {
		loginPlatform = flag;
	}

	public synchronized void setPayPlatform(int flag) {
		payPlatform = flag;
	}

	public synchronized void setVersionState(int state) {
		versionState = state;
	}

	public synchronized void setGameName(String name) {
		gameName = name;
	}

	/** Whether login replies turn the real-name check on (check_verified). */
	public synchronized void setCheckVerified(boolean on) {
		checkVerified = on;
	}

	/** The status a valid real-name submission gets: 2 verified, 1 under review. */
	public synchronized void setRealNameResult(int status) {
		realNameResult = status;
	}

	/** Makes getOrderID refuse orders: popup 1 asks for the anti-addiction dialog, else msg is shown. null msg clears. */
	public synchronized void refuseOrder(int popup, String msg) {
		orderPopup = popup;
		orderRefusal = msg;
	}

	public synchronized void setPayHide(int hideAlipay, int hideWx, int hideUnionPay) {
		payHide = new int[] { hideAlipay, hideWx, hideUnionPay };
	}

	/** Game coins per yuan in the pay-platform reply (default 100). */
	public synchronized void setPayRatio(int ratio) {
		payRatio = ratio;
	}

	/** isalipay in the pay-platform reply (default 1). */
	public synchronized void setPayIsAlipay(int isAlipay) {
		payIsAlipay = isAlipay;
	}

	public synchronized void setKfInfo(String phone, String contactUrl, String qqUrl, int state) {
		kfInfo = new String[] { phone, contactUrl, qqUrl, state + "" };
	}

	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized void addAccount(String user, String password) {
		createAccount(user, password);
	}

	/** Binds a phone to an existing account (for the forgotten-password flow). */
	public synchronized void bindPhone(String user, String phone) {
		accounts.get(user).phone = phone;
	}

	public synchronized String lastOrderId() {
		return lastOrderId;
	}

	public synchronized boolean isOrderPaid(String orderId) {
		Order order = orders.get(orderId);
		return order != null && order.paid;
	}

	/** sdk_action_id of every behaviour report received, in order. */
	public synchronized List<String> events() {
		return new ArrayList<String>(events);
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** Serves data at path (under /img/ or /download/) until the next reset. */
	public void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** What was uploaded to /api/upload_log.php under fileName, or null. */
	public byte[] uploaded(String fileName) {
		return uploads.get(fileName);
	}

	/** A parameter of the latest request recorded as request (as in requests()), or null. */
	public String lastParam(String request, String name) {
		Map<String, String> p = lastParams.get(request);
		return p == null ? null : p.get(name);
	}

	/** URL of the image the stand-in serves for the game notice. */
	public static String noticeImageUrl() {
		return BASE + "/img/notice.png";
	}

	// ------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			boolean upload = path.equals("/api/upload_log.php") && p.get("file_name") != null;
			if (!upload) {
				p.putAll(parseForm(new String(body, "UTF-8")));
			}
			String action = p.get("do");
			lastParams.put(action == null ? path : path + "?do=" + action, p);
			requests.add(action == null ? path : path + "?do=" + action);
			if (upload) {
				uploads.put(p.get("file_name"), body);
				send(exchange, 200, "text/plain", "1".getBytes("UTF-8"));
				return;
			}
			byte[] file = files.get(path);
			if (file != null && path.startsWith("/img/")) {
				send(exchange, 200, "image/png", file);
				return;
			}
			if (file != null && path.startsWith("/download/")) {
				sendRange(exchange, "application/vnd.android.package-archive", file);
				return;
			}
			if (path.startsWith("/page/")) {
				send(exchange, 200, "text/html; charset=utf-8", page(path, p).getBytes("UTF-8"));
				return;
			}
			String reply = dispatch(path, action, p);
			if (reply == null) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(exchange, 200, "text/html; charset=utf-8", reply.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private synchronized String dispatch(String path, String action, Map<String, String> p) throws Exception {
		if (path.equals("/user/sdk_passport.php")) {
			return passport(action, p);
		} else if (path.equals("/user/state.php")) {
			return platformState(action, p);
		} else if (path.equals("/pay/sdk/getOrderID.php")) {
			return getOrderId(p);
		} else if (path.equals("/pay/sdk/index.php")) {
			return webPay(action, p);
		} else if (path.equals("/api/get_order_state.php")) {
			return orderState(p);
		} else if (path.startsWith("/user/getToken")) {
			return token(p);
		} else if (path.equals("/user/version_update.php")) {
			return versionUpdate(p);
		} else if (path.equals("/api/kf.php")) {
			return kf(p);
		} else if (path.equals("/getUserInfo.php")) {
			return report(p, p.get("appid"), null);
		} else if (path.equals("/event.php")) {
			return report(p, p.get("game_id"), p.get("sdk_action_id"));
		} else if (path.equals("/tongji.php")) {
			events.add("activate:" + p.get("gid"));
			return "1";
		}
		return null;
	}

	// ------------------------------------------------------------ /user/sdk_passport.php

	private String passport(String action, Map<String, String> p) throws Exception {
		if (action == null) {
			return fail(-100, "缺少参数");
		}
		if (action.equals("bindemail")) {
			// signed with the unformatted key
			if (!md5(SIGN_KEY + p.get("time")).equalsIgnoreCase(p.get("sign"))) {
				return "-100";
			}
			Account account = sessionAccount(p.get("uname"));
			if (account == null || !account.pwd.equals(p.get("pwd"))) {
				return "0";
			}
			account.email = p.get("email");
			return "1";
		}
		if (action.equals("getorderid") || action.equals("getorderresult")) {
			if (!md5(String.format(PAY_KEY, p.get("channelID")) + p.get("time")).equalsIgnoreCase(p.get("sign"))) {
				return "-100";
			}
			if (action.equals("getorderid")) {
				Order order = newOrder(p.get("channelID"), p.get("user_name"), p.get("money"), p.get("product_name"), p.get("ext"));
				return order.id;
			}
			Order order = orders.get(p.get("orderid"));
			return order != null && order.paid ? "1" : "0";
		}
		String appid = p.get("appid");
		if (!signOk(appid, p)) {
			return action.equals("getkey") ? "" : fail(-100, "签名错误");
		}
		if (action.equals("getkey")) {
			return Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
		} else if (action.equals("login")) {
			return login(p);
		} else if (action.equals("unlogin")) {
			Account account = accounts.get(p.get("user_name"));
			if (account == null) {
				return fail(-1, "账号不存在");
			}
			sessions.values().removeAll(Collections.singleton(account.uname));
			return ok("退出成功");
		} else if (action.equals("reg")) {
			return register(p);
		} else if (action.equals("fastreg")) {
			return fastRegister(p);
		} else if (action.equals("getuuid") || action.equals("autogetuuid")) {
			return history(p);
		} else if (action.equals("get_reg_phone_code")) {
			String phone = p.get("phone");
			if (!isPhone(phone)) {
				return fail(-3, "手机号码格式错误");
			}
			if (accounts.containsKey(phone) || phoneOwner(phone) != null) {
				return fail(-1, "该手机号已注册");
			}
			return sendCode(phone, null, "reg");
		} else if (action.equals("reg_phone")) {
			SmsSession sms = smsSessions.get(p.get("phpsessid"));
			if (sms == null || !sms.purpose.equals("reg")) {
				return fail(-2, "请先获取验证码");
			}
			if (!sms.code.equals(p.get("code"))) {
				return fail(-4, "验证码错误");
			}
			String pwd = p.get("pwd");
			if (pwd == null || pwd.length() < 6) {
				return fail(-3, "密码不能小于6个字符");
			}
			if (accounts.containsKey(sms.phone)) {
				return fail(-1, "该手机号已注册");
			}
			smsSessions.remove(p.get("phpsessid"));
			Account account = createAccount(sms.phone, pwd);
			account.phone = sms.phone;
			rememberDevice(p.get("uuid"), account.uname);
			return new JSONObject().put("ret", 1).put("uname", account.uname).put("msg", "注册成功").toString();
		} else if (action.equals("password")) {
			Account account = sessionAccount(p.get("phpsessid"));
			if (account == null || !account.uname.equals(p.get("uname"))) {
				return fail(-2, "登录已失效，请重新登录");
			}
			if (!passwordMatches(account, p.get("pwd"))) {
				return fail(-5, "原密码错误");
			}
			String newpwd = p.get("newpwd");
			if (newpwd == null || newpwd.length() < 6) {
				return fail(-3, "密码不能小于6个字符");
			}
			account.pwd = newpwd;
			return ok("密码修改成功");
		} else if (action.equals("getpwd_mobile_code")) {
			Account account = accounts.get(p.get("uname"));
			if (account == null) {
				return fail(-1, "账号不存在");
			}
			if (account.phone == null || !account.phone.equals(p.get("phone"))) {
				return fail(-3, "该账号未绑定此手机号");
			}
			return sendCode(account.phone, account.uname, "getpwd");
		} else if (action.equals("getpwd_mobile_check") || action.equals("getpwd_mobile_check_back")) {
			SmsSession sms = smsSessions.get(p.get("phpsessid"));
			if (sms == null || !sms.purpose.equals("getpwd") || !sms.uname.equals(p.get("uname"))) {
				return fail(-2, "请先获取验证码");
			}
			if (!sms.code.equals(p.get("code"))) {
				return fail(-4, "验证码错误");
			}
			sms.verified = true;
			return ok("验证成功");
		} else if (action.equals("getpwd_mobile_reset")) {
			SmsSession sms = smsSessions.get(p.get("phpsessid"));
			if (sms == null || !sms.verified || !sms.uname.equals(p.get("uname"))) {
				return fail(-2, "请先验证手机");
			}
			String newpwd = p.get("newpwd");
			if (newpwd == null || newpwd.length() < 6) {
				return fail(-3, "密码不能小于6个字符");
			}
			accounts.get(sms.uname).pwd = newpwd;
			smsSessions.remove(p.get("phpsessid"));
			return ok("密码重置成功");
		} else if (action.equals("bind_phone_code")) {
			Account account = sessionAccount(p.get("phpsessid"));
			if (account == null) {
				return fail(-2, "登录已失效，请重新登录");
			}
			String phone = p.get("phone");
			if (!isPhone(phone)) {
				return fail(-3, "手机号码格式错误");
			}
			Account owner = phoneOwner(phone);
			if (owner != null && owner != account) {
				return fail(-1, "该手机号已绑定其他账号");
			}
			String code = newCode();
			account.pendingPhone = phone;
			account.pendingCode = code;
			smsCodes.put(phone, code);
			return ok("验证码已发送");
		} else if (action.equals("bind_phone")) {
			Account account = sessionAccount(p.get("phpsessid"));
			if (account == null) {
				return fail(-2, "登录已失效，请重新登录");
			}
			if (account.pendingCode == null) {
				return fail(-2, "请先获取验证码");
			}
			if (!account.pendingCode.equals(p.get("code"))) {
				return fail(-4, "验证码错误");
			}
			account.phone = account.pendingPhone;
			account.pendingCode = null;
			return ok("绑定成功");
		} else if (action.equals("bbs")) {
			return new JSONObject().put("ret", 1).put("url", BASE + "/page/bbs.html?appid=" + appid).toString();
		} else if (action.equals("upload_base_info")) {
			return sessionAccount(p.get("phpsessid")) == null ? fail(-2, "登录已失效") : ok("上传成功");
		} else if (action.equals("coin")) {
			return new JSONObject().put("ret", 1).put("coin_name", "元宝").put("ratio", 100).toString();
		} else if (action.equals("msg_list") || action.equals("msg_read") || action.equals("gift_list")
				|| action.equals("gift_code") || action.equals("fcm")) {
			Account account = sessionAccount(p.get("phpsessid"));
			if (account == null) {
				return fail(-2, "登录已失效，请重新登录");
			}
			return memberAction(action, account, p);
		}
		return fail(-100, "未知操作");
	}

	private String login(Map<String, String> p) throws Exception {
		String udid = decryptUdid(p.get("uuid"));
		if (udid == null) {
			return fail(-3, "设备标识错误");
		}
		Account account = accounts.get(p.get("uname"));
		String pwd = p.get("pwd");
		boolean match = account != null && ("2".equals(p.get("type"))
				? md5(account.pwd).equalsIgnoreCase(pwd) : account.pwd.equals(pwd));
		if (!match) {
			return new JSONObject().put("ret", 0).put("error", -5).put("msg", "账号或密码错误").toString();
		}
		String sessionid = newToken();
		sessions.put(sessionid, account.uname);
		rememberDevice(udid, account.uname);
		return new JSONObject().put("ret", 1).put("sessionid", sessionid).put("uname", account.uname)
				.put("uid", account.uid + "").put("bindPhone", account.phone == null ? "0" : "1")
				.put("fcm", fcmText(account)).put("check_verified", checkVerified ? 1 : 0)
				.put("msg", "登录成功").toString();
	}

	private String register(Map<String, String> p) throws Exception {
		String uname = p.get("uname");
		String pwd = p.get("pwd");
		if (uname == null || !uname.matches("[A-Za-z0-9_]{6,20}")) {
			return new JSONObject().put("ret", 0).put("error", -3).put("msg", "账号须为6-20位字母、数字或下划线").toString();
		}
		if (pwd == null || pwd.length() < 6) {
			return new JSONObject().put("ret", 0).put("error", -3).put("msg", "密码不能小于6个字符").toString();
		}
		if (accounts.containsKey(uname)) {
			return new JSONObject().put("ret", 0).put("error", -1).put("msg", "账号已存在").toString();
		}
		createAccount(uname, pwd);
		rememberDevice(decryptUdid(p.get("uuid")), uname);
		return new JSONObject().put("ret", 1).put("uname", uname).put("msg", "注册成功").toString();
	}

	private String fastRegister(Map<String, String> p) throws Exception {
		String uname;
		do {
			uname = "gr" + (100000 + random.nextInt(900000));
		} while (accounts.containsKey(uname));
		StringBuilder pwd = new StringBuilder();
		String letters = "abcdefghjkmnpqrstuvwxyz23456789";
		for (int i = 0; i < 8; i++) {
			pwd.append(letters.charAt(random.nextInt(letters.length())));
		}
		createAccount(uname, pwd.toString());
		rememberDevice(decryptUdid(p.get("uuid")), uname);
		return new JSONObject().put("ret", 1).put("uname", uname).put("pwd", pwd.toString()).toString();
	}

	private String history(Map<String, String> p) throws Exception {
		String udid = decryptUdid(p.get("uuid"));
		if (udid == null) {
			return fail(-3, "设备标识错误");
		}
		JSONArray data = new JSONArray();
		LinkedList<String> names = deviceAccounts.get(udid);
		if (names != null) {
			for (String name : names) {
				data.put(new JSONObject().put("u", name).put("p", md5(accounts.get(name).pwd)));
			}
		}
		return new JSONObject().put("ret", 1).put("data", data).toString();
	}

	private String memberAction(String action, Account account, Map<String, String> p) throws Exception {
		if (action.equals("msg_list")) {
			JSONArray data = new JSONArray();
			for (Msg msg : messages) {
				data.put(new JSONObject().put("id", msg.id).put("title", msg.title).put("author", "运营团队")
						.put("create_time", msg.time).put("content", msg.content)
						.put("read", account.readMsgs.contains(msg.id) ? 1 : 0));
			}
			return new JSONObject().put("ret", 1).put("data", data).toString();
		} else if (action.equals("msg_read")) {
			for (Msg msg : messages) {
				if (msg.id.equals(p.get("msg_id"))) {
					if (!account.readMsgs.contains(msg.id)) {
						account.readMsgs.add(msg.id);
					}
					return ok("已读");
				}
			}
			return fail(-1, "消息不存在");
		} else if (action.equals("gift_list")) {
			JSONArray data = new JSONArray();
			for (Gift gift : gifts.values()) {
				String code = gift.codes.get(account.uname);
				data.put(new JSONObject().put("hd", gift.id).put("name", gift.name).put("num", gift.left + "")
						.put("e_date", gift.endDate).put("img", BASE + "/img/gift" + gift.id + ".png")
						.put("game_id", p.get("appid")).put("had", code == null ? 0 : 1)
						.put("code", code == null ? "" : code).put("content", gift.content).put("usage", gift.usage));
			}
			return new JSONObject().put("ret", 1).put("data", data).toString();
		} else if (action.equals("gift_code")) {
			Gift gift = gifts.get(p.get("hd"));
			if (gift == null) {
				return new JSONObject().put("ret", "0").put("code", "").put("msg", "礼包不存在").toString();
			}
			String code = gift.codes.get(account.uname);
			if (code == null) {
				if (gift.left <= 0) {
					return new JSONObject().put("ret", "0").put("code", "").put("msg", "礼包已领完").toString();
				}
				code = "GR" + gift.id + newCode() + newCode();
				gift.codes.put(account.uname, code);
				gift.left--;
			}
			return new JSONObject().put("ret", "1").put("code", code).toString();
		} else {
			String name = p.get("real_name");
			String idCard = p.get("id_card");
			if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
				return new JSONObject().put("ret", -100).put("msg", "请输入正确的姓名").toString();
			}
			if (idCard == null || !idCardValid(idCard)) {
				return new JSONObject().put("ret", -100).put("msg", "身份证号码格式错误").toString();
			}
			account.realName = name;
			account.fcmStatus = realNameResult;
			return new JSONObject().put("ret", 1).put("status", account.fcmStatus).toString();
		}
	}

	// ------------------------------------------------------------ platform, orders, pay

	private String platformState(String action, Map<String, String> p) throws Exception {
		String expected = md5(p.get("appid") + p.get("time") + p.get("platform"));
		if (!expected.equalsIgnoreCase(p.get("sign"))) {
			return "-1";
		}
		if ("login".equals(action)) {
			return loginPlatform + "";
		}
		if ("pay".equals(action)) {
			if (payPlatform == -1) {
				return "-1";
			}
			JSONObject payinfo = new JSONObject().put("hide_alipay", payHide[0]).put("hide_wx", payHide[1])
					.put("hide_union_pay", payHide[2]);
			return new JSONObject().put("result", payPlatform + "").put("isalipay", payIsAlipay)
					.put("ratio", payRatio).put("payinfo", payinfo).put("alipay_way", 1).toString();
		}
		return "-1";
	}

	private String getOrderId(Map<String, String> p) throws Exception {
		String appKey = APP_KEYS.get(p.get("appID"));
		String extension = p.get("extension");
		if (appKey == null || !md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension="
				+ extension + appKey).equalsIgnoreCase(p.get("sign"))) {
			return new JSONObject().put("ret", "0").put("popup", 0).put("msg", "签名错误").toString();
		}
		if (orderRefusal != null) {
			return new JSONObject().put("ret", "0").put("popup", orderPopup).put("msg", orderRefusal).toString();
		}
		if (!accounts.containsKey(p.get("user_name"))) {
			return new JSONObject().put("ret", "0").put("popup", 0).put("msg", "请先登录").toString();
		}
		JSONObject ext = new JSONObject(extension);
		String money = ext.optString("money");
		if (!money.matches("\\d+") || Integer.parseInt(money) <= 0) {
			return new JSONObject().put("ret", "0").put("popup", 0).put("msg", "充值金额错误").toString();
		}
		Order order = newOrder(p.get("appID"), p.get("user_name"), money, ext.optString("product_name"), ext.optString("ext"));
		JSONObject data = new JSONObject().put("orderID", order.id).put("paid_amount", money)
				.put("discount", "0").put("ext", order.ext);
		return new JSONObject().put("ret", "1").put("data", data).toString();
	}

	private String webPay(String action, Map<String, String> p) throws Exception {
		String appid = p.get("appid");
		if (!md5(String.format(PAY_KEY, appid) + p.get("time")).equalsIgnoreCase(p.get("sign"))) {
			return new JSONObject().put("ret", 0).put("msg", "签名错误").toString();
		}
		Order order = orders.get(p.get("orderid"));
		if (order == null) {
			return new JSONObject().put("ret", 0).put("msg", "订单不存在").toString();
		}
		if (order.paid) {
			return new JSONObject().put("ret", 0).put("msg", "订单已支付").toString();
		}
		String way = "wap_xw".equals(action) ? "wechat" : "alipay";
		order.payWay = way;
		String payUrl = BASE + "/page/pay.html?orderid=" + order.id + "&way=" + way;
		return new JSONObject().put("ret", 1).put("msg", "下单成功").put("orderid", order.id).put("pay_url", payUrl)
				.put("pay_way", way).put("referer_url", BASE).toString();
	}

	private String orderState(Map<String, String> p) throws Exception {
		String orderid = p.get("orderid");
		String expected = md5(orderid + p.get("time") + p.get("game_id") + "#" + ORDER_STATE_SECRET + "#");
		if (!expected.equals(p.get("sign"))) {
			return new JSONObject().put("ret", 0).put("msg", "签名错误").toString();
		}
		Order order = orders.get(orderid);
		if (order == null) {
			return new JSONObject().put("ret", 0).put("msg", "订单不存在").toString();
		}
		return new JSONObject().put("ret", 1).put("state", order.paid ? 1 : 0)
				.put("msg", order.paid ? "支付成功" : "订单未支付").toString();
	}

	private String token(Map<String, String> p) throws Exception {
		String appKey = APP_KEYS.get(p.get("appID"));
		String extension = p.get("extension");
		if (appKey == null || !md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension="
				+ extension + appKey).equals(p.get("sign"))) {
			return new JSONObject().put("ret", 0).put("msg", "签名错误").toString();
		}
		JSONObject ext = new JSONObject(extension);
		Account account = sessionAccount(ext.optString("sessionid"));
		if (account == null || !account.uname.equals(ext.optString("openid"))) {
			return new JSONObject().put("ret", 0).put("msg", "登录已失效，请重新登录").toString();
		}
		JSONObject data = new JSONObject().put("userID", account.uid).put("sdkUserID", account.uid + "")
				.put("username", account.uname).put("sdkUserName", account.uname).put("token", newToken())
				.put("extension", extension).put("channelID", p.get("channelID"));
		return new JSONObject().put("ret", 1).put("data", data).toString();
	}

	// ------------------------------------------------------------ version, service, reports

	private String versionUpdate(Map<String, String> p) throws Exception {
		if (!signOk(p.get("appid"), p)) {
			return fail(-100, "签名错误");
		}
		String current = p.get("game_version") == null ? "1.0.0" : p.get("game_version");
		JSONObject reply = new JSONObject().put("state", versionState).put("game_name", gameName);
		if (versionState == 0) {
			return reply.put("game_version", current).put("message", "已是最新版本").put("url", "").toString();
		}
		String next = current + ".1";
		String apkPath = "/download/lyzzb_" + next + ".apk";
		files.put(apkPath, apk);
		return reply.put("game_version", next).put("message", "发现新版本 " + next + "，优化游戏体验，修复已知问题。")
				.put("url", BASE + apkPath).toString();
	}

	private String kf(Map<String, String> p) throws Exception {
		if (!signOk(p.get("appid"), p)) {
			return fail(-100, "签名错误");
		}
		return new JSONObject().put("ret", 1).put("phonenum", kfInfo[0]).put("contact_url", kfInfo[1])
				.put("qq_url", kfInfo[2]).put("state", Integer.parseInt(kfInfo[3])).toString();
	}

	private String report(Map<String, String> p, String appid, String actionId) throws Exception {
		if (!signOk(appid, p)) {
			return fail(-100, "签名错误");
		}
		events.add(actionId != null ? actionId : "role:" + p.get("data_type"));
		return ok("上报成功");
	}

	private String page(String path, Map<String, String> p) {
		if (path.startsWith("/page/pay")) {
			Order order;
			synchronized (this) {
				order = orders.get(p.get("orderid"));
			}
			String text = order == null ? "订单不存在" : "订单 " + order.id + " 金额 " + order.money + " 元，"
					+ (order.paid ? "已支付" : "待支付");
			return "<html><body><p>" + text + "</p>"
					+ "<button onclick=\"window.imagelistner.close()\">完成</button></body></html>";
		}
		return "<html><body><p>Solsavio " + path.substring("/page/".length()) + "</p></body></html>";
	}

	// ------------------------------------------------------------ helpers

	private boolean signOk(String appid, Map<String, String> p) {
		return p.get("sign") != null && md5(String.format(SIGN_KEY, appid) + p.get("time")).equalsIgnoreCase(p.get("sign"));
	}

	private String decryptUdid(String uuid) {
		if (uuid == null || uuid.length() == 0) {
			return null;
		}
		try {
			// '+' in the unescaped Base64 arrives as a space
			byte[] data = Base64.getMimeDecoder().decode(uuid.replace(' ', '+'));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPair.getPublic());
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private Account createAccount(String uname, String pwd) {
		Account account = new Account(uname, pwd, nextUid++);
		accounts.put(uname, account);
		return account;
	}

	private void rememberDevice(String udid, String uname) {
		if (udid == null) {
			return;
		}
		LinkedList<String> names = deviceAccounts.get(udid);
		if (names == null) {
			names = new LinkedList<String>();
			deviceAccounts.put(udid, names);
		}
		names.remove(uname);
		names.addFirst(uname);
	}

	private Account sessionAccount(String sessionid) {
		String uname = sessionid == null ? null : sessions.get(sessionid);
		return uname == null ? null : accounts.get(uname);
	}

	private Account phoneOwner(String phone) {
		for (Account account : accounts.values()) {
			if (phone.equals(account.phone)) {
				return account;
			}
		}
		return null;
	}

	private boolean passwordMatches(Account account, String pwd) {
		return account.pwd.equals(pwd) || md5(account.pwd).equalsIgnoreCase(pwd);
	}

	private String sendCode(String phone, String uname, String purpose) throws Exception {
		SmsSession sms = new SmsSession();
		sms.phone = phone;
		sms.uname = uname;
		sms.purpose = purpose;
		sms.code = newCode();
		String sessionid = newToken();
		smsSessions.put(sessionid, sms);
		smsCodes.put(phone, sms.code);
		return new JSONObject().put("ret", 1).put("sessionid", sessionid).put("msg", "验证码已发送").toString();
	}

	private Order newOrder(String appid, String uname, String money, String product, String ext) {
		Order order = new Order();
		order.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		order.appid = appid;
		order.uname = uname;
		order.money = money;
		order.product = product;
		order.ext = ext == null ? "" : ext;
		orders.put(order.id, order);
		lastOrderId = order.id;
		return order;
	}

	private void addGift(Gift gift) {
		gifts.put(gift.id, gift);
		files.put("/img/gift" + gift.id + ".png", png);
	}

	private static String fcmText(Account account) {
		return account.fcmStatus == 2 ? "1" : account.fcmStatus == 1 ? "-1" : "0";
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static boolean idCardValid(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	private String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private String newToken() {
		return md5(System.nanoTime() + ":" + random.nextLong());
	}

	private static String ok(String msg) throws Exception {
		return new JSONObject().put("ret", 1).put("msg", msg).toString();
	}

	private static String fail(int error, String msg) throws Exception {
		return new JSONObject().put("ret", 0).put("error", error).put("msg", msg).toString();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Form decoding as a PHP server does it; values the client sent unescaped are kept as sent. */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.length() == 0) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// Unlike PHP, which turns dots and spaces in a name into underscores and makes a name
			// ending in [] an array, names are kept exactly as sent. As in PHP, a repeated name
			// keeps its last value.
			map.put(decode(key), decode(value));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// One malformed % escape leaves the whole string undecoded apart from '+'. PHP's
			// urldecode instead copies such an escape unchanged and still decodes the valid ones.
			return s.replace('+', ' ');
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Serves body, or the part a "Range: bytes=start-[end]" header asks for (206). */
	private static void sendRange(HttpExchange exchange, String type, byte[] body) throws Exception {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.matches("bytes=\\d+-\\d*")) {
			send(exchange, 200, type, body);
			return;
		}
		String[] parts = range.substring("bytes=".length()).split("-", -1);
		int start = Integer.parseInt(parts[0]);
		int end = parts[1].length() == 0 ? body.length - 1 : Math.min(Integer.parseInt(parts[1]), body.length - 1);
		if (start >= body.length || start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			exchange.sendResponseHeaders(416, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
		send(exchange, 206, type, java.util.Arrays.copyOfRange(body, start, end + 1));
	}

	/** A solid-colour RGB PNG, built by hand. */
	static byte[] solidPng(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(zipped);
			deflater.write(raw.toByteArray());
			deflater.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
			header.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			chunk(out, "IHDR", header.array());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		byte[] typeBytes = type.getBytes("US-ASCII");
		crc.update(typeBytes);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(typeBytes);
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** A small zip standing for the new version's APK. */
	private static byte[] fakeApk() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			byte[] filler = new byte[64 * 1024];
			new SecureRandom().nextBytes(filler);
			zip.write(filler);
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static class Account {
		final String uname;
		final int uid;
		String pwd;
		String phone;
		String email;
		String pendingPhone;
		String pendingCode;
		String realName;
		int fcmStatus;
		final List<String> readMsgs = new ArrayList<String>();

		Account(String uname, String pwd, int uid) {
			this.uname = uname;
			this.pwd = pwd;
			this.uid = uid;
		}
	}

	private static class SmsSession {
		String phone;
		String uname;
		String purpose;
		String code;
		boolean verified;
	}

	private static class Order {
		String id;
		String appid;
		String uname;
		String money;
		String product;
		String ext;
		String payWay;
		boolean paid;
	}

	private static class Gift {
		final String id;
		final String name;
		final String content;
		final String usage;
		final String endDate = "2099-12-31";
		int left;
		final Map<String, String> codes = new HashMap<String, String>();

		Gift(String id, String name, int left, String content, String usage) {
			this.id = id;
			this.name = name;
			this.left = left;
			this.content = content;
			this.usage = usage;
		}
	}

	private static class Msg {
		final String id;
		final String title;
		final String content;
		final String time = "2024-05-01 10:00";

		Msg(String id, String title, String content) {
			this.id = id;
			this.title = title;
			this.content = content;
		}
	}

}
