/*
 * Application lifecycle hooks called by the GR framework. On attach, it installs MultiDex, hands
 * the application and base context to GrPlatform, then runs the reflective ActivityThread changes.
 * On create, it initialises GDTAction only when the GDT_INIT_SWITCH metadata is 1. Configuration
 * changes are only logged.
 */
package com.gr.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.solsavio.game.sdk.GRApplicationListener;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.gamesdk.GrPlatform;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SolsavioApplication implements GRApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context context) {
		Log.i("solsavio","Gr--onProxyAttachBaseContext");
		// MultiDex is installed first, so classes in secondary dex files can load before
		// GrPlatform runs.
		MultiDex.install(context);
		GrPlatform.sharedInstance().grOnAppAttachBaseContext(GRSDK.getInstance()
				.getApplication(), context);
		closeAndroidPDialog();
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		Log.i("solsavio","Gr--onProxyConfigurationChanged");
	}

	@Override
	public void onProxyCreate() {
		if(GRHttpUtils.getIntFromMateData(GRSDK.getInstance()
				.getApplication(), Constants.GDT_INIT_SWITCH)==1){
			Log.i("solsavio","gdt init on");
			// The user action set id is read as an int and turned into a string by concatenation,
			// while the secret key is read as a string.
			GDTAction.init(GRSDK.getInstance()
					.getApplication(), GRHttpUtils.getIntFromMateData(GRSDK.getInstance()
					.getApplication(), Constants.GDT_USER_ACTION_SET_ID)+"",GRHttpUtils.getStringFromMateData(GRSDK.getInstance()
					.getApplication(), Constants.GDT_APP_SECRET_KEY));
		}else{
			Log.i("solsavio","gdt init off");
		}
	}
	private void closeAndroidPDialog(){
		try {
			// Each reflective step has its own try block. A failure here is printed, and the
			// second block still runs.
			Class clazz = Class.forName("android.content.pm.PackageParser$Package");
			Constructor      declaredConstructor = clazz.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			Class aClass = Class.forName("android.app.ActivityThread");
			Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			// Invoking the static method with a null receiver returns the current ActivityThread,
			// and that instance's mHiddenApiWarningShown field is then set to true.
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
