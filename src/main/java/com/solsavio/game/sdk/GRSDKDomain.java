package com.solsavio.game.sdk;

import java.util.Map;

/**
 * 服务器域名配置（solsavio_domain_config.properties）
 */
public class GRSDKDomain {

	private Map<String, String> configs;

	public GRSDKDomain(Map<String, String> configs) {
		this.configs = configs;
	}

	/**
	 * A null map acts as empty; a missing key gives null.
	 */
	private String get(String key) {
		return configs == null ? null : configs.get(key);
	}

	/**
	 * 用户、支付和接口服务器
	 */
	public String getDomain() {
		return get("DOMAIN");
	}

	/**
	 * 角色数据和行为上报服务器
	 */
	public String getDomainMsdk() {
		return get("DOMAIN_MSDK");
	}

	/**
	 * 激活统计服务器
	 */
	public String getDomainTj() {
		return get("DOMAIN_TJ");
	}

	/**
	 * H5游戏页面服务器
	 */
	public String getDomainH5s() {
		return get("DOMAIN_H5S");
	}
}
