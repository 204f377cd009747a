package com.solsavio.mobile.dialog;

import android.app.Activity;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;

/**
 * 腾讯YSDK渠道充值窗口。
 * It is the vivo pay dialog ("请先充值", price times ratio in 元宝, WeChat and Alipay web pay)
 * with the Alipay row governed by the backend's isalipay state: 1 offers Alipay beside WeChat,
 * any other value leaves WeChat only.
 */
public class GrPayYsdkDialog extends GrPayVivoDialog {

	public GrPayYsdkDialog(Activity context,
			SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,
			GRPayParams payParams, GRUserExtraData extraData, int ratio,
			int alipayState) {
		// The backend isalipay state is flipped before it reaches the parent: 1 is passed on as 0
		// and any other value as 1. The last argument is always 0.
		super(context, onPayProcessListener, payParams, extraData, ratio,
				alipayState == 1 ? 0 : 1, 0);
	}
}
