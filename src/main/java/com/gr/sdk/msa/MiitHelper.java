package com.gr.sdk.msa;

import android.content.Context;

import com.solsavio.stub.oaid.DeviceIdProvider;

/**
 * Asks the device's OAID provider for its ids and hands them, the support flag and the result code
 * to the updater.
 */
public class MiitHelper implements DeviceIdProvider.Listener {
	private final AppIdsUpdater appIdsUpdater;

	public MiitHelper(AppIdsUpdater appIdsUpdater) {
		this.appIdsUpdater = appIdsUpdater;
	}

	public void getDeviceIds(Context context) {
		// initCallback always gets requestIds' return code, whatever the ids callback does.
		int result = DeviceIdProvider.requestIds(context, this);
		appIdsUpdater.initCallback(result);
	}

	@Override
	public void onIds(boolean supported, String oaid, String vaid, String aaid) {
		// Support is reported first; ids reach OnIdsAvalid only when supported.
		appIdsUpdater.isSupport(supported);
		if (supported) {
			appIdsUpdater.OnIdsAvalid(oaid, vaid, aaid);
		}
	}

	public interface AppIdsUpdater {
		void OnIdsAvalid(String oaid, String vaid, String aaid);

		void initCallback(int result);

		void isSupport(boolean isSupport);
	}
}
