/*
 * Shows a modal progress dialog made of a spinning image and a message, built from resource ids
 * given to the constructors. Constructors record the options and adjust the window. onCreate later
 * replaces each option left at 0 or null with a default resource looked up by name through
 * GrRUtil, then installs a ProgressDialogView as the content. Touching outside the dialog does not
 * cancel it, and when its window loses focus it dismisses itself and tells GrControlCenter to
 * cancel the dialog.
 */
package com.solsavio.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.GrRUtil;

/** 
 * 自定义进度框
 */
public class GrProgressDialog extends Dialog {

    private static final String TAG = GrProgressDialog.class.getName();

    private Context context;
    private String message;
    /**
     * Constructors that take no orientation keep the horizontal layout.
     */
    private boolean isHorizontal = true;
    /**
     * For progress, background and textColor, 0 means "not set" and is replaced in onCreate.
     * textColor holds a color resource id, because ProgressDialogView resolves it with
     * ContextCompat.getColor.
     */
    private int progress;
    private int background;
    private int textColor;

    
    public GrProgressDialog(Context context) {
        super(context);
        this.context = context;
        Window dialogWindow = getWindow();
		// requestFeature must run before any content is set, and here it does, because
		// setContentView is only called later in onCreate.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.95f; // 设置本身透明度
		// setFlags with a value of 0 under the FLAG_DIM_BEHIND mask clears that flag, so the
		// screen behind the dialog is not darkened.
		dialogWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    public GrProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = 0.95f; // 设置本身透明度
    }

    public GrProgressDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        // Unlike the other constructors, this one leaves the title feature and the dim flag at the
        // theme's defaults.
        super(context, cancelable, cancelListener);
        this.context = context;
    }

	public GrProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
 		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = 0.95f; // 设置本身透明度

 		
     	this.message = message;
    }
    
    public GrProgressDialog(Context context, int theme, String message, int background, int progress, boolean isHorizontal) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
 		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = 0.95f; // 设置本身透明度

     	
     	this.message = message;
     	this.background = background;
     	this.progress = progress;
     	this.isHorizontal = isHorizontal;
    }
    
    public GrProgressDialog(Context context, int theme, String message, int background, int progress, int textColor, boolean isHorizontal) {
        super(context, theme);
        this.context = context;
        Window dialogWindow = getWindow();
 		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = 0.95f; // 设置本身透明度

     	
     	this.message = message;
     	this.background = background;
     	this.progress = progress;
     	this.textColor = textColor;
     	this.isHorizontal = isHorizontal;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(background == 0){
        	background = GrRUtil.getDrawable(context, "gr_progress_black");
        }
        if(textColor == 0) {
        	textColor = GrRUtil.getColor(context, "gr_progress_text");
        }
        if(progress == 0){
        	progress = GrRUtil.getDrawable(context, "gr_progress_black_ring");
        }
        if(message == null){
        	// GrRUtil.getString yields a resource id here, which context.getString turns into the
        	// default text.
        	message = context.getString(GrRUtil.getString(context, "gr_progress_wait"));
        }
        setContentView(new ProgressDialogView(getContext(),background, progress, message, textColor, isHorizontal));
        setCanceledOnTouchOutside(false); //通过点击窗口外面区域，是否可以取消对话框
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	Log.i(TAG, "onWindowFocusChanged");
    	// Only a focus loss is handled. The dialog is dismissed if it is still showing, and
    	// cancelDialog runs even if it was already dismissed. On gaining focus nothing runs, not
    	// even the superclass method.
    	if(!hasFocus){
    		if (isShowing() && this != null) {
				dismiss();
        	}
			GrControlCenter.getInstance().cancelDialog();
    		super.onWindowFocusChanged(hasFocus);
    	}
    }
}
