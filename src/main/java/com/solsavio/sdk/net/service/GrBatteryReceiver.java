package com.solsavio.sdk.net.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solsavio.mobile.utils.ImageUtils;

/**
 * 电量广播：把当前电量百分比保存到 solsavio_phone_battery
 */
public class GrBatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// An absent level gives -1 and the update is skipped. A scale of 0 is skipped to avoid
		// dividing by zero.
		if (level < 0 || scale <= 0) {
			return;
		}
		// Integer percent. For example, level 45 with scale 50 stores 90.
		ImageUtils.setSharePreferences(context, "solsavio_phone_battery", level * 100 / scale);
	}

}
