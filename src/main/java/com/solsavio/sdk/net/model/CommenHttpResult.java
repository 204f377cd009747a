package com.solsavio.sdk.net.model;

/**
 * 通用返回结果
 */
public class CommenHttpResult {

	/**
	 * Field names must match the JSON keys exactly, because they are filled by reflection.
	 */
	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSessionid() {
		return sessionid;
	}

	/**
	 * sessionid is not included in this text.
	 */
	@Override
	public String toString() {
		return "CommenHttpResult [ret=" + ret + ", error=" + error + ", msg=" + msg + "]";
	}

}
