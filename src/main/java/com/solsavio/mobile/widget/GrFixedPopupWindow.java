package com.solsavio.mobile.widget;

import android.widget.PopupWindow;

/**
 * PopupWindow for the float ball. Clipping is off so the shrunk ball may hang partly past the
 * screen edge (GrFloatView moves it to screenWidth - 80/162 of its width); with clipping on,
 * showAtLocation and update would clamp it back inside the screen.
 */
public class GrFixedPopupWindow extends PopupWindow {

	public GrFixedPopupWindow() {
		super();
		// Set in the constructor, so it holds for every showAtLocation and update.
		setClippingEnabled(false);
	}
}
