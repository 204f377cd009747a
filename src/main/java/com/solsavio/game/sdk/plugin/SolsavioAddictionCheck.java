/*
 * A lazily created singleton that forwards age-warning and addiction-check calls to a plugin taken
 * from GRPluginFactory. init must run first: until it finds a plugin, each forwarding method is a
 * no-op and start reports false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRAddictionCheck;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioAddictionCheck {
	private static  SolsavioAddictionCheck instance;
	private GRAddictionCheck addictionCheckPlugin;
	
	private  SolsavioAddictionCheck() {
		
	}
	
	public  static SolsavioAddictionCheck getInstance() {
		if (instance == null) {
			instance = new SolsavioAddictionCheck();
		}
		return instance;
	}
	
	public void addictionShow(Activity activity, int type) {
		if (addictionCheckPlugin != null) {
			addictionCheckPlugin.addictionShow(activity, type);
		}
	}

	public void ageWarnTipsDismiss(Activity activity) {
		if (addictionCheckPlugin != null) {
			addictionCheckPlugin.ageWarnTipsDismiss(activity);
		}

	}

	public void ageWarnTipsShow(Activity activity) {
		if (addictionCheckPlugin != null) {
			addictionCheckPlugin.ageWarnTipsShow(activity);
		}
		
	}

	/**
	 * If the factory returns null, the field stays null and every later call falls into its
	 * no-plugin branch; calling init again replaces the plugin.
	 */
	public void init() {
		addictionCheckPlugin = (GRAddictionCheck) GRPluginFactory.getInstance().initPlugin(9);
	}


	public void pause() {
		if (addictionCheckPlugin != null) {
			addictionCheckPlugin.pause();
		}
	}

	/**
	 * False both when no plugin is loaded and when the plugin itself returns false, so callers
	 * cannot tell the two apart.
	 */
	public boolean start(Activity activity, int platformFlag) {
		if (addictionCheckPlugin == null) {
			return false;
		} else {
			return addictionCheckPlugin.start(activity, platformFlag);
		}
	}


}
