package com.solsavio.game.sdk;

/**
 * 支付结果（GRSDKListener.onPayResult的参数）
 */
public class GRPayResult {

}
