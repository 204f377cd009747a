/*
 * Stand-in for the GDT ad-tracking SDK (an outside ad service). It keeps what it
 * is told in memory, so that a run can see which actions the app reported; nothing is sent.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
	private static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
	private static String userActionSetId;

	public static void init(Context context, String actionSetId, String secretKey) {
		userActionSetId = actionSetId;
		actions.add("init:" + actionSetId);
	}

	public static void logAction(String action) {
		actions.add(action);
	}

	public static void logAction(String action, JSONObject param) {
		actions.add(action + ":" + param);
	}

	/** The actions reported so far, in order. */
	public static List<String> getActions() {
		return new ArrayList<String>(actions);
	}

	public static String getUserActionSetId() {
		return userActionSetId;
	}
}
