/*
 * Process-wide static registry that keeps at most one observer per concrete class, keyed by class
 * name, and broadcasts objects to all of them. Adding an instance replaces any earlier instance of
 * the same class. The map is created lazily on first use, and removeAll swaps in a new empty map.
 */
package com.solsavio.mobile.base;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GrGUIConcrete {
	private static Map<String, GrGUIObserver> GUIs;

	public static void addObserver(GrGUIObserver observer) {
		if (GUIs == null)
			GUIs = new HashMap<String, GrGUIObserver>();
		GUIs.remove(observer.getClass().getName());
		GUIs.put(observer.getClass().getName(), observer);

	}

	public static GrGUIObserver getObserver(Class clazz) {
		if (GUIs == null)
			GUIs = new HashMap<String, GrGUIObserver>();
		return GUIs.get(clazz.getName());
	}

	public static void removeObserver(Class clazz) {
		if (GUIs == null)
			GUIs = new HashMap<String, GrGUIObserver>();
		GUIs.remove(clazz.getName());
	}

	public static void removeObserver(GrGUIObserver observer) {
		if (getObserver(observer.getClass()) == observer)
			removeObserver(observer.getClass());
	}

	public static void notifyData(Object obj) {
		// obj must be non-null, because its toString is logged before anything else.
		Log.e("test", obj.toString());
		if (GUIs == null)
			GUIs = new HashMap<String, GrGUIObserver>();
		for (String key : GUIs.keySet()) {
			GUIs.get(key).OnDataUpdate(obj);
		}
	}

	public static void removeAll() {
		GUIs = new HashMap<String, GrGUIObserver>();
	}
}
