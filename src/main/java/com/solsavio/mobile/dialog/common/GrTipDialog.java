/*
 * Shows a message with cancel and confirm buttons whose behaviour depends on tipType. Types 1 and
 * 2 relabel the buttons, and type 2 cannot be closed by cancel, the back key or an outside tap,
 * which show a toast instead. Confirm always dismisses and then, for types 0, 1 and 2, sends
 * message 10019, 10020 or 100201 to the caller's handler. Click handlers read tipType when
 * clicked, but the labels are set once in updata, so setTipType must be called before updata for
 * labels and behaviour to agree.
 */
package com.solsavio.mobile.dialog.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.ToastUtils;

public class GrTipDialog extends GrSmallDialog {

    private String msg;
    private WeakHandler handler;
    private int tipType = 0;   //0-普通提示  1、2-实名认证提示（2 时不可关闭）

    public GrTipDialog(Activity activity, String msg, WeakHandler handler,int type) {
        super(activity, GrR.style.gr_LoginDialog_red);
        this.msg = msg;
        this.handler = handler;
        tipType = type;
    }

    @SuppressLint("InflateParams")
    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_tip_dialogfragment, null);
        return view;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dialogHide();
    }

    /**
     * Rule for closing outside the buttons: type 2 only shows a toast, and every other type
     * dismisses.
     */
    private void dialogHide(){
        if(tipType == 2) {
            ToastUtils.toastShow(getActivity() , GrRUtil.getString(getActivity() , "gr_please_certification_now"));
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dialogHide();
        }
        // Returning false leaves the key unconsumed after the check.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽、高用
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Landscape uses 55% of the width and height, portrait 85% of the width and 37.5% of the
        // height; 1080x2340 gives 918x877 after truncation.
        if (width > height) {
            getWindow().setLayout((int) (width * 0.55), (int) (height * 0.55));
        } else {
            getWindow().setLayout((int) (width * 0.85), (int) (height * 0.375));
        }

        setOnOutSideListener();
    }

    @Override
    public void onTouchOutside() {
        dialogHide();
    }

    public GrTipDialog setTipType(int type) {
        tipType = type;
        return this;
    }

    @Override
    protected void updata(View v) {
        // Cancelling is off, so closing goes through dialogHide and the buttons rather than the
        // default cancel.
        setCancelable(false);
        TextView messeage = (TextView) v.findViewById(GrR.id.gr_tip_dialogfragment_msg);
        messeage.setText(msg);

        Button btn_cancel = (Button) v.findViewById(GrR.id.gr_tip_dialogfragment_cancel_btn);
        Button btn_confirm = (Button) v.findViewById(GrR.id.gr_tip_dialogfragment_confirm_btn);
        if(tipType == 1 || tipType == 2) {
            btn_confirm.setText(GrRUtil.getString(getActivity() , "gr_certification_now"));
            btn_cancel.setText(GrRUtil.getString(getActivity() , "gr_certification_cancel"));
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Types other than 0, 1 and 2 make cancel do nothing.
                if(tipType == 0 || tipType == 1) {
                    GrTipDialog.this.dismiss();
                } else if(tipType == 2) {
                    ToastUtils.toastShow(getActivity() , GrRUtil.getString(getActivity() , "gr_please_certification_now"));
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the handler gets the message after the dialog has been
                // asked to close; with a type outside 0 to 2, no message is sent.
                GrTipDialog.this.dismiss();
                if(tipType == 0) {
                    Message msg = new Message();
                    msg.what = 10019;
                    handler.sendMessage(msg);
                } else if(tipType == 1) {
                    Message msg = new Message();
                    msg.what = 10020;
                    handler.sendMessage(msg);
                } else if(tipType == 2){
                    Message msg = new Message();
                    msg.what = 100201;
                    handler.sendMessage(msg);
                }

            }
        });
    }
}
