/*
 * Dialog variant sized as a fraction of the screen and able to report taps outside its window.
 * setOnOutSideListener hooks the decor view so that a release beyond its bounds calls
 * onTouchOutside, which does nothing unless overridden. onStart(port, land) sets the window width
 * from the current orientation and lets the height wrap the content.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;

public abstract class GrSmallDialog extends GrDialog implements GrDialogFragmentOutsideListener {

	public GrSmallDialog(Activity act) {
		super(act, GrR.style.gr_LoginDialog_red);
	}

	public GrSmallDialog(Activity act, int theme) {
		super(act, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	
	
	@Override
	public void onTouchOutside() {
		
	}
	
	private boolean isOutOfBounds(Context context, MotionEvent event) {
	    final int x = (int) event.getX(0);
	    final int y = (int) event.getY(0);
	    // Slop widens the bounds: with slop 16 and a 600-pixel-wide decor view, x = 610 still
	    // counts as inside and x = 620 as outside.
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	    final View decorView = getWindow().getDecorView();
	    return (x < -slop) || (y < -slop)
	        || (x > (decorView.getWidth()+slop))
	        || (y > (decorView.getHeight()+slop));
	}
	
	public GrSmallDialog setOnOutSideListener(){
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	break;
		        case MotionEvent.ACTION_UP:
		            if (isOutOfBounds(getContext(), event)) {
		            	onTouchOutside();
		            }
		            break;
		        case MotionEvent.ACTION_MOVE:
		            break;
				}
				// Returning true consumes every touch on the decor view, not only outside
				// releases.
				return true;
			}
		});
		
		return this;
	}

	/**
	 * This is an overload, not an override, so the framework's own onStart() call never reaches it
	 * and it must be called explicitly.
	 */
	public GrSmallDialog onStart(double port, double land) {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Width is a fraction of the shorter side: 1920x1080 with land 0.6 gives 648 pixels, and
		// 1080x1920 with port 0.9 gives 972. A square screen takes the portrait branch.
		if (screenWidth > screenHeight) {
			getWindow().setLayout((int) (screenHeight * land), LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout((int) (screenWidth * port), LayoutParams.WRAP_CONTENT);
		}

		return this;
	}
}
