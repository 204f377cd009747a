package com.solsavio.game.sdk;

/**
 * X5内核初始化结果
 */
public interface GRX5InitListener {

	void onInitSuccess();

	void onInitFail();
}
