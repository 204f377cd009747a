package com.solsavio.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavio.mobile.base.GrR;

/**
 * 展示游戏介绍的popwindow
 */

public class GrGameIntroducePop extends PopupWindow {
    private TextView gameNameTv;
    private ImageView gameIconIv;
    private TextView introduceTv;
    private ImageView back;

    @SuppressWarnings("deprecation")
    public GrGameIntroducePop(Context context, String gameName, Bitmap bitmap, String introduce,
                              int width, int height) {
        super();
        View view = LayoutInflater.from(context).inflate(
                GrR.layout.gr_personcenter_gameintroduce, null);
        gameIconIv = (ImageView) view.findViewById(GrR.id.gr_img_detail_gameicon);
        gameNameTv = (TextView) view.findViewById(GrR.id.gr_tv_detail_gamename);
        back = (ImageView) view.findViewById(GrR.id.gr_img_detail_back);
        introduceTv = (TextView) view
                .findViewById(GrR.id.gr_tv_detail_gameintroduce);
        gameIconIv.setImageBitmap(bitmap);
        gameNameTv.setText(gameName);
        introduceTv.setText("\t\t\t" + introduce);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(height);
        ColorDrawable dw = new ColorDrawable(0);
        setFocusable(true);
        this.setBackgroundDrawable(dw);
    }
}
