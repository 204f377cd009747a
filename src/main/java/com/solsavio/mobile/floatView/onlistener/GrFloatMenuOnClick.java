/*
 * Click handler for the floating button. It reports behavior code 16 through GrAPI for the stored
 * activity, then shows the menu dialog from GrFloatMenuDialog.getInstance unless that returns
 * null.
 */
package com.solsavio.mobile.floatView.onlistener;

import android.app.Activity;
import android.view.View;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.dialog.GrFloatMenuDialog;

public class GrFloatMenuOnClick implements View.OnClickListener {

	private Activity activity;

	public GrFloatMenuOnClick(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GrAPI.getInstance().grUploadSDKBehavior(activity, 16);
		if (GrFloatMenuDialog.getInstance(activity) != null) {
			GrFloatMenuDialog.getInstance(activity).show();
		}
	}
}
