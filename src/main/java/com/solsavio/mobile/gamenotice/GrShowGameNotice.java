/*
 * Singleton entry point that records the calling activity, optionally installs a login-process
 * listener, and then starts the login flow at once through GrControlCenter; the shown code
 * displays no notice.
 */
package com.solsavio.mobile.gamenotice;

import android.app.Activity;

import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrControlCenter;

public class GrShowGameNotice {
	private Activity activity;
	private static GrShowGameNotice instance;
	
	public static GrShowGameNotice getInstance(){
		if(instance == null)
			instance = new GrShowGameNotice();
		return instance;
	}
	public void doLoginAfterShowNotice(){
		// Uses the activity stored by show, so calling this before show passes null.
		GrControlCenter.getInstance().login(activity, false, "");
	}
	public void show(Activity activity,SolsaVioCallBackListener.OnLoginProcessListener listener){
		this.activity = activity;
		if(listener != null){
			// A null listener keeps whatever listener was installed earlier.
			SolsaVioCallBackListener.onLoginProcessListener = listener;
		}
		doLoginAfterShowNotice();
	}
}
