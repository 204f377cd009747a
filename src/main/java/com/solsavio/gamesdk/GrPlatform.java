package com.solsavio.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.connect.GrConnectSDK;
import com.solsavio.gamesdk.widget.GrTransferInfo;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.model.PhoneModel;

/**
 * The platform's own entry for a channel plug-in: account screens, pay dialog, exit dialog and
 * role data, on the layer below GrAPI (going through GrAPI would route back into the plug-in).
 */
public class GrPlatform {
	private static GrPlatform instance;
	private SolsaVioActivityCallback activityCallback;

	public static GrPlatform sharedInstance() {
		if (instance == null) {
			instance = new GrPlatform();
		}
		return instance;
	}

	/**
	 * Stored in a static field that every later request shares.
	 */
	public void setOaid(String oaid) {
		PhoneModel.oaid = oaid;
	}

	public void grOnAppAttachBaseContext(Application application, Context base) {
		// Keeps the application, not the base context passed alongside it.
		GrBaseInfo.gContext = application;
	}

	public void grSetScreenOrientation(int orientation) {
		GrControlCenter.getInstance().setScreenOrientation(orientation);
	}

	public void grInitSDK(Activity activity, SolsaVioActivityCallback callback) {
		// Only the callback is kept, and onActivityResult is forwarded to it.
		activityCallback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void grLogin(final Activity activity, final SolsaVioCallBackListener.OnLoginProcessListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GrShowGameNotice.getInstance().show(activity, listener);
			}
		});
	}

	public void grPay(final Activity activity, int priceFen, String orderId, String serverId, String roleName,
			String paidAmount, String discount, GrTransferInfo info,
			final SolsaVioCallBackListener.OnPayProcessListener listener) {
		final GRPayParams params = new GRPayParams();
		// Whole units by integer division: 1999 fen becomes 19.
		params.setPrice(priceFen / 100);
		params.setOrderID(orderId);
		params.setServerId(serverId);
		params.setRoleName(roleName);
		params.setPaid_amount(paidAmount);
		params.setDiscount(discount);
		params.setServerName(info.getString("payServerName"));
		params.setRoleId(info.getString("payRoleId"));
		// Role level, create time and fight must be numeric text. A missing or bad value throws
		// before any dialog shows.
		params.setRoleLevel(Integer.parseInt(info.getString("payRoleLevel")));
		params.setVip(info.getString("payVipLevel"));
		params.setProductId(info.getString("payProductId"));
		params.setProductName(info.getString("payProductName"));
		params.setProductDesc(info.getString("payProductDesc"));
		// the pay ways the backend hides, cached by GrConnectSDK before it handed the pay over
		params.setHideAlipay(ImageUtils.getIntKeyForValue(activity, "solsavio_hide_alipay"));
		params.setHideWx(ImageUtils.getIntKeyForValue(activity, "solsavio_hide_wx"));
		params.setHideUpmp(ImageUtils.getIntKeyForValue(activity, "solsavio_hide_upmp"));
		// the role fields that the pay requests send
		String sex = info.getString("payRoleSex");
		// Sex "1" maps to 男, "2" to 女, and anything else to empty text.
		final GRUserExtraData role = new GRUserExtraData()
				.setRoleCreateTime(Long.parseLong(info.getString("payRoleCreateTime")))
				.setPower(Long.parseLong(info.getString("payRoleFight")))
				.setProfession(info.getString("payRoleCareer"))
				.setGender("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "")
				.setMoneyNum(info.getString("payRemainCurrency"));
		// The dialog is built on the UI thread; the parameters were prepared on the caller's
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new GrPayDialog(activity, listener, params, role).show();
			}
		});
	}

	public void grExit(final Activity activity, final GrExitDialog.GrExitListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new GrExitDialog(activity, listener).show();
			}
		});
	}

	public void uploadSDKBehavior(Activity activity, int behaviorType) {
		GrConnectSDK.getInstance().uploadSDKBehavior(activity, behaviorType, null);
	}

	public void grUpData(Activity activity, int dataType, String platformType, String serverId,
			String serverName, String uid, String roleId, String roleName, String roleLevel,
			String moneyNum, String uname, String profession, String roleCreateTime, String power,
			String sex, String vip, int money, String orderId) {
		GRUserExtraData data = new GRUserExtraData();
		data.setDataType(dataType);
		data.setServerID(serverId);
		data.setServerName(serverName);
		data.setRoleID(roleId);
		data.setRoleName(roleName);
		data.setRoleLevel(roleLevel);
		data.setMoneyNum(moneyNum);
		data.setProfession(profession);
		// Create time, power and vip must be numeric text, or this throws before anything is sent.
		// Unlike grPay, sex is passed through as given.
		data.setRoleCreateTime(Long.parseLong(roleCreateTime));
		data.setPower(Long.parseLong(power));
		data.setGender(sex);
		data.setVip(Integer.parseInt(vip));
		data.setMoney(money);
		data.setOrderId(orderId);
		GrConnectSDK.getInstance().upDataToServer(activity, data, platformType, uid, uname);
	}
}
