/*
 * Handles the broadcast sent when the update notification is tapped. It reads the notification id,
 * session id, finished flag and file path from the extras, and ignores the intent when the
 * notification id is 0. Then it releases the session's connection and cancels the notification. If
 * the download had finished and the path is not blank, it opens the package installer on that
 * file. Finally it drops the entry from GrVersionUpdateService.map.
 */
package com.solsavio.mobile.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solsavio.mobile.log.Log;

import java.io.File;

/**
 * 通知点击之后，通知界面
 */
public class GrVersionUpdateNotify extends BroadcastReceiver{
	/**
	 * 通知消息传递的action
	 */
	public static final String NOTIFY_ACTION = "android.intent.gr.sns.commplatform.versionupdate.notify";
	
	private Context context;
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx.getApplicationContext();
		if(intent.getAction().equals(NOTIFY_ACTION)){
				NotificationManager notifyManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Defaults of 0 stand in for missing extras; a notifyId of 0 then ends processing
				// below.
				int notifyId = 0, sessionId = 0;
				boolean isDownFinish = false;
				String filePath = null;
				Log.i("GrVersionUpdateNotify", "WdVersionUpdateNotify receive");
				try {
					notifyId = intent.getIntExtra("nd2snsNotifyId", 0);
					sessionId = intent.getIntExtra("nd2snsSessionid", 0);
					isDownFinish = intent.getBooleanExtra("nd2downfinishFlag", false);
					filePath = intent.getStringExtra("nd2appFilePath");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Log.i("GrVersionUpdateNotify",
						notifyId + "|" + sessionId + "|" + isDownFinish
								+ "|" + filePath);
				if (notifyId == 0) 
					return;
				
				// This runs for both running and finished downloads, so tapping the notification
				// during a download also ends that download.
				GrCheckEnvironment.getInsatnce().clearUrlConnection(
						sessionId, null);
				notifyManager.cancel(notifyId);

				// A path made only of whitespace skips the install.
				if (isDownFinish
						&& filePath != null
						&& !filePath.trim().equals("".trim())) {
					Uri uri = Uri.fromFile(new File(filePath));
					Intent installApp = new Intent(Intent.ACTION_VIEW);
					installApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installApp.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(installApp);
				}
				// Removing the entry means a later start with this notifyId finds no earlier
				// session to cancel.
				GrVersionUpdateService.map.remove(notifyId);
				System.gc();
		}
	}

}
