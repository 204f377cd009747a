/*
 * Keeps one set-password dialog in a static field. getsetPwdDialog builds the dialog only when
 * none exists; otherwise it returns the stored one and ignores the new listener and phone.
 * createSetPwdDialog always builds a new dialog and replaces the reference. clearAllDialog
 * dismisses the dialog and resets the field so the next get builds afresh.
 */
package com.solsavio.mobile;

import android.app.Activity;

import com.solsavio.mobile.dialog.GrSetPwdDialog;

/**
 * 设置密码dialog
 */
public class GrSetPwdControl {
	
	private static final String TAG = "GrForgetPwdControl";
	
	private static GrSetPwdControl setPwdControl = null;
	private static GrSetPwdDialog setPwdDialog = null;
	
	public static GrSetPwdControl getInstance(){
		if(setPwdControl == null){
			setPwdControl = new GrSetPwdControl();
		}
		return setPwdControl;
	}
	
	public static void clearAllDialog(){
		if (setPwdDialog != null){
			setPwdDialog.dismiss();
			setPwdDialog = null;
		}
	}
	
	public static GrSetPwdDialog createSetPwdDialog(Activity context, GrListeners.OnChangePwdUsePhoneListener listener, String phone) {

		// Overwrites any stored dialog without dismissing it.
		setPwdDialog= new GrSetPwdDialog(context,
				listener,phone);
		
		return setPwdDialog;
	}
	
	public static GrSetPwdDialog getsetPwdDialog(Activity context, GrListeners.OnChangePwdUsePhoneListener listener, String phone){
		if(setPwdDialog == null){
			createSetPwdDialog(context, listener, phone);
		}
		return setPwdDialog;
	
	}

}
