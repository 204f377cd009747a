package com.solsavio.sdk.net.context;

import com.solsavio.sdk.net.utilss.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 设备标识与服务器下发的私钥
 */
public class ApplicationContext {

	/**
	 * Lazily created. Access is synchronized in shareContext.
	 */
	private static ApplicationContext instance;

	public String UDID;
	public PrivateKey privateKey;

	public static synchronized ApplicationContext shareContext() {
		if (instance == null) {
			instance = new ApplicationContext();
		}
		return instance;
	}

	/**
	 * 由服务器返回的Base64编码（PKCS#8）RSA私钥构造私钥
	 */
	public void constructPrivateKey(String keyFromServer) throws Exception {
		// Trim removes surrounding whitespace and line breaks from the server text.
		byte[] keyBytes = Base64.decode(keyFromServer.trim());
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
		// The field is assigned only after generatePrivate succeeds. A bad key throws and leaves
		// the previous privateKey in place.
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
	}

}
