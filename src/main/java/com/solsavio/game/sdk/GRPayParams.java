/*
 * Holds the parameters of one payment order (price, product, server, role and display flags) as a
 * mutable bean whose setters each return the same instance, so a caller can chain them while
 * filling in an order. Getters hand stored values back unchanged, with no defaults beyond Java's:
 * 0 for the ints and null for the strings. The one computed value is getPayInfo, which reads app
 * and channel identifiers from the Android context rather than from any field.
 */
package com.solsavio.game.sdk;

import android.app.Activity;

import com.solsavio.game.sdk.utils.GRHttpUtils;
import com.solsavio.mobile.utils.ImageUtils;

public class GRPayParams {
	private String orderID; // 订单ID
	private int price;// 价格
	private int ratio;// 充值比例
	private String productDesc;// 商品描述
	private String productName;// 商品名称
	private String productId; // 商品id
	private String extension;// 扩展信息
	private String serverId; // 服务器编号
	private String serverName;// 服务器的名称,例如:广东1区
	private String roleName; // 角色名称
	private String roleId;// 角色ID
	private int roleLevel;// 角色等级
	private int buyNum;// 购买商品数量
	private int coinNum;
	/**
	 * The three hide flags are ints rather than booleans, so what each value means rests on what
	 * the setter's caller and the getter's reader agree on.
	 */
	private int hideUpmp;// 是否隐藏银联支付
	private int hideAlipay; // 是否隐藏支付宝头部
	private int hideWx;// 是否隐藏微信头部
	private String payNotifyUrl;// 回调url
	/**
	 * Paid amount and discount are kept as strings and never parsed here, unlike the int price.
	 */
	private String paid_amount;// 已经支付过的金额
	private String discount;// 折扣
	private String vip;// vip等级

	public int getBuyNum() {
		return buyNum;
	}

	public int getCoinNum() {
		return coinNum;
	}
	
	public String getDiscount() {
		return discount;
	}

	public String getExtension() {
		return extension;
	}

	public int getHideAlipay() {
		return hideAlipay;
	}

	public int getHideUpmp() {
		return hideUpmp;
	}

	public int getHideWx() {
		return hideWx;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	/**
	 * Builds a two-key JSON object by string concatenation, taking appID from the SOLSAVIO_GAME_ID
	 * meta-data and channelID from the solsavio_login_platformType key, each wrapped in quotes
	 * whatever its type; with 1001 and 3 the result is {"appID":"1001","channelID":"3"}. No field
	 * of this object is used.
	 */
	public String getPayInfo(Activity activity) {
		return "{\"appID\":\""
				+ GRHttpUtils.getIntFromMateData(activity, "SOLSAVIO_GAME_ID")
				+ "\",\"channelID\":\""
				+ ImageUtils.getIntKeyForValue(activity,
						"solsavio_login_platformType") + "\"}";
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public int getPrice() {
		return price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getRatio() {
		return ratio;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVip() {
		return vip;
	}

	/**
	 * Each setter assigns its field and returns this, allowing chains such as new
	 * GRPayParams().setPrice(600).setBuyNum(1); no argument is checked, so nulls and negative
	 * numbers are stored as given.
	 */
	public GRPayParams setBuyNum(int buyNum) {
		this.buyNum = buyNum;
		return this;
	}

	public GRPayParams setCoinNum(int coinNum) {
		this.coinNum = coinNum;
		return this;
	}
	
	public GRPayParams setDiscount(String discount) {
		this.discount = discount;
		return this;
	}

	public GRPayParams setExtension(String extension) {
		this.extension = extension;
		return this;
	}

	/**
	 * 是否隐藏支付宝头部
	 */
	public GRPayParams setHideAlipay(int hideAlipay) {
		this.hideAlipay = hideAlipay;
		return this;
	}

	/**
	 * 是否隐藏银联支付
	 */
	public GRPayParams setHideUpmp(int hideUpmp) {
		this.hideUpmp = hideUpmp;
		return this;
	}

	/**
	 * 是否隐藏微信头部
	 */
	public GRPayParams setHideWx(int hideWx) {
		this.hideWx = hideWx;
		return this;
	}

	/**
	 * 订单ID
	 */
	public GRPayParams setOrderID(String orderID) {
		this.orderID = orderID;
		return this;
	}

	public GRPayParams setPaid_amount(String paid_amount) {
		this.paid_amount = paid_amount;
		return this;
	}

	/**
	 * 回调地址
	 */
	public GRPayParams setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
		return this;
	}

	/**
	 * 充值金额
	 */
	public GRPayParams setPrice(int price) {
		this.price = price;
		return this;
	}

	/**
	 * 商品描述
	 */
	public GRPayParams setProductDesc(String productDesc) {
		this.productDesc = productDesc;
		return this;
	}

	/**
	 * 商品ID
	 */
	public GRPayParams setProductId(String productId) {
		this.productId = productId;
		return this;
	}

	/**
	 * 商品名称
	 */
	public GRPayParams setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	/**
	 * 钻石与充值比
	 */
	public GRPayParams setRatio(int ratio) {
		// Ratio is stored independently of price; nothing in this class combines the two, so any
		// conversion happens wherever the values are read.
		this.ratio = ratio;
		return this;
	}

	public GRPayParams setRoleId(String roleId) {
		this.roleId = roleId;
		return this;
	}

	public GRPayParams setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
		return this;
	}

	public GRPayParams setRoleName(String roleName) {
		this.roleName = roleName;
		return this;
	}

	public GRPayParams setServerId(String serverId) {
		this.serverId = serverId;
		return this;
	}

	public GRPayParams setServerName(String serverName) {
		this.serverName = serverName;
		return this;
	}

	public GRPayParams setVip(String vip) {
		this.vip = vip;
		return this;
	}
}
