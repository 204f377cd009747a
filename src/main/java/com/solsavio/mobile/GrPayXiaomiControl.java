/*
 * Builds the payment dialog and sizes its window to the screen orientation. The dialog is kept in
 * a static field so that clearAllDialog can dismiss it and drop the reference. getInstance lazily
 * makes one shared instance, but the working methods are all static and do not need it. Each call
 * to createPayXiaomiDialog builds a new dialog and overwrites the stored reference, so call
 * clearAllDialog first if an earlier dialog may still be open.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.dialog.GrPayXiaomiDialog;

/**
 * 封装dialog
 */
public class GrPayXiaomiControl{
    private static final String TAG = GrPayXiaomiControl.class.getSimpleName();
    private static GrPayXiaomiControl payXiaomiControl = null;
    /**
     * Holds the dialog from the latest create call. It is null before the first call and after
     * clearAllDialog.
     */
    private static GrPayXiaomiDialog payXiaomiDialog = null;

    public static GrPayXiaomiControl getInstance(){
        if (null == payXiaomiControl) {
            payXiaomiControl = new GrPayXiaomiControl();
        }
        return payXiaomiControl;
    }

    /**
     * 清空所有窗口
     */
    public static void clearAllDialog(){
        if(payXiaomiDialog != null){
            payXiaomiDialog.dismiss();
            payXiaomiDialog = null;
        }
    }
    /**
     * 创建支付窗口，并按横竖屏设置窗口大小
     */
    public static GrPayXiaomiDialog createPayXiaomiDialog(Activity activity,
                                                          SolsaVioCallBackListener.OnPayProcessListener listener,
                                                          GRPayParams params,
                                                          GRUserExtraData extradata,
                                                          int ratio,
                                                          int hideAlipay,
                                                          int hideWx) {
            // The dialog is built and sized here but never shown; the caller must call show on the
            // returned dialog.
            payXiaomiDialog = new GrPayXiaomiDialog(activity, listener,
                    params, extradata, ratio, hideAlipay, hideWx);
            WindowManager windowsManager = activity.getWindowManager();
            Window window = payXiaomiDialog.getWindow();
            // Anchors the window to the bottom edge, horizontally centred.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            final Display d = windowsManager.getDefaultDisplay(); // 为获取屏幕宽、高
            final Point point = new Point();
            d.getSize(point);
            // Width greater than height is treated as landscape. A square screen takes the
            // portrait branch.
            if (point.x > point.y) {
                // 横屏
                window.getDecorView().setPadding(10, 0, 10, 0); // 设置对话框四个不同方向边距
                WindowManager.LayoutParams lp = window.getAttributes();
                // The multiply runs before the divide, so the integer result keeps its precision.
                // For example, 1920 * 55 / 100 gives 1056 px.
                lp.width = point.x*55/100; // 设置对话框的宽度为屏幕宽度的55%
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Changes to the attributes object only take effect once they are set back on the
                // window.
                window.setAttributes(lp);
            } else {
                // 竖屏
                window.getDecorView().setPadding(5, 0, 5, 0); // 设置对话框四个不同方向边距
                WindowManager.LayoutParams lp = window.getAttributes();
                // In portrait the dialog keeps its content width and has only 5 px of side
                // padding.
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

            }
            return payXiaomiDialog;
    }

}
