package com.solsavio.game.sdk;

/**
 * 数据上报插件（插件类型10）
 */
public interface GRIM {

	boolean isSupportMethod(String methodName);

	boolean isSupported();

	void publishLogin(String loginId, String loginName, int loginStatus);

	void publishMessage(String orderId, String message, int period);

	void publishPayFinish(String productId, String productName, int payResult);

	void publishRegister(String registerId, String registerAccount, String registerName, int registerStatus);

	void start();

	void stop();
}
