/*
 * Base LinearLayout that inflates its content from the subclass and takes part in GrGUIConcrete
 * broadcasts only while attached to a window. Every constructor funnels into init, which adds the
 * bindLayout result as a child. Attaching registers the view and detaching unregisters it, so
 * OnDataUpdate receives the objects that any registered dialog or view passes to notifyData.
 */
package com.solsavio.mobile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsavio.mobile.log.Log;
import com.solsavio.sdk.net.GrRequestCallback;

public abstract class GrLinearLayout extends LinearLayout implements GrGUIObserver, GrRequestCallback,
		View.OnClickListener {
	private Context context;

	public GrLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public GrLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public GrLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// bindLayout runs inside the superclass constructor, so a subclass's own fields are not
		// yet initialized when it is called.
		super.addView(bindLayout(LayoutInflater.from(this.context)));
	}

	protected abstract View bindLayout(LayoutInflater layoutInflater);

	public void OnDataUpdate(Object Obj) {

	}

	/**
	 * if u want to update
	 * 
	 * @param Obj
	 */
	public void notifyData(Object Obj) {
		GrGUIConcrete.notifyData(Obj);
	}

	@Override
	protected void onAttachedToWindow() {
		Log.i("solsavio", "view onAttachedToWindow:" + this.getClass().getName());
		GrGUIConcrete.addObserver(GrLinearLayout.this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.i("solsavio", "view onDetachedFromWindow:" + this.getClass().getName());
		// Only this instance is dropped; a newer same-class view that registered since stays.
		GrGUIConcrete.removeObserver(GrLinearLayout.this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
	}

	public void onGrRequestFinished(String type, Object data) {
	}

}
