package com.solsavio.mobile.base;

/**
 * Told when the user releases a touch outside the dialog.
 */
public interface GrDialogFragmentOutsideListener {
	void onTouchOutside();
}
