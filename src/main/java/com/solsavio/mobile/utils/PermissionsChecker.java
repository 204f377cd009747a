package com.solsavio.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks the SDK's runtime permissions.
 */
public class PermissionsChecker {
	private final Context mContext;

	public PermissionsChecker(Context context) {
		// The application context is kept, so the checker never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * @return true if at least one of the permissions is not granted
	 */
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	private boolean lacksPermission(String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
	}
}
