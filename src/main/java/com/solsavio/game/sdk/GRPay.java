package com.solsavio.game.sdk;

/**
 * 支付插件（插件类型2）
 */
public interface GRPay {

	boolean isSupportMethod(String methodName);

	/**
	 * SolsavioPay calls this only after initPlugin(2) returned a non-null plugin.
	 */
	void pay(GRPayParams params);
}
