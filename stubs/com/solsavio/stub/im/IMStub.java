/*
 * Stand-in for the IM plug-in (plug-in type 10), an outside reporting service. It records what it
 * is told, in order; nothing is sent.
 */
package com.solsavio.stub.im;

import com.solsavio.game.sdk.GRIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMStub implements GRIM {
	private static final List<String> published = Collections.synchronizedList(new ArrayList<String>());
	/** What was published so far, by every instance, in order. */
	public static List<String> getPublished() {
		return new ArrayList<String>(published);
	}

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void publishLogin(String loginId, String loginName, int loginStatus) {
		published.add("login:" + loginId + ":" + loginName + ":" + loginStatus);
	}

	@Override
	public void publishMessage(String orderId, String message, int period) {
		published.add("message:" + orderId + ":" + message + ":" + period);
	}

	@Override
	public void publishPayFinish(String productId, String productName, int payResult) {
		published.add("pay:" + productId + ":" + productName + ":" + payResult);
	}

	@Override
	public void publishRegister(String registerId, String registerAccount, String registerName, int registerStatus) {
		published.add("register:" + registerId + ":" + registerAccount + ":" + registerStatus);
	}

	@Override
	public void start() {
		published.add("start");
	}

	@Override
	public void stop() {
		published.add("stop");
	}
}
