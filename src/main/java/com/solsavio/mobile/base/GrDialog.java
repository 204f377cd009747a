/*
 * Base for full-screen, title-less dialogs that build their content from subclass hooks and
 * receive broadcast data while visible. onCreate inflates the layout through bindLayout, runs
 * initView and then updata once, and registers the dialog with GrGUIConcrete. Later shows refresh
 * and re-register it, and dismiss unregisters it, so OnDataUpdate reaches a dialog only while it
 * is showing. notifyData hands an object to the shared registry, which forwards it to every
 * registered observer, including this one.
 */
package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.GrRequestCallback;
import com.solsavio.statistics.util.Util;

public abstract class GrDialog extends Dialog implements GrGUIObserver,
		GrRequestCallback, View.OnClickListener {
	

	private Activity activity;

	

	public GrDialog(Activity act) {
		super(act);
		
		activity = act;
	}
	
	public GrDialog(Activity act, int theme) {
		super(act, theme);
		
		activity = act;
	}


	public void OnDataUpdate(Object Obj) {

	}

	/**
	 * Stays true until the window first attaches, so show() leaves the first refresh and
	 * registration to onCreate instead of calling updata twice.
	 */
	private boolean isInit = true;

	@Override
	public void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		
		isInit = false;
	}

	@Override
	public void show() {
		super.show();
		// On later shows the view already exists, so it is refreshed here and registered again
		// (dismiss unregistered it); before the first attach currentView is still null.
		if (!isInit) {
			updata(currentView);
			GrGUIConcrete.addObserver(GrDialog.this);
		}

	}

	@Override
	public void dismiss() {
		// Dismissing a dialog that is not showing returns early, so a repeated dismiss does not
		// touch the registry.
		if (!isShowing()) {
			Log.i("solsavio", "isShowing():" + isShowing());
			return;
		}
		Log.i("solsavio", "dismiss:" + this.getClass().getName());
		// Only this instance is dropped; a newer registered instance of the same subclass stays.
		GrGUIConcrete.removeObserver(GrDialog.this);
		super.dismiss();
	}

	/**
	 * if you want to update the view,use the notifyData(Obj);
	 * @param Obj
	 */
	public void notifyData(Object Obj) {
		GrGUIConcrete.notifyData(Obj);
	}

	protected abstract View bindLayout(LayoutInflater layoutInflater,
			Bundle savedInstanceState);

	protected abstract void initView(View view);

	protected abstract void updata(View view);

	private View currentView;

	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		currentView = bindLayout((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), savedInstanceState);
		setContentView(currentView,new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		
		initView(currentView);
		updata(currentView);
		Util.applyDialogCompat(this);

		GrGUIConcrete.addObserver(GrDialog.this);
	}

	@Override
	public void onClick(View v) {

	}


	public void onGrRequestFinished(String type, Object data) {
	}
}
