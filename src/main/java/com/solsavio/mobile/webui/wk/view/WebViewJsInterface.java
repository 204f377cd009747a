package com.solsavio.mobile.webui.wk.view;

/**
 * Methods the H5 page calls through the JS bridge (see IWebView#addJavascriptInterface).
 */
public interface WebViewJsInterface {

	String grSDKVersion();

	void grLogin();

	void grReLogin();

	void grLogout();

	void grQQOnline(String url);

	void gr53Online(String url);

	/**
	 * The page passes every argument as a string and by position, so their order is part of the
	 * contract with the page.
	 */
	void grSubmitExtendData(String datatype, String serverId, String serverName, String roleName,
			String roleLevel, String roleId, String moneyNum, String roleCreateTime, String guildId,
			String guildName, String guildLevel,
			String guildLeader, String power, String professionId, String profession, String gender,
			String professionRoleId,
			String professionRoleName, String vip, String money, String orderId);

	/**
	 * Same rule here: strings only, and order matters.
	 */
	void pay(String buyNum, String coinNum, String extension, String price,
			String productId, String productName, String productDesc, String roleId, String roleLevel,
			String roleName, String serverId, String serverName, String vip);

	void playerInfo(String roleId, String roleName, String serverId, String serverName);
}
