/*
 * Gives empty bodies for the user operations so a subclass overrides only those it handles;
 * showAccountCenter answers false unless overridden.
 */
package com.solsavio.game.sdk;

public abstract class GRUserAdapter implements GRUser {
	
	public void loginCustom(String args) {
		
	}
	
	public void exit() {
		
	}

	public boolean showAccountCenter() {
		return false;
	}

	public void submitExtraData(GRUserExtraData userExtraData) {

	}
	
	public void logout() {

	}

	public void switchLogin() {

	}

	public void realNameRegister() {

	}

	public void queryAntiAddiction() {

	}
	
	public void postGiftCode(String giftCode) {

	}

	public void reportAgent(GRAgentReportData data) {

	}

	@Override
	public void login() {

	}

	/**
	 * The only method a subclass must write, answering per method name.
	 */
	public abstract boolean isSupportMethod(String methodName);

}
