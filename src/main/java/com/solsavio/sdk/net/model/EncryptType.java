package com.solsavio.sdk.net.model;

/**
 * 登录密码类型：no 明文输入，md5 已保存的MD5密码
 */
public enum EncryptType {
	/**
	 * Constant names are lower case, and renaming one changes its name() text.
	 */
	no, md5
}
