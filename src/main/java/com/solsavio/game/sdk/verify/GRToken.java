package com.solsavio.game.sdk.verify;

/**
 * 登录校验后服务器返回的token，suc为false时msg是失败原因
 */
public class GRToken {

	/**
	 * Stays false unless the success constructor or setSuc sets it; the other setters leave it
	 * unchanged.
	 */
	private boolean suc;
	private String msg;
	/**
	 * In failure tokens userID is 0 and the strings are null, except msg from the one-argument
	 * constructor.
	 */
	private int userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;
	private String channelID;

	/**
	 * 校验失败
	 */
	public GRToken() {

	}

	/**
	 * 校验失败，msg为服务器给出的原因
	 */
	public GRToken(String msg) {
		this.msg = msg;
	}

	/**
	 * 校验成功
	 */
	public GRToken(int userID, String sdkUserID, String username, String sdkUsername, String token,
			String extension, String channelID) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.channelID = channelID;
		this.suc = true;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public String getMsg() {
		return msg;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
