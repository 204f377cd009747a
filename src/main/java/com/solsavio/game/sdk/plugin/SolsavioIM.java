/*
 * A thread-safe singleton that holds an Activity and forwards login, register, payment and message
 * events to an IM plugin taken from GRPluginFactory. init stores the activity and loads the
 * plugin, and must precede the other calls. Until then the publish, start and stop calls do
 * nothing and both support queries report false.
 */
package com.solsavio.game.sdk.plugin;

import android.app.Activity;

import com.solsavio.game.sdk.GRIM;
import com.solsavio.game.sdk.GRPluginFactory;

public class SolsavioIM {
	private static volatile SolsavioIM instance;
	/**
	 * Volatile so a thread reading getContext sees the activity last passed to init; it is null
	 * before init.
	 */
	private volatile Activity context;
	private GRIM IMPlugin;

	private SolsavioIM() {

	}

	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check inside the lock stops two threads from each creating
	 * one.
	 */
	public static SolsavioIM getInstance() {
		if (instance == null) {
			synchronized (SolsavioIM.class) {
				if (instance == null) {
					instance = new SolsavioIM();
				}
			}
		}
		return instance;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * The activity is stored even when the factory finds no plugin, so getContext can be non-null
	 * while every forwarding call stays a no-op.
	 */
	public void init(Activity context) {
		this.context = context;
		IMPlugin = (GRIM) GRPluginFactory.getInstance().initPluginWithoutActivity(10);
	}

	public boolean isSupport(String method) {
		return IMPlugin == null ? false : IMPlugin.isSupportMethod(method);
	}

	public boolean isSupported() {
		return IMPlugin == null ? false : IMPlugin.isSupported();
	}

	public void publishLogin(String loginId, String loginName, int loginStatus) {
		if (IMPlugin != null) {
			IMPlugin.publishLogin(loginId, loginName, loginStatus);
		}
	}

	public void publishMessage(String orderId, String message, int period) {
		if (IMPlugin != null) {
			IMPlugin.publishMessage(orderId, message, period);
		}
	}

	public void publishPayFinish(String productId, String productName, int payResult) {
		if (IMPlugin != null) {
			IMPlugin.publishPayFinish(productId, productName, payResult);
		}
	}

	public void publishRegister(String registerId, String registerAccount, String registerName, int registerStatus) {
		if (IMPlugin != null) {
			IMPlugin.publishRegister(registerId, registerAccount, registerName, registerStatus);
		}
	}

	public void start() {
		if (IMPlugin != null) {
			IMPlugin.start();
		}
	}

	public void stop() {
		if (IMPlugin != null) {
			IMPlugin.stop();
		}
	}
}
