package com.solsavio.game.sdk;

/**
 * 初始化结果（GRSDKListener.onInitResult的参数）
 */
public class GRInitResult {

}
