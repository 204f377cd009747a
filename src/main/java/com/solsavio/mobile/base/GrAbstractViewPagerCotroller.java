package com.solsavio.mobile.base;

import android.app.Activity;
import android.view.View;

public abstract class GrAbstractViewPagerCotroller implements GrGUIObserver {

	/**
	 * online method to download and update the view if you call back the http
	 * request onCreate method,may be this onShow method ,you can put the code in
	 * updata in onShow method
	 */
	public GrAbstractViewPagerCotroller() {
	}

	/**
	 * Registers in the shared observer registry, keyed by concrete class name, so another instance
	 * of the same subclass replaces this one; the no-arg constructor never registers.
	 */
	public GrAbstractViewPagerCotroller(Activity act) {
		GrGUIConcrete.addObserver(GrAbstractViewPagerCotroller.this);
	}
	
	/**
	 * the tittle of a GrAbstractViewPagerCotroller,
	 * it will call when the indictor title initialization
	 * @return the tittle
	 */
	public abstract String getTitle();

	/**you view you want to show
	 * @return
	 */
	public abstract View getView();
	
	/**
	 * it will call when you want to update the view,
	 * and the method <b>getView
	 */
	
	public abstract void updata();

	/**
	 * update call back
	 */
	
	public void OnDataUpdate(Object obj) {
	};

	/**
	 * the method is call when this controller become visible,
	 *  you can update your view here or do nothing
	 */
	public abstract void onShow();

	/**
	 * Broadcasts to every registered observer, not only this controller.
	 */
	@Override
	public void notifyData(Object obj) {

		GrGUIConcrete.notifyData(obj);

	}
}
