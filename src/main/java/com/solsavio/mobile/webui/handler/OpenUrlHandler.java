package com.solsavio.mobile.webui.handler;

/**
 * Asked by the web view before each navigation; returning true means the URL was handled here and
 * the web view does not load it.
 */
public interface OpenUrlHandler {

	/**
	 * If this throws, SystemWebView logs the exception and lets the URL load normally.
	 */
	boolean handle(String url) throws Exception;
}
