package com.solsavio.game.sdk;

/**
 * 设备标识（OAID）插件（插件类型8）
 */
public interface GRMSAID {

	boolean isSupportMethod(String methodName);

	String getDeviceID();

	boolean isInited();

	boolean isSupported();
}
