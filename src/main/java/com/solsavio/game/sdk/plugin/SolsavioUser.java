/*
 * A lazily created singleton through which the game drives account actions: login, custom login,
 * switching, logout, gift codes, agent reports, extra data and exit. init takes the user plugin
 * from GRPluginFactory and, if none is found, installs GRSimpleDefaultUser. After init the field
 * is therefore never null, and the null checks only matter for calls made before init.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUser;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.imp.GRSimpleDefaultUser;

public class SolsavioUser {
	private static SolsavioUser instance;
	private GRUser userPlugin;

	private SolsavioUser() {

	}

	public static SolsavioUser getInstance() {
		if (instance == null) {
			instance = new SolsavioUser();
		}
		return instance;
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

	/**
	 * Code 33 is passed to GRSDK.onResult only when a real plugin was found; the default fallback
	 * sends nothing.
	 */
	public void init() {
		userPlugin = (GRUser) GRPluginFactory.getInstance().initPlugin(1);
		if (userPlugin == null) {
			userPlugin = new GRSimpleDefaultUser();
		} else {
			GRSDK.getInstance().onResult(33, "init userPlugin success");
		}
	}


	/**
	 * Before init this returns false; after a fallback init it returns true for every name,
	 * because GRSimpleDefaultUser accepts all methods.
	 */
	public boolean isSupport(String method) {
		return userPlugin == null ? false : userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void login(String customLogin) {
		if (userPlugin != null) {
			userPlugin.loginCustom(customLogin);
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public void postGiftCode(String code) {
		if (userPlugin != null) {
			userPlugin.postGiftCode(code);
		}
	}

	public void reportAgent(GRAgentReportData agentReportData) {
		if (userPlugin != null) {
			userPlugin.reportAgent(agentReportData);
		}
	}

	/**
	 * The plugin's boolean result is discarded.
	 */
	public void showAccountCenter() {
		if (userPlugin != null) {
			userPlugin.showAccountCenter();
		}
	}

	public void submitExtraData(GRUserExtraData grUserExtraData) {
		if (userPlugin != null) {
			userPlugin.submitExtraData(grUserExtraData);
		}
	}

	public void switchLogin() {
		if (userPlugin != null) {
			userPlugin.switchLogin();
		}
	}

}
