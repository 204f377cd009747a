package com.solsavio.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavio.mobile.GrListeners;
import com.solsavio.mobile.base.GrR;

/**
 * 为某款游戏添加下载任务
 */

public class GrGameDownLoadSurePop extends PopupWindow {
    private ImageView gameIconIv;
    private TextView gameNameTv;
    private Button cancelBtn;
    private Button sureBtn;

    @SuppressWarnings("deprecation")
    public GrGameDownLoadSurePop(final GrListeners.OnSureDownLoadListener listener,
                                 final Context context, int width, int height, Bitmap bitmap, final String gameName) {
        super();
        View view = LayoutInflater.from(context).inflate(
                GrR.layout.gr_downloadgame_sure, null);
        gameIconIv = (ImageView) view.findViewById(GrR.id.gr_img_icon_suregame);
        if (null != bitmap) {
            gameIconIv.setImageBitmap(bitmap);
        } else {
            gameIconIv.setVisibility(View.GONE);
        }
        gameNameTv = (TextView) view.findViewById(GrR.id.gr_tv_gamename_suregame);
        gameNameTv.setText(gameName);

        cancelBtn = (Button) view.findViewById(GrR.id.gr_download_cencal);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureBtn = (Button) view.findViewById(GrR.id.gr_download_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSureDownLoadListener();//调用下载接口
                Toast.makeText(context, gameName + "已经开始下载", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
    }
}
