package com.solsavio.game.sdk;

/**
 * 渠道事件上报数据，type为"reg"、"pay"或"login"，money为支付金额
 */
public class GRAgentReportData {

	/**
	 * Both fields are fixed at construction; there are no setters.
	 */
	private String type;
	private int money;

	public GRAgentReportData(String type, int money) {
		this.type = type;
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public int getMoney() {
		return money;
	}
}
