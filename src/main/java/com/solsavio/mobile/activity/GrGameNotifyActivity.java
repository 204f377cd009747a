/*
 * Shows a full-screen notice image with a back button, using size and download address passed in
 * the launching intent. onCreate first decodes a cached copy from external storage, named after
 * the game id from metadata. addView builds a centred container with the image and the back
 * button, then starts a download. When the download delivers a bitmap, the bitmap is stored, added
 * to the image cache, and a message is posted to the main-thread handler, which displays it.
 * Leaving through the back button or back key calls doLoginAfterShowNotice and finishes.
 */
package com.solsavio.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.defineview.RoundCornerImageView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.netControl.GrDownUtil;
import com.solsavio.mobile.netControl.GrDownUtil.OnDownCompelet;
import com.solsavio.mobile.netControl.GrHttpUtil;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.Util;

public class GrGameNotifyActivity extends Activity{
	private RoundCornerImageView imgShow;
	private RoundCornerImageView imgBack;
	private RelativeLayout noticeLayout;
	private int width;
	private int height;
	/**
	 * The download address from the intent. onCreate shadows this name with a local file path.
	 */
	private String path;
	private String fileName;
	private Bitmap bitmap;
	
	/**
	 * Shows the bitmap decoded in onCreate, or the downloaded one. It is null when the cached file
	 * is missing or cannot be decoded.
	 */
	private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// FIT_XY stretches the bitmap to fill the view, ignoring its aspect ratio. The message
			// content is not read.
			imgShow.setScaleType(ScaleType.FIT_XY);
			imgShow.setImageBitmap(bitmap);
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(GrR.layout.gr_gamenotice);
        Intent intent = this.getIntent();
		// A missing extra falls back to WRAP_CONTENT, so the container sizes to its content.
		width = intent.getIntExtra("width", LayoutParams.WRAP_CONTENT);
		height = intent.getIntExtra("height", LayoutParams.WRAP_CONTENT);
		path = intent.getStringExtra("address");
		// Appending "" turns the numeric game id into the cache file name.
		fileName = Util.getIntFromMateData(this, "SOLSAVIO_GAME_ID") + "";
		String path = Environment.getExternalStorageDirectory() +"/SolsavioDownload/"+ fileName;
		// decodeFile returns null when the file is absent or cannot be decoded.
		bitmap = BitmapFactory.decodeFile(path);
		noticeLayout = (RelativeLayout) findViewById(GrR.id.gr_img_gamenotife);
        addView();
	}
	
	private void addView() {
		LayoutParams lp = new LayoutParams(
				width, height);
		// The container is centred in the notice layout at the requested width and height.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(lp);
		noticeLayout.addView(layout);
		
		LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgShow = new RoundCornerImageView(this);
		layout.addView(imgShow, lp1);
		LayoutParams lp2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgBack = new RoundCornerImageView(this);
		imgBack.setImageResource(GrR.drawable.gr_pop_back);
		// The back button sits at the container's top-right corner, over the image.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		layout.addView(imgBack, lp2);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginAfterFinish();
			}
		});
		GrDownUtil.down(this, handler, GrDownUtil.TYPE_IAMGE, path, new OnDownCompelet() {
			
			@Override
			public void downCompelet(String url, Object obj,
					int length, Context context) {
				if (obj != null) {
					// The image length is stored only when it is non-zero.
					if (GrHttpUtil.totalLength != 0) {
						ImageUtils.setSharePreferences(context, "solsavio_image_length", GrHttpUtil.totalLength);
					}
					bitmap = (Bitmap)obj;
					ImageUtils.addImageToCache(bitmap, fileName);
					// The view update goes through the handler so that it runs on the main thread.
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is handled here and the super call is skipped. Any other key falls
			// through to the default handling.
			loginAfterFinish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	private void loginAfterFinish() {
		// The notice's follow-up login step runs before the activity closes.
		GrShowGameNotice.getInstance().doLoginAfterShowNotice();
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loginAfterFinish();
	}
}
