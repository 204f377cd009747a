/*
 * Shows a gift code and lets the user copy it to the clipboard. The constructor stores the code
 * and an hd value from the gift data in static fields, so a newer instance overwrites what an
 * older one shows and copies. When a handler was supplied, updata also requests the code from
 * SystemService. giftPopHandler receives the reply, replaces the stored code and switches from the
 * loading layout to the title and code layouts, or closes with a toast on failure. The back key
 * cannot cancel it; it closes through copy or a failed reply.
 */
package com.solsavio.mobile.dialog.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 领取礼包成功, 展示礼包码
 */

public class GrGetGiftCodeDialog extends GrDialog {
    private ImageView icon;
    private TextView giftNameTv;
    private TextView giftCodeTv;
    /**
     * Static, so shared by every instance; the copy button reads whatever value was stored last.
     */
    private static String giftCodeStr;
    /**
     * Passed to the code request in updata.
     */
    private static String giftHDStr;
    /**
     * Only its presence matters here: when non-null, updata asks the server for the code.
     */
    private WeakHandler giftHandler;
    private Button btnCopy;
    private RelativeLayout gettingCodeLayout;
    private RelativeLayout giftCodeLayout;
    private RelativeLayout giftTitleLayout;
    public GrGetGiftCodeDialog(Activity activity, GiftFragmentJBean.GiftDatas datas, final WeakHandler weakHandler) {
        super(activity);
        giftCodeStr = datas.getCode();
        giftHDStr = datas.getHd();
        giftHandler = weakHandler;
    }

    @SuppressLint("InflateParams")
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(GrR.layout.gr_getgiftcode_pop, null);
        return view;
    }

    @Override
    protected void initView(View view) {
        gettingCodeLayout = (RelativeLayout)view.findViewById(GrR.id.gr_relat_getgift_getting);
        giftCodeLayout = (RelativeLayout)view.findViewById(GrR.id.gr_relat_giftcode);
        giftTitleLayout = (RelativeLayout)view.findViewById(GrR.id.gr_relat_gifttitle);
        icon = (ImageView)view.findViewById(GrR.id.gr_img_icon_giftdetail);
        giftNameTv = (TextView)view.findViewById(GrR.id.gr_giftname_detail);
        giftCodeTv = (TextView)view.findViewById(GrR.id.gr_tv_giftcode);
        btnCopy = (Button)view.findViewById(GrR.id.gr_getgiftcode_copy);
        // The back key cannot cancel, so the dialog closes through copy or a failed reply.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽、高用
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width is 75% of the screen in landscape and 90% in portrait, with height wrapping the
        // content; for example 2400x1080 gives a width of 1800.
        if (width > height) {
            getWindow().setLayout((int) (width * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
            Log.i("width = " + width + ", height = " + height);

        } else {
            getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Handles the reply to the code request: 0 is ignored, -10000 is the failure code passed in
     * updata, and any other what is taken as a result whose obj is a GiftCodeJBean.
     */
    private WeakHandler giftPopHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {

            } else if (msg.what == -10000) {
                dismiss();
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_network_error_get_fail"));
            } else {
                GiftCodeJBean giftCodeBean = (GiftCodeJBean) msg.obj;
                // A missing bean and a missing code both count as failure, and both clear the
                // stored code.
                giftCodeStr = giftCodeBean == null ? null : giftCodeBean.getCode();
                if (giftCodeStr != null) {
                    gettingCodeLayout.setVisibility(View.GONE);
                    giftTitleLayout.setVisibility(View.VISIBLE);
                    giftCodeLayout.setVisibility(View.VISIBLE);

                    // With a code present but ret other than "1", the layouts are shown, yet the
                    // text keeps its earlier value and a failure toast appears.
                    if (giftCodeBean.getRet().equals("1")) {
                        giftCodeTv.setText(giftCodeBean.getCode());
                    } else {
                        ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_error_get_gift_fail"));
                    }
                } else {
                    // 没有领到礼包码时关闭对话框并提示
                    dismiss();
                    ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_error_get_gift_fail"));
                }
            }
            return false;
        }
    });

    @Override
    protected void updata(View v) {

        // With no code yet, only the loading layout is shown until the reply arrives.
        if (giftCodeStr == null) {
            gettingCodeLayout.setVisibility(View.VISIBLE);
            giftTitleLayout.setVisibility(View.GONE);
            giftCodeLayout.setVisibility(View.GONE);
        }
        giftCodeTv.setText(giftCodeStr);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("kkk", giftCodeStr);
                clipboard.setPrimaryClip(clip);
                ToastUtils.toastShow(getActivity(), GrRUtil.getString(getActivity(), "gr_copy_code_success"));
                // Copying also closes the dialog; the copied value is the static code at click
                // time.
                dismiss();
            }
        });
        if (giftHandler != null) {
            // 10013 and -10000 are the message codes given to the request, and the reply is
            // delivered to giftPopHandler.
            SystemService.getInstance().getGiftCodeData(GrBaseInfo.gAppId, Util.getDeviceParams(getActivity()), giftHDStr, GrBaseInfo.gSessionObj.getSessionid(), giftPopHandler, 10013, -10000, GrAPI.getInstance().grGetAccount(getActivity()), GrAPI.getInstance().grGetUid(), GrBaseInfo.gChannelId);
        }
    }
}
