/*
 * Shows a payment dialog where the player picks Alipay or WeChat, asks GrControlAllPay on a
 * background thread for a payment order, and opens GrWebReActivity with the returned pay URL.
 * onCreate inflates the layout and takes user and order data from the GRSDK token and payParams.
 * It also hides the options flagged by hideAlipay and hideWx. onClick sends taps to enterSelect,
 * which either only redraws the selection marks or, on confirm, starts the request. The reply
 * arrives in onGrRequestFinished under the tag "alipay" or "wechat"; it closes the shared progress
 * dialog and then either opens the web page, shows a message or dismisses.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * The dialog listens to its own views and receives its own request results, so the request code
 * hands over this instance as the callback.
 */
public class GrPayVivoDialog extends Dialog implements View.OnClickListener,
		GrRequestCallback {

	private static final String TAG = "GrPayVivoDialog";
	/**
	 * Set by every constructor call, so it refers to the most recently built dialog, even after
	 * that dialog is dismissed.
	 */
	private static GrPayVivoDialog instance;
	/**
	 * Created anew on each confirmed request and closed when onGrRequestFinished runs.
	 */
	private Dialog progressdialog = null;
	private ViewGroup.LayoutParams layoutParams;
	private TextView titleText;
	private ImageView closeBtn;
	private ImageView imageAlipay;
	private ImageView imageWeicaht;
	private Button confirmBtn;
	private LinearLayout layoutWeicaht;
	private LinearLayout layoutAlipay;
	/**
	 * 0 selects Alipay and 1 selects WeChat; WeChat is the default until a tap or onCreate changes
	 * it.
	 */
	private int payType = 1;
	private TextView gameCoin;
	private Context context;
	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
	private GRPayParams payParams;
	private GRUserExtraData extraData;
	private int ratio;
	/**
	 * A value of 1 hides that option; when both are 1, confirm shows a maintenance toast instead
	 * of paying.
	 */
	private int hideAlipay = 0;
	private int hideWx = 0;

	private GrControlAllPay payControl;
	private String userId;
	private String agentId;
	private String orderid;
	private String serverId;
	private int payMoney;
	private String userName;

	public GrPayVivoDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
			GRPayParams payParams, GRUserExtraData extraData, int ratio,
			int hideAlipay, int hideWx) {
		super(context, GrR.style.gr_PayDialog_vivo);
		this.context = context;
		// Applied in onCreate through setContentView, so setViewSize only has an effect if it is
		// called before the dialog is first shown.
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		instance = this;
		this.onPayProcessListener = onPayProcessListener;
		this.payParams = payParams;
		this.extraData = extraData;
		this.ratio = ratio;
		this.hideAlipay = hideAlipay;
		this.hideWx = hideWx;
	}

	/**
	 * Popup size comes from the screen height alone: a 1080-pixel height gives a 594 by 378 popup.
	 * It is anchored to the decor view of the static instance.
	 */
	private void dialog(final Activity activity, String msg) {
		final PopupWindow popupWindow = new PopupWindow(activity);
		View menuView = activity.getLayoutInflater().inflate(
				GrR.layout.gr_pay_intercept_ysdk, null);
		popupWindow.setContentView(menuView);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow.setWidth((int) (dm.heightPixels * 0.55));
		popupWindow.setHeight((int) (dm.heightPixels * 0.35));
		// 点击外面关闭
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView message = (TextView) menuView
				.findViewById(GrR.id.gr_pay_intercept_msg);
		message.setText(msg);
		Button okButton = (Button) menuView
				.findViewById(GrR.id.gr_pay_intercept_okButtom);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(instance.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * With isClick false, only the two selection icons change: type 0 marks Alipay and any other
	 * value marks WeChat. With isClick true, the type argument is ignored and the payType field
	 * decides which request is sent.
	 */
	private void enterSelect(int type, boolean isClick) {
		if (!isClick) {
			if (type == 0) {
				imageAlipay.setImageResource(GrR.drawable.gr_pay_select_true_vivo);
				imageWeicaht
						.setImageResource(GrR.drawable.gr_pay_select_false_vivo);

			} else {
				imageAlipay.setImageResource(GrR.drawable.gr_pay_select_false_vivo);
				imageWeicaht.setImageResource(GrR.drawable.gr_pay_select_true_vivo);
			}
		} else {

			// Returns without any message to the user.
			if (payParams == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}

			// Empty server ids and null descriptions are filled in on the shared payParams object
			// before the request is sent, and serverId is taken again so the request carries the
			// default.
			if (TextUtils.isEmpty(payParams.getServerId())) {
				payParams.setServerId("1");
			}
			serverId = payParams.getServerId();
			if (payParams.getProductDesc() == null) {
				payParams.setProductDesc("商品");
			}

			switch (payType) {
			case 0:
				// When the app is missing, only the popup is shown and no request is made.
				boolean isAlipayInstalled = CommonFunctionUtils.isAppInstalled(
						context, "com.eg.android.AlipayGphone");
				if (!isAlipayInstalled) {
					dialog((Activity)context, "您未安装支付宝，请安装后重试！");
				} else {
					progressdialog = new GrProgressDialog(context,
							GrR.style.gr_LoginDialog, "加载中...");
					progressdialog.show();
					// The network call runs on the pool and not on the UI thread; only the
					// progress dialog is shown here. The WeChat variant below also sends agentId.
					SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							payControl.getAlipayId(serverId,
									String.valueOf(payMoney), userId, userName,
									orderid, extraData, payParams, "alipay",
									GrPayVivoDialog.this);

						}
					});
				}
				break;
			case 1:
				boolean isWxInstalled = CommonFunctionUtils.isAppInstalled(
						context, "com.tencent.mm");
				if (!isWxInstalled) {
					dialog((Activity)context, "您未安装微信，请安装后重试！");
				} else {
					progressdialog = new GrProgressDialog(context,
							GrR.style.gr_LoginDialog, "加载中...");
					progressdialog.show();
					SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							payControl.getWechatId(serverId,
									String.valueOf(payMoney), userId, userName,
									agentId, orderid, extraData, payParams,
									"wechat", GrPayVivoDialog.this);
						}
					});
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns null until a dialog has been constructed.
	 */
	public static GrPayVivoDialog getInstance() {
		return instance;
	}

	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Each check is a separate if, so a view that matches none of them is ignored.
	 */
	public void onClick(View v) {
		if (v == closeBtn) {
			if (instance != null) {
				instance.dismiss();
			}
		}

		if (v == layoutWeicaht) {
			payType = 1;
			enterSelect(payType, false);
		}
		if (v == layoutAlipay) {
			payType = 0;
			enterSelect(payType, false);
		}

		if (v == confirmBtn) {
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(context, "支付系统正在维护");
			} else {
				// Passes payType, but with isClick true enterSelect reads the field itself.
				enterSelect(payType, true);
			}

		}
	}

	/**
	 * Fills the fields that enterSelect later sends: user name and id from the SDK token, and
	 * amount, order id and agent id from payParams and the context.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setWindowAnimations(GrR.style.gr_dialogWindowAnim);
		RelativeLayout rl = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				GrR.layout.gr_pay_frame_vivo, null);
		setContentView(rl, layoutParams);
		titleText = (TextView) rl
				.findViewById(GrR.id.gr_vivo_dialog_title_bar_titletext);
		imageAlipay = (ImageView) rl.findViewById(GrR.id.gr_vivo_select_alipay);
		imageWeicaht = (ImageView) rl.findViewById(GrR.id.gr_vivo_select_weichat);
		closeBtn = (ImageView) rl
				.findViewById(GrR.id.gr_vivo_dialog_title_bar_button_close);
		closeBtn.setOnClickListener(this);
		confirmBtn = (Button) rl.findViewById(GrR.id.gr_vivo_pay_comfirm);
		confirmBtn.setOnClickListener(this);
		layoutWeicaht = (LinearLayout) rl
				.findViewById(GrR.id.gr_vivo_pay_part_layout_weichat);
		layoutWeicaht.setOnClickListener(this);
		layoutAlipay = (LinearLayout) rl
				.findViewById(GrR.id.gr_vivo_pay_part_layout_alipay);
		layoutAlipay.setOnClickListener(this);
		gameCoin = (TextView) rl.findViewById(GrR.id.gr_vivo_pay_game_coin);
		if (payParams != null) {
			// Coin text is price times ratio: a price of 6 with a ratio of 10 shows "60元宝".
			gameCoin.setText(payParams.getPrice() * ratio + "元宝");
			confirmBtn.setText("去充值" + payParams.getPrice() + "元并支付");
		}
		titleText.setText("请先充值");
		setCanceledOnTouchOutside(false);
		Log.i(TAG, "onCreate");
		payControl = new GrControlAllPay(context);
		userName = GRSDK.getInstance().getUToken().getUsername();
		userId = GRSDK.getInstance().getUToken().getUserID() + "";

		// Amount, server id and order id are captured here; the server id is taken again at confirm,
		// after an empty one is given its default.
		payMoney = payParams.getPrice();

		serverId = payParams.getServerId() + "";

		orderid = payParams.getOrderID();

		agentId = CommonFunctionUtils.getAgentId(context);

		if (hideAlipay == 1) {
			layoutAlipay.setVisibility(View.GONE);
		}

		if (hideWx == 1) {
			layoutWeicaht.setVisibility(View.GONE);
		}

		// When exactly one method is hidden, payType is moved to the visible one and its icon is
		// marked. When neither is hidden, payType keeps its default of WeChat and the icons are
		// left as the layout sets them.
		if (hideAlipay == 1 && hideWx == 0) {
			payType = 1;
			enterSelect(payType, false);
		}
		if (hideAlipay == 0 && hideWx == 1) {
			payType = 0;
			enterSelect(payType, false);
		}

		Util.applyDialogCompat(this);

	}

	@Override
	public void onGrRequestFinished(String tag, Object obj) {
		// The progress dialog is closed first, so it goes away whatever the reply holds.
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (tag.equals("alipay")) {
			RechargeWebJavaBean rwjb = (RechargeWebJavaBean) obj;
			// A null reply, a missing message or order id, an empty pay URL or ret 0 counts as a
			// failed order, and the dialog closes.
			if (rwjb == null || rwjb.getMsg() == null
					|| rwjb.getOrderid() == null || "".equals(rwjb.getPay_url())
					|| rwjb.getRet() == 0) {
				ToastUtils.toastShow(this.getContext(),
						"提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			} else {
				// A ret value other than 0 or 1 shows the server message and leaves the dialog
				// open, so the user can confirm again. Only ret 1 opens the payment page.
				if (rwjb.getRet() != 1) {
					ToastUtils.toastShow(this.getContext(),
							"" + rwjb.getMsg());
				} else {
					Intent intent = new Intent(context, GrWebReActivity.class);
					// The "bg" extra tells GrWebReActivity which method was used: "alipay" here
					// and "wei" in the WeChat branch.
					intent.putExtra("bg", "alipay");
					intent.putExtra("pay_url", rwjb.getPay_url());
					intent.putExtra("order_id", rwjb.getOrderid());
					intent.putExtra("referer_url", rwjb.getReferer_url());
					context.startActivity(intent);
					// Dismissed only after the activity is started, so the payment page takes over
					// from this dialog.
					this.dismiss();
				}
			}
		} else if (tag.equals("wechat")) {
			// Same checks as the Alipay branch; only the log text and the "bg" extra differ.
			RechargeWebJavaBean rwjb = (RechargeWebJavaBean) obj;
			if (rwjb == null || rwjb.getMsg() == null
					|| rwjb.getOrderid() == null || "".equals(rwjb.getPay_url())
					|| rwjb.getRet() == 0) {
				ToastUtils.toastShow(this.getContext(),
						"提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "wx params null , return");
				return;
			} else {
				if (rwjb.getRet() != 1) {
					ToastUtils.toastShow(this.getContext(),
							rwjb.getMsg() + "");
				} else {
					Intent intent = new Intent(context, GrWebReActivity.class);
					intent.putExtra("bg", "wei");
					intent.putExtra("pay_url", rwjb.getPay_url());
					intent.putExtra("order_id", rwjb.getOrderid());
					intent.putExtra("referer_url", rwjb.getReferer_url());
					context.startActivity(intent);
					this.dismiss();
				}
			}
		}

	}

	/**
	 * Only replaces the stored parameters; onCreate applies them.
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

	public void show() {
		super.show();
	}

}
