/*
 * Builds the centred payment dialog and stretches it to the full screen width. The single live
 * dialog is kept in a static field. getpayYsdkDialog returns that dialog if it exists and builds
 * one only when the field is null. createPayYsdkDialog always builds a new dialog and replaces the
 * reference. clearAllDialog dismisses the dialog and nulls the field, so the next get builds
 * afresh. getInstance lazily makes a shared instance that none of the static methods use.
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
import com.solsavio.mobile.dialog.GrPayYsdkDialog;

/**
 * 封装dialog
 */
public class GrPayYsdkControl{
    private static final String TAG = GrPayYsdkControl.class.getSimpleName();
    private static GrPayYsdkControl payYsdkControl = null;
    /**
     * Non-null from the first create call until clearAllDialog runs. getpayYsdkDialog relies on
     * this field to decide whether to reuse the dialog or build a new one.
     */
    private static GrPayYsdkDialog payYsdkDialog = null;

    public static GrPayYsdkControl getInstance(){
        if (null == payYsdkControl) {
            payYsdkControl = new GrPayYsdkControl();
        }
        return payYsdkControl;
    }

    /**
     * 清空所有窗口
     */
    public static void clearAllDialog(){
        if(payYsdkDialog != null){
            payYsdkDialog.dismiss();
            payYsdkDialog = null;
        }
    }

    public static GrPayYsdkDialog getpayYsdkDialog(Activity context,
                                                   SolsaVioCallBackListener.OnPayProcessListener listener,
                                                   GRPayParams params,
                                                   GRUserExtraData extradata,
                                                   int ratio,
                                                   int alipayState){
        // While a dialog exists, the listener, params and values passed here are ignored. Call
        // clearAllDialog first to build one with new values.
        if(payYsdkDialog == null){
            createPayYsdkDialog(context, listener, params, extradata, ratio, alipayState);
        }
        return payYsdkDialog;
    }
    /**
     * 创建支付窗口，并设置窗口大小
     */
    public static GrPayYsdkDialog createPayYsdkDialog(Activity activity,
                                                      SolsaVioCallBackListener.OnPayProcessListener listener,
                                                      GRPayParams params,
                                                      GRUserExtraData extradata,
                                                      int ratio,
                                                      int alipayState) {
            // Replaces any stored dialog without dismissing it. Calling this directly while a
            // dialog is open leaves the old one on screen with no reference kept.
            payYsdkDialog = new GrPayYsdkDialog(activity, listener,
                    params, extradata, ratio, alipayState);
            WindowManager windowsManager = activity.getWindowManager();
            Window window = payYsdkDialog.getWindow();
            // Centred both ways, unlike the bottom-anchored dialog in the sibling control.
            window.setGravity(Gravity.CENTER);
            final Display d = windowsManager.getDefaultDisplay(); // 为获取屏幕宽、高
            final Point point = new Point();
            d.getSize(point);
            // Both branches set the same 10 px side padding, full width and content height, so the
            // orientation test does not change the result.
            if (point.x > point.y) {
                // 横屏
                window.getDecorView().setPadding(10, 0, 10, 0); // 设置对话框四个不同方向边距
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The attribute changes apply only when written back to the window.
                window.setAttributes(lp);
            } else {
                // 竖屏
                window.getDecorView().setPadding(10, 0, 10, 0); // 设置对话框四个不同方向边距
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

            }
            // Returned unshown; the caller is responsible for showing it.
            return payYsdkDialog;
    }
}
