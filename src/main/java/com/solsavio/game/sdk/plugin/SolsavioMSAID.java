/*
 * A lazily created singleton that reads a device ID through a plugin taken from GRPluginFactory.
 * Before init finds a plugin, getDeviceID returns null and each boolean query returns false.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRMSAID;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioMSAID {
	private static SolsavioMSAID instance;
	private GRMSAID MSAIDPlugin;

	private SolsavioMSAID() {

	}

	public static SolsavioMSAID getInstance() {
		if (instance == null) {
			instance = new SolsavioMSAID();
		}
		return instance;
	}

	/**
	 * Null either before init or when the plugin itself yields null.
	 */
	public String getDeviceID() {
		return MSAIDPlugin == null ? null : MSAIDPlugin.getDeviceID();
	}

	public void init() {
		MSAIDPlugin = (GRMSAID) GRPluginFactory.getInstance().initPluginWithoutActivity(8);
	}

	public boolean isInited() {
		return MSAIDPlugin == null ? false : MSAIDPlugin.isInited();
	}

	public boolean isSupport(String method) {
		return MSAIDPlugin == null ? false : MSAIDPlugin.isSupportMethod(method);
	}

	public boolean isSupported() {
		return MSAIDPlugin == null ? false : MSAIDPlugin.isSupported();
	}

}
