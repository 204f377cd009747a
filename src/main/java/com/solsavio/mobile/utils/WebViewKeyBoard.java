package com.solsavio.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen activity's WebView input above the soft keyboard: adjustResize has no
 * effect in full screen, so the content is shrunk by hand to the part of the window the keyboard
 * leaves visible, and restored when the keyboard goes.
 */
public class WebViewKeyBoard {

	private final View mChildOfContent;
	private final ViewGroup.LayoutParams mChildLayoutParams;
	/**
	 * This starts at 0, so the first layout pass always sets the height.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		// The instance needs no reference: the listener on the view tree keeps it alive.
		new WebViewKeyBoard(activity);
	}

	private WebViewKeyBoard(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildLayoutParams = mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// requestLayout sets off another global layout. Comparing with the previous height stops
		// that from looping.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// More than a quarter of the screen hidden means the keyboard is up.
			if (heightDifference > usableHeightSansKeyboard / 4) {
				mChildLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				mChildLayoutParams.height = usableHeightSansKeyboard;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The visible display frame leaves out the part covered by the keyboard.
		return r.bottom - r.top;
	}
}
