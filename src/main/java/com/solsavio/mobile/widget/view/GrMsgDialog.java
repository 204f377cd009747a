/*
 * Shows player messages in a dialog whose content area is the shared GrPersonCenterFrgmentMSG
 * view. initView sizes the area to the screen and shows a loading indicator. updata asks
 * SystemService for message data with msgHandler as the reply target. msgHandler hides the
 * indicator and, depending on the code, either fills and re-adds the shared view or only stores
 * the data. getInstance builds a new dialog on every call and replaces the static reference, which
 * dismiss and detach clear.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentMSG;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

/**
 * 玩家通信
 */
public class GrMsgDialog extends GrSmallDialog {
    
    private static final String TAG = "GrMsgDialogFragment";
    
    private ImageView logo;
    private ImageView logoBg;
    private ImageView backBtn;
    private ImageView closeBtn;
    private LinearLayout pragressBar;
    /**
     * Most recent dialog from getInstance; the close button dismisses through it.
     */
    private static GrMsgDialog instance;
    private RelativeLayout msgFragment;
    /**
     * Latest data from codes 10005, 10006 or 10015; code 100073 rebuilds the view from it.
     */
    private MsgFragmentJBean msgData;
    private ViewGroup.LayoutParams layoutParams;
    
    private WeakHandler msgHandler = new WeakHandler(Looper.getMainLooper(),
            new Handler.Callback() {
                
                @Override
                public boolean handleMessage(Message msg) {
                    // Every code hides the loading indicator; the container's visibility is not
                    // changed here.
                    pragressBar.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 10005:
                            msgData = (MsgFragmentJBean) msg.obj;
                            // Fills the shared message view, hands it msgHandler, then replaces
                            // the container's children with it.
                            GrPersonCenterFrgmentMSG.getInstance(getActivity())
                                    .addData(msgData, msgHandler, msgFragment);
                            msgFragment.removeAllViews();
                            msgFragment.addView(GrPersonCenterFrgmentMSG
                                    .getInstance(getActivity()));
                            break;
                        case 10006:
                            // Only stores the data; the view changes only on codes 10005 and
                            // 100073.
                            msgData = (MsgFragmentJBean) msg.obj;
                            break;
                        case 10015:
                            msgData = (MsgFragmentJBean) msg.obj;
                            break;
                        case 100073:
                            // Rebuilds from the stored msgData, which is still null if no earlier
                            // message stored any.
                            GrPersonCenterFrgmentMSG.getInstance(getActivity())
                                    .addData(msgData, msgHandler, msgFragment);
                            msgFragment.removeAllViews();
                            msgFragment.addView(GrPersonCenterFrgmentMSG
                                    .getInstance(getActivity()));
                            break;
                    }
                    return false;
                }
            });
    
    public static GrMsgDialog getInstance(Activity activity) {
        // No null check: each call creates a new dialog and overwrites the static reference.
        instance = new GrMsgDialog(activity);
        return instance;
    }
    
    public GrMsgDialog(Activity activity) {
        super(activity);
    }
    
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = inflater.inflate(GrR.layout.gr_msg, null);
        Log.i(TAG, "onCreateView");
        return view;
    }
    
    @Override
    public void dismiss() {
        msgHandler.removeCallbacks(null);
        instance = null;
        super.dismiss();
    }
    
    /**
     * 初始化view
     * 
     * @param view
     */
    @Override
    protected void initView(View view) {
        
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final int width, height;
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        RelativeLayout.LayoutParams mParam;
        // Landscape makes the width equal to the screen height and the height 7/10 of it, so a
        // 1080-high screen gives 1080 by 756. Portrait fills the width and uses 2/5 of the height,
        // so 1920 gives 768.
        if(width > height) {
            mParam = new RelativeLayout.LayoutParams(height, height * 7 / 10);
        } else {
            mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 2 / 5);
        }

        // Must run before msgFragment.setLayoutParams, which reads the field set here.
        setViewSize(mParam);
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoBg = (ImageView) view.findViewById(GrR.id.gr_msg_part_logo);
        pragressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
        msgFragment = (RelativeLayout) view.findViewById(GrR.id.gr_personcenter_fragment);
        msgFragment.setLayoutParams(layoutParams);
        // The indicator stays up until msgHandler gets its first message.
        pragressBar.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
    }
    
    /**
     * 实现控件点击响应事件
     */
    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        // Clears the static reference when the dialog leaves the window without dismiss.
        instance = null;
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }
    
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }
    
    @Override
    protected void updata(View view) {
        // A SOLSAVIO_LOGO_SHOW meta-data value of 1 swaps the title logo and hides its background.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
            logoBg.setVisibility(View.GONE);
        }

        // The reply goes to msgHandler with code 10005, which builds the view. The session id,
        // account, uid and channel are read at call time.
        SystemService.getInstance().getMsgData(GrBaseInfo.gAppId,
                Util.getDeviceParams(getActivity()),
                msgHandler,
                10005,
                -10000,
                GrBaseInfo.gSessionObj.getSessionid(),
                GrAPI.getInstance().grGetAccount(getActivity()),
                GrAPI.getInstance().grGetUid(),
                GrBaseInfo.gChannelId);
    }
    
}
