/*
 * A do-nothing GRUser in which every action method returns without effect, while isSupportMethod
 * and showAccountCenter report true for any input. SolsavioUser installs it when the plugin
 * factory yields no user plugin.
 */
package com.solsavio.game.sdk.imp;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRUser;
import com.solsavio.game.sdk.GRUserExtraData;

public class GRSimpleDefaultUser implements GRUser {
	@Override
	public boolean isSupportMethod(String method) {
		// True for any method name, so callers that check support will go on to call methods that
		// do nothing.
		return true;
	}

	@Override
	public void login() {
	}

	@Override
	public void loginCustom(String custom) {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void postGiftCode(String code) {
	}

	@Override
	public void reportAgent(GRAgentReportData data) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void submitExtraData(GRUserExtraData extra) {
	}

	@Override
	public void exit() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void queryAntiAddiction() {
	}
	
	@Override
	public boolean showAccountCenter() {
		return true;
	}
}
