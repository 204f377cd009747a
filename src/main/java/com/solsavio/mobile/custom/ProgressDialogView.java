/*
 * Builds, in code, the content views for a progress indicator: an image rotating endlessly around
 * its center, optionally beside or above a line of text on a background. Each constructor
 * assembles its own variant with no shared helper. The variants are a bare spinner, a configurable
 * box whose orientation, text color and margins depend on its arguments, a fixed-size box with a
 * fixed text style, and an inflation constructor that adds no children. In the box variants, the
 * spinner and text sit in a LinearLayout that is centered horizontally inside a full-width
 * RelativeLayout added to this view.
 */
package com.solsavio.mobile.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util.DensityUtil;

public class ProgressDialogView extends LinearLayout {

	/**
	 * 
	 * @param context
	 * @param resImg  图片id
	 */
	public ProgressDialogView(Context context, int resImg) {
		// Spinner-only variant: a single rotating image sized dip2px(context, 45) on each side,
		// added directly to this layout.
		super(context);
		ImageView iv = new ImageView(context);
		// Pivots at 0.5 of the view's own width and height, so the image turns about its center.
		// With 1200 ms per 0-to-360 turn and a linear interpolator, the speed is constant at 360 /
		// 1.2 = 300 degrees per second, repeating forever.
		Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1200);
		animation.setFillAfter(true);
		animation.setRepeatCount(Animation.INFINITE);
		iv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45)));
		// An id of 0 or below skips setImageResource, leaving an empty ImageView that still runs
		// the animation.
		if(resImg>0){
			iv.setImageResource(resImg);
		}
		iv.startAnimation(animation);
		addView(iv);
	}

	/**
	 * resBack and resImg are drawable ids used only when positive. txtColor must be a color
	 * resource id, since it goes through ContextCompat.getColor rather than being used as an ARGB
	 * value.
	 */
	public ProgressDialogView(Context context, int resBack, int resImg, String txt,int txtColor, boolean isHorizontal) {
		super(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(rootLayoutParams);
		
		RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 80));
		relativeParams.addRule(RelativeLayout.BELOW, 100000001);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
		LinearLayout layout = new LinearLayout(context);
		Log.i("ProgressDialogView", "resBack: " + resBack);
		if(resBack>0){
			layout.setBackgroundResource(resBack);
		}
		LinearLayout.LayoutParams imageParam;
		// Horizontal puts a 45 by 45 image with a 10 left margin to the left of the text. Vertical
		// stacks a 35 by 35 image with a 10 top margin above the text.
		if(isHorizontal) {
			layout.setOrientation(LinearLayout.HORIZONTAL);
			imageParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45));
			imageParam.gravity = Gravity.CENTER;
			imageParam.leftMargin = DensityUtil.dip2px(context, 10);
		}else {
			layout.setOrientation(LinearLayout.VERTICAL);
			imageParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 35), DensityUtil.dip2px(context, 35));
			imageParam.gravity = Gravity.CENTER;
			imageParam.topMargin = DensityUtil.dip2px(context, 10);
		}
		ImageView iv = new ImageView(context);
		Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1200);
		animation.setFillAfter(true);
		animation.setRepeatCount(Animation.INFINITE);
		if(resImg>0){
			iv.setImageResource(resImg);
		}
		iv.startAnimation(animation);
		layout.addView(iv,imageParam);
		
		LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParam.gravity = Gravity.CENTER;
		txtParam.leftMargin = DensityUtil.dip2px(context, 10);
		txtParam.rightMargin = DensityUtil.dip2px(context, 10);
		// In vertical mode the text also gets 5 above and below, separating it from the image and
		// the box edges.
		if(!isHorizontal) {
			txtParam.topMargin = DensityUtil.dip2px(context, 5);
			txtParam.bottomMargin = DensityUtil.dip2px(context, 5);
		}
		TextView tv = new TextView(context);
		tv.setText(txt);
		tv.setTextSize(14);
		tv.setTextColor(ContextCompat.getColor(context, txtColor));
		layout.addView(tv, txtParam);
		
		rootLayout.addView(layout, relativeParams);
		
		addView(rootLayout,rootParams);
	}
	
	/**
	 * 
	 * @param context
	 * @param resBack  背景图片id
	 * @param resImg  图片id
	 * @param txt  文本
	 */
	public ProgressDialogView(Context context,int resBack,int resImg,String txt) {
		super(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(rootLayoutParams);
		
		// This variant fixes the box at dip2px 220 wide by 80 high, always horizontal, with a
		// larger left margin of 20 before the text.
		RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 220),
				DensityUtil.dip2px(context, 80));
		relativeParams.addRule(RelativeLayout.BELOW, 100000001);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
		LinearLayout layout = new LinearLayout(context);
		
		Log.i("ProgressDialogView", "resBack: " + resBack);
		if(resBack>0){
			layout.setBackgroundResource(resBack);
		}
		
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45));
		imageParam.gravity = Gravity.CENTER;
		imageParam.leftMargin = DensityUtil.dip2px(context, 10);
		ImageView iv = new ImageView(context);
		Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1200);
		animation.setFillAfter(true);
		animation.setRepeatCount(Animation.INFINITE);
		if(resImg>0){
			iv.setImageResource(resImg);
		}
		iv.startAnimation(animation);
		layout.addView(iv,imageParam);
		
		LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParam.gravity = Gravity.CENTER;
		txtParam.leftMargin = DensityUtil.dip2px(context, 20);
		TextView tv = new TextView(context);
		tv.setText(txt);
		// setTextSize with a bare number uses scaled-pixel units, so 18 here and 14 in the
		// configurable variant follow the user's font scale.
		tv.setTextSize(18);
		// A fixed ARGB literal, so unlike the configurable variant this one does no resource
		// lookup for the color.
		tv.setTextColor(0xFF313431);
		layout.addView(tv, txtParam);
		
		rootLayout.addView(layout, relativeParams);
		addView(rootLayout,rootParams);
	}
	
	/**
	 * Used when the view is inflated from XML. It adds no children, so the view stays empty.
	 */
	public ProgressDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
