/*
 * Shows a caller-supplied message with a single OK button that closes the dialog, sized to a fixed
 * share of the screen.
 */
package com.solsavio.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavio.mobile.base.GrDialog;
import com.solsavio.mobile.base.GrR;

/**
 * 充值拦截提示
 */

public class GrInterceptDialog extends GrDialog{

    private String msg;
    public GrInterceptDialog(Activity activity, String data) {
        super(activity);
        msg = data;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(GrR.layout.gr_pay_intercept, null);
        return view;
    }

    @Override
    protected void initView(View view) {
        Button okBtn = (Button)view.findViewById(GrR.id.gr_pay_intercept_okButtom);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrInterceptDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽、高用
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Half the screen width and 40% of its height in either orientation; 1920x1080 gives
        // 960x432.
        getWindow().setLayout((int)(width * 0.5), (int)(height * 0.4));

    }

    @Override
    protected void updata(View v) {
        TextView messeage = (TextView)v.findViewById(GrR.id.gr_pay_intercept_msg);
        // The text is set in updata from the view passed in, not kept in a field; a null message
        // shows empty text.
        messeage.setText(msg);
    }
}
