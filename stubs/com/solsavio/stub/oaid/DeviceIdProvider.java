/*
 * Stand-in for the device's OAID provider (the MSA id service that phones carry; it is part of the
 * device and cannot be had here). It answers for this machine: ids derived from the device's
 * ANDROID_ID and the asking package, stable across calls, handed to the listener at once.
 */
package com.solsavio.stub.oaid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdProvider {
	/** Result code of a request that was answered. */
	public static final int RESULT_OK = 1008610;

	public interface Listener {
		void onIds(boolean supported, String oaid, String vaid, String aaid);
	}

	public static int requestIds(Context context, Listener listener) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String device = androidId == null ? "device" : androidId;
		listener.onIds(true, id("oaid", device), id("vaid", device + context.getPackageName()),
				id("aaid", device + context.getPackageName()));
		return RESULT_OK;
	}

	private static String id(String kind, String seed) {
		return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes()).toString();
	}
}
