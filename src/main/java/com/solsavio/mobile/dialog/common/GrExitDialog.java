/*
 * Asks the user to confirm quitting the game and reports the choice. Showing, confirming and
 * cancelling each upload a behaviour code (45, 47 and 46). Only the confirm button calls the
 * listener, with code 100001, before closing. initView looks up the confirm button that updata
 * later wires, so it must run first.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;

/**
 * 退出游戏确认
 */

public class GrExitDialog extends GrDialog {

    private Button mBtnExitSure;
    private Button btnExitCancel;
    private GrExitListener exitListener;

    public GrExitDialog(Activity activity, GrExitListener exitListener) {
        super(activity);
        this.exitListener = exitListener;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_exit_fragment, null);
        return view;
    }

    @Override
    protected void initView(View view) {
        mBtnExitSure = (Button) view.findViewById(GrR.id.gr_exit_sure);
        btnExitCancel = (Button) view.findViewById(GrR.id.gr_exit_cencal);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽、高用
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Landscape gets half the width and half the height, portrait 80% of the width and 30% of
        // the height; 1920x1080 gives 960x540, and 1080x1920 gives 864x576.
        if (width > height) {
            getWindow().setLayout((int) (width * 0.5), (int) (height * 0.5));
        } else {
            getWindow().setLayout((int) (width * 0.8), (int) (height * 0.3));
        }

    }

    @Override
    public void show() {
        super.show();
        GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 45);
    }

    @Override
    protected void updata(View v) {
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出游戏
                GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 47);
                // The listener runs before dismiss, so the caller learns of the exit while the
                // dialog is still open.
                exitListener.exitSuccess(100001);
                GrExitDialog.this.dismiss();
            }
        });

        btnExitCancel = (Button) v.findViewById(GrR.id.gr_exit_cencal);
        btnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrAPI.getInstance().grUploadSDKBehavior(getActivity(), 46);
                GrExitDialog.this.dismiss();
            }
        });

    }

    /**
     * Implemented by the caller to act on a confirmed exit; this dialog always passes 100001.
     */
    public interface GrExitListener {
        void exitSuccess(int code);
    }
}
