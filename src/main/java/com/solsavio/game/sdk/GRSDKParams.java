package com.solsavio.game.sdk;

import java.util.Map;

/**
 * 开发者配置（solsavio_developer_config.properties）
 */
public class GRSDKParams {

	private Map<String, String> configs;

	public GRSDKParams(Map<String, String> configs) {
		this.configs = configs;
	}

	/**
	 * Returns null for a missing key or when the map is null.
	 */
	public String getString(String key) {
		return configs == null ? null : configs.get(key);
	}

	/**
	 * 没有配置或不是数字时返回0
	 */
	public int getInt(String key) {
		String value = getString(key);
		try {
			// Surrounding spaces are ignored: " 42 " gives 42, while "4.2" gives 0.
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
