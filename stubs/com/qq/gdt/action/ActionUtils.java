/*
 * Stand-in for the GDT ad-tracking SDK's standard events (an outside ad service).
 * Each event is recorded through GDTAction's in-memory list; nothing is sent.
 */
package com.qq.gdt.action;

public class ActionUtils {

	public static void onRegister(String method, boolean success) {
		GDTAction.logAction("REGISTER:" + method + ":" + success);
	}

	public static void onPurchase(String type, String name, String id, int num, String channel,
			String currency, int value, boolean success) {
		GDTAction.logAction("PURCHASE:" + id + ":" + num + ":" + currency + ":" + value + ":" + success);
	}

	public static void onAddToCart(String type, String name, String id, int num, boolean success) {
		GDTAction.logAction("ADD_TO_CART:" + id + ":" + num + ":" + success);
	}
}
