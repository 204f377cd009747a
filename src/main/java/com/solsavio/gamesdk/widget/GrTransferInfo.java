package com.solsavio.gamesdk.widget;

import java.util.HashMap;

/**
 * Named extra values that travel with a platform call, such as the role fields of a pay.
 */
public class GrTransferInfo {
	private final HashMap<String, Object> elements;

	public GrTransferInfo(int capacity) {
		elements = new HashMap<String, Object>(capacity);
	}

	public void addElement(String key, Object value) {
		elements.put(key, value);
	}

	/** The value added under the key as text, or null when none was added. */
	public String getString(String key) {
		Object value = elements.get(key);
		// A key added with a null value reads as null, the same as a key never added; an Integer 5
		// added under a key reads back as "5".
		return value == null ? null : String.valueOf(value);
	}
}
