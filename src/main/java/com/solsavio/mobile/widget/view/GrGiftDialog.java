/*
 * Shows a gift list inside one shared dialog. initView sizes the content area to the screen and
 * shows a loading indicator. updata requests gift data from SystemService with giftHandler as the
 * reply target. giftHandler hides the indicator, reveals the area and routes each message code.
 * The content is the shared GrPersonCenterFrgmentGift view: it is filled with received data,
 * re-added to the container and handed giftHandler so later messages return here. The static
 * instance is cleared on dismiss and on detach, so the next getInstance builds a new dialog.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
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
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.GrPersonCenterFrgmentGift;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

/**
 * 礼包
 */
public class GrGiftDialog extends GrSmallDialog {
    
    private static final String TAG = "GrGiftDialog";
    
    private ImageView logo;
    private ImageView logoBg;
    private ImageView backBtn;
    private ImageView closeBtn;
    private LinearLayout pragressBar;
    private RelativeLayout fragment;
    /**
     * Shared dialog returned by getInstance; set to null in dismiss and onDetachedFromWindow so
     * the next getInstance call creates a new dialog.
     */
    private static GrGiftDialog instance;
    /**
     * Last gift data received with code 10007 or 10016; code 100072 reuses it to rebuild the view.
     */
    private GiftFragmentJBean giftData;
    /**
     * Size chosen in initView; it must be stored through setViewSize before the container's layout
     * params are applied.
     */
    private ViewGroup.LayoutParams layoutParams;
    
    private WeakHandler giftHandler = new WeakHandler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            // Every message, whatever its code, hides the loading indicator and reveals the
            // container; this dereferences fields that are assigned only in initView.
            fragment.setVisibility(View.VISIBLE);
            pragressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 10007:
                    // Stores the data, fills the shared gift view, then replaces the container's
                    // children with that view.
                    giftData = (GiftFragmentJBean) msg.obj;
                    GrPersonCenterFrgmentGift.getInstance(getActivity())
                            .addDataToFragment(giftData, giftHandler, getActivity(), fragment);
                    fragment.removeAllViews();
                    fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
                    break;
                case 10016:
                    // Only stores the data without touching the view; a later 100072 message uses
                    // it.
                    giftData = (GiftFragmentJBean) msg.obj;
                    break;
                case 100072:
                    // Rebuilds the shared gift view from the stored giftData through
                    // backToFragment and puts it back in the container.
                    GrPersonCenterFrgmentGift.getInstance(getActivity())
                            .backToFragment(giftData, giftHandler, getActivity(), fragment);
                    fragment.removeAllViews();
                    fragment.addView(GrPersonCenterFrgmentGift.getInstance(getActivity()));
                    break;
                case 100071:
                    // Closes the floating menu if getInstance returns one, then the shared
                    // instance of this dialog.
                    if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                        GrFloatMenuDialog.getInstance(getActivity()).dismiss();
                    }
                    if (instance != null) {
                        instance.dismiss();
                    }
                    break;
            }
            return false;
        }
    });
    
    public static GrGiftDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrGiftDialog(activity);
        }
        return instance;
    }
    
    public GrGiftDialog(Activity activity) {
        super(activity);
    }
    
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = inflater.inflate(GrR.layout.gr_gift, null);
        Log.i(TAG, "onCreateView");
        return view;
    }
    
    @Override
    public void dismiss() {
        giftHandler.removeCallbacks(null);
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
        // Landscape sizes the box from the screen height: on 1920x1080 it is 1080 wide and
        // 1080*7/10 = 756 high. Portrait fills the width and uses 9/20 of the height, so a height
        // of 1920 gives 864.
        if(width > height) {
            mParam = new RelativeLayout.LayoutParams(height, height * 7 / 10);
        } else {
            mParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 9 / 20);
        }

        // Must run before fragment.setLayoutParams below, which reads the field set here;
        // otherwise the field would still be null when applied.
        setViewSize(mParam);
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoBg = (ImageView) view.findViewById(GrR.id.gr_gift_part_logo);
        pragressBar = (LinearLayout) view.findViewById(GrR.id.gr_ll_login_progress);
        fragment = (RelativeLayout) view.findViewById(GrR.id.gr_personcenter_fragment);
        fragment.setLayoutParams(layoutParams);
        GrPersonCenterFrgmentGift.getInstance(getActivity());
        // The loading indicator stays visible until giftHandler receives its first message.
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
        // Clears the shared reference even when the dialog leaves the window without dismiss, so
        // getInstance does not hand back a detached dialog.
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
    public void show() {
        super.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 32);
    }
    
    @Override
    protected void updata(View view) {
        // When the app's SOLSAVIO_LOGO_SHOW meta-data equals 1, the title logo image is replaced
        // and its background hidden.
        if (Util.getIntFromMateData(getActivity(), "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
            logoBg.setVisibility(View.GONE);
        }
        // The reply is posted to giftHandler with code 10007, which fills the container. The
        // session id, account, uid and channel are read from global state and GrAPI at call time.
        SystemService.getInstance().getGiftData(GrBaseInfo.gAppId,
                Util.getDeviceParams(getActivity()),
                giftHandler,
                10007,
                -10000,
                GrBaseInfo.gSessionObj.getSessionid(),
                GrAPI.getInstance().grGetAccount(getActivity()),
                GrAPI.getInstance().grGetUid(),
                GrBaseInfo.gChannelId);
    }
    
}
