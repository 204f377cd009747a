package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.common.GrInterceptDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 默认充值窗口：微信 / 支付宝网页支付。
 * The backend's hide flags arrive in the params (GrConnectSDK copies them before building this
 * dialog); a channel flagged 1 is not offered. The pay result reaches the game through
 * GrWebReActivity, which asks the backend for the order state when the pay page closes and hands
 * a paid order to the pay listener this dialog keeps in SolsaVioCallBackListener.
 */
public class GrPayDialog extends Dialog implements View.OnClickListener,
		GrRequestCallback {

	private static final String TAG = "GrPayDialog";
	private Activity context;
	private Dialog progressdialog = null;
	private GRPayParams payParams;
	private GRUserExtraData extraData;
	private ImageView closeBtn;
	private ImageView imageAlipay;
	private ImageView imageWeicaht;
	private LinearLayout layoutWeicaht;
	private LinearLayout layoutAlipay;
	private Button confirmBtn;
	/**
	 * 0 means Alipay and 1 means WeChat.
	 */
	private int payType = 1;
	private GrControlAllPay payControl;
	private String userId;
	private String userName;
	private String agentId;

	public GrPayDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
			GRPayParams payParams, GRUserExtraData extraData) {
		super(context, GrR.style.gr_PayDialog_vivo);
		this.context = context;
		this.payParams = payParams;
		this.extraData = extraData;
		// A static field, so the listener outlives this dialog and is replaced by the next pay
		// dialog.
		SolsaVioCallBackListener.onPayProcessListener = onPayProcessListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(GrR.layout.gr_pay_frame, null);
		setContentView(view, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 横屏取屏幕高度的80%，竖屏取屏幕宽度的90%
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Multiplies before dividing to keep integer precision: 1920x1080 landscape gives 864 px,
		// and 1080x1920 portrait gives 972 px.
		lp.width = dm.widthPixels > dm.heightPixels ? dm.heightPixels * 80 / 100
				: dm.widthPixels * 90 / 100;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		closeBtn = (ImageView) view.findViewById(GrR.id.gr_pay_dialog_title_bar_button_close);
		closeBtn.setOnClickListener(this);
		imageAlipay = (ImageView) view.findViewById(GrR.id.gr_pay_select_alipay);
		imageWeicaht = (ImageView) view.findViewById(GrR.id.gr_pay_select_weichat);
		layoutWeicaht = (LinearLayout) view.findViewById(GrR.id.gr_pay_part_layout_weichat);
		layoutWeicaht.setOnClickListener(this);
		layoutAlipay = (LinearLayout) view.findViewById(GrR.id.gr_pay_part_layout_alipay);
		layoutAlipay.setOnClickListener(this);
		confirmBtn = (Button) view.findViewById(GrR.id.gr_pay_comfirm);
		confirmBtn.setOnClickListener(this);

		((TextView) view.findViewById(GrR.id.gr_pay_product_name)).setText("商品："
				+ payParams.getProductName());
		((TextView) view.findViewById(GrR.id.gr_pay_game_coin)).setText(payParams
				.getCoinNum() + "元宝");
		confirmBtn.setText("确认支付" + payParams.getPrice() + "元");
		setCanceledOnTouchOutside(false);

		payControl = new GrControlAllPay(context);
		// getUToken is used without a null check, so the user must be logged in before this dialog
		// is created.
		userName = GRSDK.getInstance().getUToken().getUsername();
		userId = GRSDK.getInstance().getUToken().getUserID() + "";
		agentId = CommonFunctionUtils.getAgentId(context);

		if (payParams.getHideAlipay() == 1) {
			layoutAlipay.setVisibility(View.GONE);
		}
		if (payParams.getHideWx() == 1) {
			layoutWeicaht.setVisibility(View.GONE);
		}
		// 只剩一种支付方式时默认选中它
		if (payParams.getHideWx() == 1 && payParams.getHideAlipay() == 0) {
			// The opposite case needs no call, because payType already defaults to 1, which is
			// WeChat.
			select(0);
		}
		Log.i(TAG, "onCreate");
		Util.applyDialogCompat(this);
	}

	private void select(int type) {
		payType = type;
		imageAlipay.setImageResource(type == 0 ? GrR.drawable.gr_pay_select_true_vivo
				: GrR.drawable.gr_pay_select_false_vivo);
		imageWeicaht.setImageResource(type == 0 ? GrR.drawable.gr_pay_select_false_vivo
				: GrR.drawable.gr_pay_select_true_vivo);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			dismiss();
		} else if (v == layoutWeicaht) {
			select(1);
		} else if (v == layoutAlipay) {
			select(0);
		} else if (v == confirmBtn) {
			// With both channels hidden no order request is sent.
			if (payParams.getHideAlipay() == 1 && payParams.getHideWx() == 1) {
				ToastUtils.toastShow(context, "支付系统正在维护");
			} else {
				toPay();
			}
		}
	}

	private void toPay() {
		if (TextUtils.isEmpty(payParams.getServerId())) {
			// Defaults are written into the caller's GRPayParams, so the caller sees them
			// afterwards.
			payParams.setServerId("1");
		}
		if (payParams.getProductDesc() == null) {
			payParams.setProductDesc("商品");
		}
		// Read into finals here, on the main thread, before the worker thread starts.
		final String serverId = payParams.getServerId();
		final String payMoney = String.valueOf(payParams.getPrice());
		final String orderid = payParams.getOrderID();
		// Copied so that a tap on the other channel during the request does not change which
		// request runs.
		final int type = payType;
		// Checked before the progress dialog shows, so a missing pay app costs no network request.
		if (!CommonFunctionUtils.isAppInstalled(context,
				type == 0 ? "com.eg.android.AlipayGphone" : "com.tencent.mm")) {
			new GrInterceptDialog(context, type == 0 ? "您未安装支付宝，请安装后重试！"
					: "您未安装微信，请安装后重试！").show();
			return;
		}
		progressdialog = new GrProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
		progressdialog.show();
		// The request runs off the main thread. onGrRequestFinished touches dialogs and toasts, so
		// it must be called on the main thread.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {
					payControl.getAlipayId(serverId, payMoney, userId, userName, orderid,
							extraData, payParams, "alipay", GrPayDialog.this);
				} else {
					payControl.getWechatId(serverId, payMoney, userId, userName, agentId,
							orderid, extraData, payParams, "wechat", GrPayDialog.this);
				}
			}
		});
	}

	@Override
	public void onGrRequestFinished(String tag, Object obj) {
		CommonFunctionUtils.cancelDialog(progressdialog);
		RechargeWebJavaBean rwjb = (RechargeWebJavaBean) obj;
		// A missing field or ret 0 closes the dialog, and the user must place the order again.
		if (rwjb == null || rwjb.getMsg() == null || rwjb.getOrderid() == null
				|| TextUtils.isEmpty(rwjb.getPay_url()) || rwjb.getRet() == 0) {
			ToastUtils.toastShow(context, "提交数据失败，请重新下单");
			dismiss();
			Log.i(TAG, tag + " params null , return");
		} else if (rwjb.getRet() != 1) {
			// Any ret other than 0 or 1 shows the backend message and keeps the dialog open, so
			// the user can retry.
			ToastUtils.toastShow(context, rwjb.getMsg() + "");
		} else {
			Intent intent = new Intent(context, GrWebReActivity.class);
			// The tag is "alipay" or "wechat" from toPay; anything but "alipay" is sent as "wei".
			intent.putExtra("bg", "alipay".equals(tag) ? "alipay" : "wei");
			intent.putExtra("pay_url", rwjb.getPay_url());
			intent.putExtra("order_id", rwjb.getOrderid());
			intent.putExtra("referer_url", rwjb.getReferer_url());
			context.startActivity(intent);
			dismiss();
		}
	}
}
