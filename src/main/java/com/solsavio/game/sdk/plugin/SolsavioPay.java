package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRPay;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPluginFactory;

/**
 * Wrapper over the pay plugin, loaded from slot 2; pay is dropped while the plugin is null.
 */
public class SolsavioPay {
	private static SolsavioPay instance;
	private GRPay payPlugin;

	private SolsavioPay() {

	}

	public static SolsavioPay getInstance() {
		if (instance == null) {
			instance = new SolsavioPay();
		}
		return instance;
	}

	/**
	 * Must run before pay; GRSDK.init(Activity) calls it.
	 */
	public void init() {
		// The slot-2 plugin must implement GRPay, or this cast throws.
		payPlugin = (GRPay) GRPluginFactory.getInstance().initPlugin(2);
	}

	public void pay(GRPayParams params) {
		if (payPlugin != null) {
			payPlugin.pay(params);
		}
	}
}
