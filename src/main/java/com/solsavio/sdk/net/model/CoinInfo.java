package com.solsavio.sdk.net.model;

/**
 * 游戏币信息：coin_name 游戏币名称，ratio 1元兑换的游戏币数量
 */
public class CoinInfo {

	private int ret;
	private String coin_name;
	/**
	 * Coins per yuan. For example, ratio 10 gives 60 coins for 6 yuan. It stays 0 if missing.
	 */
	private int ratio;

	public int getRet() {
		return ret;
	}

	public String getCoin_name() {
		return coin_name;
	}

	public int getRatio() {
		return ratio;
	}

	@Override
	public String toString() {
		return "CoinInfo [ret=" + ret + ", coin_name=" + coin_name + ", ratio=" + ratio + "]";
	}

}
