package com.solsavio.mobile.webui.activity;

import android.webkit.WebView;

import com.solsavio.mobile.activity.GrOnlineServiceActivity;
import com.solsavio.mobile.utils.WebViewKeyBoard;

/**
 * The online service page opened from the H5 page: the QQ chat link ("qqUrl") or the 53kf chat
 * page ("53Url") given in the intent, instead of the address kept in the prefs.
 */
public class GrOnlineActivity extends GrOnlineServiceActivity {

	@Override
	protected void loadType(WebView webView, int type) {
		// qqUrl wins when both extras are given. If neither is set, ONLINE_SERVICE_URL ends up
		// null.
		ONLINE_SERVICE_URL = getIntent().getStringExtra("qqUrl");
		if (ONLINE_SERVICE_URL == null) {
			ONLINE_SERVICE_URL = getIntent().getStringExtra("53Url");
			// Keyboard handling is added only for the 53Url page.
			WebViewKeyBoard.assistActivity(this);
		}
	}
}
