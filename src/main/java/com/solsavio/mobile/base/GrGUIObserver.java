package com.solsavio.mobile.base;

/**
 * A view or dialog registered in GrGUIConcrete: notifyData broadcasts an object, and every
 * registered observer gets it in OnDataUpdate.
 */
public interface GrGUIObserver {
	void OnDataUpdate(Object obj);

	/**
	 * Every registered observer gets the object, so the sender gets its own object too if it is
	 * registered.
	 */
	void notifyData(Object obj);
}
