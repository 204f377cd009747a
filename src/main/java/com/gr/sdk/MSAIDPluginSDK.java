/*
 * Fetches the oaid, vaid and aaid device ids through MiitHelper and serves a combined device id.
 * Calling isInited starts the fetch and sets the init flag. The helper reports back later through
 * OnIdsAvalid, isSupport and initCallback, which store the ids, store the support flag, or
 * schedule a retry.
 */
package com.gr.sdk;

import android.os.Handler;
import android.util.Log;

import com.solsavio.game.sdk.GRMSAID;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.gamesdk.GrPlatform;
import com.gr.sdk.msa.MiitHelper;

/**
 * Ids arrive asynchronously through the updater callbacks; getDeviceID returns null until then.
 */
public class MSAIDPluginSDK implements GRMSAID, MiitHelper.AppIdsUpdater{

	private boolean inited=false;
	private MiitHelper miitHelper;

	private String oaid = null;
	private String vaid = null;
	private String aaid = null;
	private boolean isSupport = false;

	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void OnIdsAvalid(String oaid, String vaid, String aaid) {
		this.oaid = oaid;
		this.vaid = vaid;
		this.aaid = aaid;

		Log.i("solsavio", "msa ids oaid ： " + oaid);
		Log.i("solsavio", "msa ids vaid ： " + vaid);
        Log.i("solsavio", "msa ids aaid ： " + aaid);
	}

	@Override
	public String getDeviceID() {
		// Before the ids arrive there is no device id yet.
		if (oaid == null) {
			return null;
		}
		// For example, oaid "A" and aaid "B" give "A_solsavio_B". A null aaid appears as the text
		// "null".
		String device_id = oaid + "_solsavio_" + aaid;

		// Every call that builds an id pushes it to GrPlatform again.
		GrPlatform.sharedInstance().setOaid(device_id);

		return device_id;
	}

	@Override
	public boolean isInited() {
		// Every call makes a new helper and starts a new fetch. The delayed retry in initCallback
		// uses the miitHelper set here, so isInited must run before that retry fires.
		miitHelper=new MiitHelper(this);
		miitHelper.getDeviceIds(GRSDK.getInstance()
				.getApplication());
		inited=true;
		Log.e("solsavio","msa id inited");
		return inited;
	}

	@Override
	public boolean isSupported() {
		if(!inited){
			Log.e("solsavio","msa id is not init");
			return false;
		}
		return isSupport;
	}

	@Override
	public void initCallback(int nres) {
		switch (nres) {
			case 1008611:
				break;
			case 1008612:
				break;
			case 1008613:
				break;
			case 1008614:
				// retry fetching the ids after a delay
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						miitHelper.getDeviceIds(GRSDK.getInstance()
								.getApplication());
					}
				}, 5000);
				break;
		}
		Log.e("solsavio","return value: "+String.valueOf(nres));
	}

	@Override
	public void isSupport(boolean isSupport) {
		this.isSupport = isSupport;
		Log.i("solsavio", "msa id isSupport ： " + isSupport);
	}
}
