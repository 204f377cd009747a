/*
 * Shows a payment dialog where the user picks Alipay or WeChat, sees the product name and price,
 * and confirms to start a payment. The constructor stores the order parameters and the two hide
 * flags. `onCreate` inflates the layout, binds the views and copies the user and order fields.
 * `onClick` either changes the highlighted option or calls `enterSelect` with `enter` true, which
 * checks that the chosen app is installed and requests an order on a pool thread through
 * `GrControlAllPay`. The result comes back to `onGrRequestFinished`, which opens `GrWebReActivity`
 * with the returned pay URL. Views, `payControl` and the copied fields are set only in `onCreate`,
 * so clicks depend on it having run.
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
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

public class GrPayXiaomiDialog extends Dialog implements View.OnClickListener,
		GrRequestCallback {
	/**
	 * Set by every constructor call, so `getInstance` returns the most recently built dialog; the
	 * missing-app popup uses it as its anchor.
	 */
	private static GrPayXiaomiDialog instance;
	private static final String TAG = "GrPayXiaomiDialog";

	/**
	 * Also indexes `payTypeText` and picks the branch in `enterSelect`, so only 0 and 1 are
	 * meaningful; starting at 1 preselects WeChat unless `onCreate` changes it.
	 */
	private int payType = 1; // 0-Alipay, 1-Weicaht
	private Context context;
	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener;
	private ImageView imageAlipay, imageWeicaht;
	/**
	 * Used by `setContentView` in `onCreate`, which runs on first show, so a replacement from
	 * `setViewSize` must come before that.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private GRPayParams params;
	private GRUserExtraData extraData;
	private String[] payTypeText = { "支付宝", "微信" };
	private LinearLayout layoutAlipay, layoutWeicaht, confirmBtn;
	private int ratio;
	private TextView gameCoin, gameCoinPrice, confirmBtnPrice;

	/**
	 * Created and shown just before each background request and cancelled first thing in
	 * `onGrRequestFinished`.
	 */
	private Dialog mProgressdialog = null;
	/**
	 * A value of 1 hides that option; with both set to 1, confirming shows a maintenance toast
	 * instead of paying.
	 */
	private int hideAlipay = 0;
	private int hideWx = 0;
	private GrControlAllPay payControl;
	private String userName;
	private String userId;
	/**
	 * Copied from `params.getPrice()` in `onCreate` and sent to the request as a decimal string.
	 */
	private int payMoney;
	private String serverId;
	private String orderid;
	private String agentId;

	@SuppressWarnings("deprecation")
	public GrPayXiaomiDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener, GRPayParams params,
			GRUserExtraData extraData, int ratio, int hideAlipay, int hideWx) {
		super(context, GrR.style.gr_PayDialog_vivo);
		
		this.context = context;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		instance = this;
		this.onPayProcessListener = onPayProcessListener;
		this.params = params;
		this.extraData = extraData;
		this.ratio = ratio;
		this.hideAlipay = hideAlipay;
		this.hideWx = hideWx;
	}

	public static GrPayXiaomiDialog getInstance() {
		return instance;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Sizes the popup from screen height alone: with a 2000-pixel-high display it is 1100 wide and
	 * 700 high. Tapping outside or the OK button closes it.
	 */
	private void dialog(Activity context, String msg) {
		PopupWindow popupWindow = new PopupWindow(context);
		View view = context.getLayoutInflater().inflate(
				GrR.layout.gr_pay_intercept_ysdk, null);
		popupWindow.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow.setWidth((int) (dm.heightPixels * 0.55));
		popupWindow.setHeight((int) (dm.heightPixels * 0.35));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView textView = (TextView) view
				.findViewById(GrR.id.gr_pay_intercept_msg);
		textView.setText(msg);
		Button okButtom = (Button) view
				.findViewById(GrR.id.gr_pay_intercept_okButtom);
		okButtom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Anchors on the static instance's window, so it needs that dialog to be attached and
		// showing.
		popupWindow.showAtLocation(instance.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * With `enter` false it only moves the highlight and relabels the button for `type`; with
	 * `enter` true it ignores `type` and starts a payment for the `payType` field.
	 */
	private void enterSelect(int type, boolean enter) {

		if (!enter) {
			if (type == 0) {
				imageAlipay.setVisibility(View.VISIBLE);
				imageWeicaht.setVisibility(View.GONE);
				layoutAlipay
						.setBackground(context
								.getResources()
								.getDrawable(
										GrR.drawable.gr_xiaomi_pay_select_background));
				layoutWeicaht
						.setBackground(context
								.getResources()
								.getDrawable(
										GrR.drawable.gr_xiaomi_pay_unselected_background));
			} else {
				imageAlipay.setVisibility(View.GONE);
				imageWeicaht.setVisibility(View.VISIBLE);
				layoutAlipay
						.setBackground(context
								.getResources()
								.getDrawable(
										GrR.drawable.gr_xiaomi_pay_unselected_background));
				layoutWeicaht
						.setBackground(context
								.getResources()
								.getDrawable(
										GrR.drawable.gr_xiaomi_pay_select_background));

			}

			// The price is printed as a whole number plus ".00元": type 0 with price 6 gives
			// "使用支付宝支付6.00元".
			confirmBtnPrice.setText("使用" + payTypeText[type] + "支付"
					+ params.getPrice() + ".00元");
		} else {
			// Logs and returns without showing a progress dialog or sending a request.
			if (params == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}
			// These defaults are written into `params`, which the request also receives; the
			// separate `serverId` string was copied in `onCreate` and is not updated here.
			if (TextUtils.isEmpty(params.getServerId())) {
				params.setServerId("1");
			}
			if (params.getProductDesc() == null) {
				params.setProductDesc("商品");
			}

			boolean appExist;

			// Any value other than 0 or 1 falls through with no action.
			switch (payType) {

			case 1:
				// If the WeChat package is not installed, no request is made and a popup asks the
				// user to install it.
				appExist = CommonFunctionUtils
						.isAppInstalled(context, "com.tencent.mm");
				if (appExist) {
					mProgressdialog = new GrProgressDialog(
							context,
							GrR.style.gr_LoginDialog,
							"加载中...");
					mProgressdialog.show();

					// The request runs off the calling thread and reports back through
					// `onGrRequestFinished` with the type tag "wechat".
					SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							// Unlike the Alipay call, this one also passes `agentId`.
							payControl.getWechatId(serverId,
									String.valueOf(payMoney), userId, userName,
									agentId, orderid, extraData, params,
									"wechat", GrPayXiaomiDialog.this);
						}
					});
				} else {
					dialog((Activity) context, "您未安装微信，请安装后重试！");

				}
				break;
			case 0:

				// 支付宝支付
				appExist = CommonFunctionUtils
						.isAppInstalled(context, "com.eg.android.AlipayGphone");
				// If the Alipay package is missing, the same kind of popup is shown instead of a
				// request.
				if (appExist) {
					mProgressdialog = new GrProgressDialog(
							context,
							GrR.style.gr_LoginDialog,
							"加载中...");
					mProgressdialog.show();// 显示进度条
					SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							payControl.getAlipayId(serverId,
									String.valueOf(payMoney), userId, userName,
									orderid, extraData, params, "alipay",
									GrPayXiaomiDialog.this);
						}
					});
				} else {
					dialog((Activity) context, "您未安装支付宝，请安装后重试！");
				}
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The three checks are independent, so the clicked view decides which branch runs.
		if (v == layoutWeicaht) {
			payType = 1;
			enterSelect(payType, false);

		}
		if (v == layoutAlipay) {
			payType = 0;
			enterSelect(payType, false);

		}
		if (v == confirmBtn) {
			// When both options are hidden, no payment starts; otherwise the current `payType` is
			// paid.
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(context, "支付系统正在维护");
			} else {
				enterSelect(payType, true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout dialogView = (RelativeLayout) inflater.inflate(
				GrR.layout.gr_pay_frame_xiaomi, null);
		
		setContentView(dialogView, layoutParams);
		
		// After `setContentView`, the view's params are cast to `MarginLayoutParams` so that an
		// 8dp bottom margin can be added.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
		layoutParams.bottomMargin = Util.DensityUtil.dip2px(
				context, 8.0F);
		dialogView.setLayoutParams(layoutParams);

		imageAlipay = (ImageView) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_select_iv_alipay);
		imageWeicaht = (ImageView) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_select_iv_weichat);
		confirmBtn = (LinearLayout) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_comfirm);
		confirmBtn.setOnClickListener(this);

		layoutWeicaht = (LinearLayout) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_part_layout_weichat);
		layoutWeicaht.setOnClickListener(this);

		layoutAlipay = (LinearLayout) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_part_layout_alipay);
		layoutAlipay.setOnClickListener(this);

		gameCoin = (TextView) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_game_coin);
		gameCoinPrice = (TextView) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_game_price);
		confirmBtnPrice = (TextView) dialogView
				.findViewById(GrR.id.gr_xiaomi_pay_comfirm_text);

		if (params != null) {
			gameCoin.setText(ImageUtils.getApplicationName(context)
					+ "-" + params.getProductName());
			gameCoinPrice.setText(params.getPrice() + ".00元");
			// At this point `payType` is still its default, so the label names WeChat.
			confirmBtnPrice.setText("使用" + payTypeText[payType] + "支付"
					+ params.getPrice() + ".00元");
		}

		setCanceledOnTouchOutside(false);

		Log.i(TAG, "onCreate");

		payControl = new GrControlAllPay(context);
		// The user name and ID come from the SDK's current token; the ID is turned into a string
		// by concatenation.
		userName = GRSDK.getInstance().getUToken().getUsername();
		userId = GRSDK.getInstance().getUToken().getUserID() + "";
		payMoney = params.getPrice();
		serverId = params.getServerId() + "";
		orderid = params.getOrderID();
		agentId = CommonFunctionUtils.getAgentId(context);

		// Hiding only collapses the row; the selection is fixed separately below.
		if (hideAlipay == 1) {
			layoutAlipay.setVisibility(View.GONE);

		}
		if (hideWx == 1) {
			layoutWeicaht.setVisibility(View.GONE);

		}

		// When exactly one option is hidden, the selection is forced to the visible one and its
		// highlight is applied. If neither is hidden, WeChat stays selected with the layout's
		// default backgrounds.
		if (hideAlipay == 1 && hideWx == 0) {
			payType = 1;
			enterSelect(payType, false);
		}
		if (hideAlipay == 0 && hideWx == 1) {
			payType = 0;
			enterSelect(payType, false);

		}

		// Applied last, after the content and visibility are set.
		Util.applyDialogCompat(this);

	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onGrRequestFinished(String type, Object object) {
		// The spinner is closed before the result is checked, whatever the outcome.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		if (type.equals("alipay")) {

			RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) object;
			// A null bean, null message or order ID, empty `pay_url`, or `ret` 0 counts as a
			// failed submission: a toast is shown and the dialog closes.
			if (rechargeWebJavaBean == null || rechargeWebJavaBean.getMsg() == null
					|| rechargeWebJavaBean.getOrderid() == null
					|| "".equals(rechargeWebJavaBean.getPay_url())
					|| rechargeWebJavaBean.getRet() == 0) {
				ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
				
				dismiss();
				Log.i("solsavio", "alipay params null , return");
			} else if(rechargeWebJavaBean.getRet()!=1) {
				ToastUtils.toastShow(getContext(), rechargeWebJavaBean.getMsg()+"");
			}else {
				// Only `ret` 1 reaches this branch; the "bg" extra tells the web activity which
				// channel started it.
				Intent intent = new Intent(context, GrWebReActivity.class);
				intent.putExtra("bg", "alipay");
				intent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
				intent.putExtra("order_id", rechargeWebJavaBean.getOrderid());
				intent.putExtra("referer_url", rechargeWebJavaBean.getReferer_url());
				context.startActivity(intent);



				dismiss();
			}

		} else if ("wechat".equals(type)) {//微信充值


			// Same three-way handling as the Alipay branch, with "wei" as the channel tag.
			RechargeWebJavaBean rechargeWebJavaBean = (RechargeWebJavaBean) object;
			if (rechargeWebJavaBean == null || rechargeWebJavaBean.getMsg() == null
					|| rechargeWebJavaBean.getOrderid() == null
					|| "".equals(rechargeWebJavaBean.getPay_url())
					|| rechargeWebJavaBean.getRet() == 0) {
				ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");

				dismiss();
				Log.i("solsavio", "wx params null , return");
			}else if(rechargeWebJavaBean.getRet()!=1) {
				ToastUtils.toastShow(getContext(), rechargeWebJavaBean.getMsg()+"");
			}
			else {
				Intent intent = new Intent(context, GrWebReActivity.class);
				intent.putExtra("bg", "wei");
				intent.putExtra("pay_url", rechargeWebJavaBean.getPay_url());
				intent.putExtra("order_id", rechargeWebJavaBean.getOrderid());
				intent.putExtra("referer_url", rechargeWebJavaBean.getReferer_url());
				context.startActivity(intent);
				dismiss();
			}


		}
	}

	/**
	 * Replaces the params passed to `setContentView`; this only has an effect if called before the
	 * dialog is first shown.
	 */
	public void setViewSize(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		Log.i(TAG, "setViewSize");
	}

}
