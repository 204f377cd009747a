package com.solsavio.game.sdk;

/**
 * 用户插件（插件类型1）
 */
public interface GRUser {

	boolean isSupportMethod(String methodName);

	void login();

	void loginCustom(String customData);

	void switchLogin();

	void postGiftCode(String code);

	void reportAgent(GRAgentReportData data);

	void logout();

	void submitExtraData(GRUserExtraData extraData);

	void exit();

	void realNameRegister();

	void queryAntiAddiction();

	boolean showAccountCenter();
}
