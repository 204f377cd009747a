package com.solsavio.mobile.service;

import android.app.Activity;

import com.solsavio.mobile.GrControlCenter;

/**
 * 获取游戏App相关信息：在后台线程向服务器取游戏币信息（名称、兑换比例）并缓存
 */
public class GrAppInfoService {

	private Activity activity;

	public GrAppInfoService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only forwards to getCoinRate on the calling thread; no thread is started here.
	 */
	public void getAppInfoThread() {
		GrControlCenter.getInstance().getCoinRate(activity);
	}

}
