/*
 * Shows the signed-in account center: the current account, the phone-binding and anti-addiction
 * status, rows that open the password, binding and anti-addiction dialogs, and a logout button.
 * initView wires views and click handling. updata reads the saved account and the session's
 * anti-addiction flag. onAttachedToWindow sets the binding label and, when no phone is bound,
 * shows a binding tip at most once per day per account. Logout runs through GrAPI behind a
 * progress dialog, then resets two login flags and closes this dialog and the floating menu.
 */
package com.solsavio.mobile.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;
import com.solsavio.mobile.dialog.common.GrTipDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.Util;

import java.util.Date;

/**
 * 个人账号中心
 */
public class GrHomeDialog extends GrSmallDialog implements
        GrListeners.OnBindPhoneSucListener {
    
    private static final String TAG = "GrHomeDialogFragment";
    private TextView accountText;
    private Button logoutBtn;
    private String account;
    private ImageView logo;
    private ImageView backBtn;
    private ImageView closeBtn;
    private TextView bindPhoenStatus;
    private TextView fcmStatus;
    /**
     * Shared dialog from getInstance; cleared only in onDetachedFromWindow, not in dismiss.
     */
    private static GrHomeDialog instance;
    private LinearLayout changePwdLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout fcmLayout;
    
    /**
     * Runs on the main looper; message 10019 opens the phone-binding dialog and every other code
     * is ignored.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10019:
                    GrBindingPhoneDialog.getInstance(getActivity()).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    
    /**
     * Shows a tip dialog that is given this dialog's handler and the tag, and reports behavior
     * code 19 each time a tip is shown.
     */
    private void dialog(Activity activity, String message, int tag) {
        GrTipDialog dialog = new GrTipDialog(activity, message, handler, tag);
        dialog.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 19);
    }
    
    public static GrHomeDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new GrHomeDialog(activity);
        }
        return instance;
    }
    
    public GrHomeDialog(Activity act) {
        super(act);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Concatenating with an empty string shows the text null instead of throwing when account
        // has not been read yet.
        accountText.setText(account + "");
        // Only the exact string 1 counts as bound; a bound phone makes the row non-clickable.
        if (GrBaseInfo.gSessionObj.getBindPhone().equals("1")) {//1为已经绑定，其它没有绑定
            bindPhoenStatus.setText("已绑定");
            bindPhoneLayout.setClickable(false);
        } else {
            bindPhoenStatus.setText("未绑定");
            bindPhoneLayout.setClickable(true);
            String lastTime = getSolsavioNotBindLastTime(account);
            // 以天为单位，每天最多提示一次绑定手机
            String _now = (new Date().getTime() / 86400000L) + "";
            if (!lastTime.equals("")) {
                // A tip is shown only when the stored day is earlier. Stored 19674 with now 19675
                // gives 1, so the day is saved and the tip shown; the same day gives 0 and nothing
                // happens. A stored value that is not a number makes Long.valueOf throw
                // NumberFormatException.
                if ((Long.valueOf(_now) - Long.valueOf(lastTime)) > 0) {
                    setSolsavioNotBindLastTime(account, _now);
                    dialog(getActivity(), getActivity().getString(GrRUtil.getString(
                            getActivity(), "gr_bindphone_tips")),
                            0);
                }
            } else {
                // No stored day means this account was never prompted, so the current day is saved
                // and the tip shown at once.
                setSolsavioNotBindLastTime(account, _now);
                dialog(getActivity(), getActivity().getString(GrRUtil.getString(
                        getActivity(), "gr_bindphone_tips")),
                        0);
            }
        }
    }
    
    /**
     * At most one progress dialog exists at a time; null whenever none is showing.
     */
    private GrProgressDialog loadingDialog = null;
    
    private void showProgressDialog(Activity activity, String msg) {
        // A second call while one is showing does nothing, so the first dialog and message stay.
        if (loadingDialog == null) {
            loadingDialog = new GrProgressDialog(activity,
                    android.R.style.Theme_Dialog, msg);
            // Back and outside touches cannot close it; only hideProgressDialog does.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
            loadingDialog.show();
        }
    }
    
    private void hideProgressDialog(Activity activity) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Reset so the next showProgressDialog builds a new dialog.
            loadingDialog = null;
        }
    }
    
    /**
     * Each account gets its own preference key, so the once-per-day tip is tracked separately per
     * account.
     */
    private String getSolsavioNotBindLastTime(String mAccount) {
        return ImageUtils.getStringKeyForValue(
                getActivity(), "solsavio_not_bind_last_time_" + mAccount);
    }
    
    private void setSolsavioNotBindLastTime(String mAccount, String value) {
        ImageUtils.setSharePreferences(getActivity(),
                "solsavio_not_bind_last_time_" + mAccount,
                value);
    }
    
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = inflater.inflate(GrR.layout.gr_homepage, null);
        Log.i(TAG, "onCreateView");
        return view;
    }
    
    /**
     * 初始化view
     * 
     * @param view
     */
    @Override
    protected void initView(View view) {
        logo = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button);
        backBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_left);
        closeBtn = (ImageView) view.findViewById(GrR.id.gr_dialog_title_bar_button_right);
        logoutBtn = (Button) view.findViewById(GrR.id.gr_logout_account);
        accountText = (TextView) view.findViewById(GrR.id.gr_current_account);
        changePwdLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_changepwd_layout);
        // This dialog handles clicks for every row and button in onClick, matching the clicked
        // view by identity.
        changePwdLayout.setOnClickListener(this);
        bindPhoneLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_changebindphone_layout);
        bindPhoneLayout.setOnClickListener(this);
        fcmLayout = (LinearLayout) view.findViewById(GrR.id.gr_personal_center_fcm_layout);
        fcmLayout.setOnClickListener(this);
        bindPhoenStatus = (TextView) view.findViewById(GrR.id.gr_personal_center_changebindphone_status);
        fcmStatus = (TextView) view.findViewById(GrR.id.gr_personal_center_fcm_status);
        closeBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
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
        } else if (v == logoutBtn) {
            
            // Reports behavior code 30, then covers the screen with a progress dialog until the
            // logout callback runs.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 30);
            
            showProgressDialog(getActivity(), "正在切换账号，请稍后...");
            GrAPI.getInstance().grLogout(getActivity(),
                    new SolsaVioCallBackListener.OnCallbackListener() {
                        
                        @Override
                        public void callback(final int code) {
                            // The progress dialog is hidden as soon as the callback arrives; the
                            // rest of the work is posted to the UI thread through runOnUiThread.
                            hideProgressDialog(getActivity());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Result code -81 also tears down the floating view; every
                                    // code is forwarded to the login process listener when one is
                                    // registered.
                                    if (code == -81) {
                                        GrFloatView.getInstance()
                                                .onDestroyFloatView();
                                    }
                                    if (SolsaVioCallBackListener.onLoginProcessListener != null) {
                                        SolsaVioCallBackListener.onLoginProcessListener
                                                .sendEmptyMessage(code);
                                    }
                                    // Both stored flags are reset to false after logout, whatever
                                    // the result code.
                                    ImageUtils.setSharePreferences(
                                            getActivity(),
                                            "GR_COM_PLATFORM_SUCCESS",
                                            false);
                                    ImageUtils
                                            .setSharePreferences(
                                                    getActivity(),
                                                    "solsavio_login",
                                                    false);
                                    // This dialog itself is closed, even when it was detached
                                    // (and instance cleared) during logout.
                                    GrHomeDialog.this.dismiss();
                                    // 账号注销后同时关闭悬浮菜单
                                    if (GrFloatMenuDialog.getInstance(getActivity()) != null) {
                                        GrFloatMenuDialog.getInstance(
                                                getActivity()).dismiss();
                                    }
                                }
                            });
                        }
                    });
        } else if (v == changePwdLayout) {
            // Reports behavior code 20 and opens the shared change-password dialog.
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 20);
            GrChangePwdDialog.getInstance(getActivity()).show();
        } else if (v == bindPhoneLayout) {
            /**
             * 打开手机绑定界面后的行为
             */
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 23);
            GrBindingPhoneDialog.getInstance(getActivity()).show();
        } else if (v == fcmLayout) {
            /**
             * 打开防沉迷界面的行为
             */
            GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 27);
            // A new anti-addiction dialog is built on every click, unlike the shared dialogs
            // opened above.
            new GrFcmDialog(getActivity(), 0).show();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        // Clearing the shared reference here, not in dismiss, lets getInstance create a fresh
        // dialog after this one leaves the window.
        instance = null;
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onStart() {
        onStart(0.9, 0.9);
    }
    
    @Override
    public void updata(View view) {
        // The account comes from preferences, not from GrAPI. The anti-addiction flag maps 1 to
        // verified and -1 to in progress, both non-clickable; any other value shows unverified and
        // keeps the row clickable.
        account = ImageUtils.getStringKeyForValue(getActivity(),
                "solsavio_account");
        accountText.setText(account + "");
        if (GrBaseInfo.gSessionObj.getFcm().equals("1")) {
            fcmStatus.setText("已认证");
            fcmLayout.setClickable(false);
        } else if (GrBaseInfo.gSessionObj.getFcm().equals("-1")) {
            fcmStatus.setText("认证中");
            fcmLayout.setClickable(false);
        } else {
            fcmStatus.setText("未认证");
            fcmLayout.setClickable(true);
        }
        // Only the title logo changes here; this layout has no logo background to hide.
        if (Util.getIntFromMateData(getActivity(),
                "SOLSAVIO_LOGO_SHOW") == 1) {
            logo.setImageResource(GrR.drawable.gr_login_logo_tab);
            
        }
    }
    
    @Override
    public void onBindPhoneSucListener() {
        // Called after phone binding succeeds; mirrors the bound branch of onAttachedToWindow and
        // leaves the stored prompt day unchanged.
        bindPhoenStatus.setText("已绑定");
        bindPhoneLayout.setClickable(false);
    }
    
    /**
     * 设置防沉迷文字
     */
    public void setFcmStuta() {
        // Does nothing while these views are unassigned, such as before initView runs; the status
        // mapping must stay the same as in updata.
        if (fcmLayout != null && fcmStatus != null) {
            
            if (GrBaseInfo.gSessionObj.getFcm().equals("1")) {
                fcmStatus.setText("已认证");
                fcmLayout.setClickable(false);
            } else if (GrBaseInfo.gSessionObj.getFcm().equals("-1")) {
                fcmStatus.setText("认证中");
                fcmLayout.setClickable(false);
            } else {
                fcmStatus.setText("未认证");
                fcmLayout.setClickable(true);
            }
        }
    }
    
    @Override
    public void show() {
        super.show();
        /**
         * 打开用户中心的行为
         */
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 18);
    }
}
