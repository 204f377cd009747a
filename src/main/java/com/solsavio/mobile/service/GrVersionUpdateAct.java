/*
 * Runs one update download and mirrors its progress in a custom notification. The public init
 * stores the request, cancels any old notification with the same id, builds the RemoteViews and a
 * main-looper handler, registers download callbacks on a GrUpdateHandler, and then starts the
 * download through GrCheckEnvironment. Callbacks for the current session become messages: arg1
 * holds a status and arg2 a percentage, so every notification change runs on the main looper. A
 * finished download relabels the notification, points it at GrVersionUpdateNotify, starts the
 * install and stops the service start. A stopped download cancels the notification and stops the
 * service start.
 */
package com.solsavio.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;

import java.io.File;
import java.util.Date;

/**
 * 版本更新核心类
 */
public class GrVersionUpdateAct{
	private final String TAG="GrVersionUpdateAct";
	/**
	 * Status codes travel in Message.arg1, and the handler's switch dispatches on them.
	 */
	private static final int STATUS_DOWNLOAD_STOP = -1;
	private final static int STATUS_DOWNLOADING = 1;
	private final static int STATUS_DOWNLOAD_FINISHED = 2;

	/**
	 * 下载链接
	 */
	private String url = null;
	/**
	 * sd卡路径，比如mnt/sdcard...
	 */
	private String path = null;
	/**
	 * 文件名称
	 */
	private String name;
	/**
	 * 文件大小
	 */
	private long size;
	
	/**
	 * 接收到的文件大小
	 */
	private long reciveLength;
	
	/**
	 * Registered with GrCheckEnvironment in startUpdate, and passed again to clearUrlConnection
	 * when the session is released.
	 */
	private GrUpdateHandler updateHandler;
	
	/**
	 * sendMessage uses this without a null check, so createHandler must run before any callback
	 * can fire or startUpdate is called.
	 */
	private WeakHandler handler = null; 
	/**
	 * 来自服务的上下文，具体见GrVersionUpdateService
	 */
	private Context applicationContext;
	/**
	 * 用户通知
	 */
	private Notification notification = new Notification();
	/**
	 * 进度显示视图
	 */
	private RemoteViews remoteViews;
	/**
	 * 通知管理器
	 */
	private NotificationManager notifyManager;
	/**
	 * 通知唯一Id
	 */
	private int notifyId;
	/**
	 * 图标内容响应
	 */
	private Intent intent;
	
	/**
	 * 返回的下载id
	 */
	private int updateTaskId;
	
	/**
	 * 服务的startId
	 */
	private int startId;
	/**
	 * The service whose start, identified by startId, is stopped when the download finishes or
	 * stops.
	 */
	private Service service;
	
	/**
	 * 创建UI线程的handler
	 */
	private WeakHandler createHandler(){
		handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.arg1) {
				case STATUS_DOWNLOADING:
					Log.i("WdVersionUpdateAct", "NOTI" + size);
					// Received bytes are estimated from the percentage: size 2000000 and arg2 45
					// give 900000.
					reciveLength = (size * msg.arg2)/100;
					// After the first build this returns the existing instance; here it only
					// guarantees that remoteViews is non-null.
					createRemoteViews(applicationContext);
					remoteViews.setProgressBar(GrR.id.gr_version_update, 100,
							msg.arg2, false);
					// The first call builds the click intent and attaches the views to the
					// notification; later calls only refresh the progress text.
					updateProgress();
					// If the session no longer has a connection, the notification is removed
					// rather than re-posted, so a late progress message cannot bring it back.
					if(GrCheckEnvironment.getInsatnce().getURLConnection(updateTaskId) == null){
						notifyManager.cancel(notifyId);
					}else{
						notifyManager.notify(notifyId, notification);
					}
					break;
				case STATUS_DOWNLOAD_FINISHED:
					notifyManager.cancel(notifyId);
					remoteViews.setTextViewText(GrR.id.gr_title,
							CommonFunctionUtils.getAppName(applicationContext)
									+ applicationContext.getString(
											GrR.string.gr_version_update_loaded, name == null ? ""
													: name));
					remoteViews.setProgressBar(GrR.id.gr_version_update, 100,
							100, false);
					remoteViews.setViewVisibility(GrR.id.gr_progress_tip, View.GONE);
					
					// The intent created by updateProgress is reused, and its extras are rewritten
					// to mark completion and carry the downloaded file path.
					intent.putExtra("nd2snsNotifyId", notifyId);
					intent.putExtra("nd2snsSessionid", updateTaskId);
					intent.putExtra("nd2downfinishFlag", true);
					intent.putExtra("nd2startId", startId);
					intent.putExtra("nd2appFilePath", GrCheckEnvironment.getInsatnce().getFilePath(updateTaskId));
					
					// The same request code and FLAG_UPDATE_CURRENT replace the extras of the
					// PendingIntent posted during the download.
					notification.contentIntent = PendingIntent
							.getBroadcast(applicationContext, notifyId,
									intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.icon = GrR.drawable.gr_bbs_logo;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notifyManager.notify(notifyId, notification);
					// Installation is started at once, in addition to the install that a later tap
					// on the notification triggers.
					CommonFunctionUtils.install(new File(GrCheckEnvironment.getInsatnce().getFilePath(updateTaskId)),
							applicationContext);
					GrVersionUpdateService.stop(service, startId);
					break;
				case STATUS_DOWNLOAD_STOP:
					notifyManager.cancel(notifyId);
					Log.i("WdVersionUpdateAct", "stop service");
					GrVersionUpdateService.stop(service, startId);
					break;
				}
				return false;
			}
		});
		
		return handler;
	}
	
	/**
	 * 
	 * 创建remoteViews，用于显示通知栏的自定义视图
	 * 
	 * @return RemoteViews
	 */
	private RemoteViews createRemoteViews(Context ctx){
		// Built only once. A null name leaves only the app name in the title, and the progress tip
		// stays hidden until updateProgressText shows it.
		if(remoteViews == null){
			remoteViews = new RemoteViews(ctx.getPackageName(), GrR.layout.gr_version_update);
			remoteViews.setTextViewText(GrR.id.gr_title,
					CommonFunctionUtils.getAppName(ctx)
							+ ctx.getString(
									GrR.string.gr_version_update_loading,
									name == null ? "" : name));
			remoteViews.setViewVisibility(GrR.id.gr_progress_tip, View.GONE);
			remoteViews.setProgressBar(GrR.id.gr_version_update, 100, 0, false);
			long now = System.currentTimeMillis();
			Date date = new Date(now);
			String timeText;
			if(DateUtils.isToday(now)){
				timeText = (DateFormat.getTimeFormat(ctx)).format(date);
			}else{
				timeText = (DateFormat.getDateFormat(ctx)).format(date);
			}
			// The timestamp is fixed when the view is first built and is not refreshed by progress
			// updates.
			remoteViews.setTextViewText(GrR.id.gr_time, timeText);
		}
		return remoteViews;
	}
	
	/**
	 * Each of the four callbacks ignores sessions other than updateTaskId, so callbacks from other
	 * downloads on the shared environment change nothing here.
	 */
	private void init(){
		updateHandler = new GrUpdateHandler();
		// 设置成功回调函数
		updateHandler.setCallBackListener(new GrUpdateHandler.SuccesCallback() {

			@Override
			public void callback(int sessionId, int flag) {
				// Success first queues the 100% finished message, then releases the session's
				// connection.
				if (sessionId == updateTaskId) {
					sendMessage(STATUS_DOWNLOAD_FINISHED, 100);
					stopUpdate();
				}
			}

		});
		// 设置创建HTTP联接失败回调函数
		updateHandler.setCallBackListener(new GrUpdateHandler.HttpCreateConnectionCallback() {

			@Override
			public void callback(int sessionId, int flag) {
				// A flag of 0 is ignored; any other flag stops the download for this session.
				if (flag != 0) {
					if (sessionId == updateTaskId) {
						sendMessage(STATUS_DOWNLOAD_STOP, 0);
					}
				}
			}

		});

		// 设置异常回调
		updateHandler.setCallBackListener(new GrUpdateHandler.ExceptionCallback() {

			@Override
			public void callback(int sessionId, int flag, Exception expection) {
				if (sessionId == updateTaskId) {
					if (flag != 0) {
						sendMessage(STATUS_DOWNLOAD_STOP, 0);
					}
				}
			}

		});
		updateHandler.setCallBackListener(new GrUpdateHandler.OnlyPercentCallback() {
			
			@Override
			public void callback(int sessionId, int progress) {
				Log.d(TAG, "OnlyPercentCallback: " +progress);
				if (sessionId == updateTaskId) {
					sendMessage(STATUS_DOWNLOADING, progress);
				}
			}
		});
	}
	
	/**
	 * arg1 carries the status and arg2 the percentage, which is 0 to 100 as the progress bar reads
	 * it.
	 */
	private void sendMessage(int state, int progress){
		Message message = new Message();
		message.arg1 = state;
		message.arg2 = progress;
		handler.sendMessage(message);
	}
	
	
	/**
	 * 开启版本更新
	 */
	private int startUpdate(){
		// The returned session id is the key for callback filtering, getURLConnection, getFilePath
		// and clearUrlConnection.
		updateTaskId = GrCheckEnvironment.getInsatnce().startUpdate(url,
				path, false,
				null, updateHandler,
				applicationContext);
		Log.d("WdVersionUpdateAct", "startUpdate sessionId:"+updateTaskId);
		// This initial 0% message makes the handler build the click intent and post the
		// notification before any real progress arrives.
		sendMessage(STATUS_DOWNLOADING, 0);
		return updateTaskId;
	}
	
	/**
	 * Failures while releasing the connection are only printed, so the finish path still runs to
	 * the end.
	 */
	private void stopUpdate(){
		try{
			GrCheckEnvironment.getInsatnce().clearUrlConnection(updateTaskId,
					updateHandler);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first call, when intent is null, creates the broadcast intent, with the finished
	 * flag false, and wires contentView. That call sets no progress text.
	 */
	private void updateProgress(){
		if(intent == null){
			intent = new Intent(applicationContext, GrVersionUpdateNotify.class);
			intent.setAction(GrVersionUpdateNotify.NOTIFY_ACTION);
			intent.putExtra("nd2snsNotifyId", notifyId);
			intent.putExtra("nd2snsSessionid", updateTaskId);
			intent.putExtra("nd2downfinishFlag", false);
			intent.putExtra("nd2startId", startId);
			
			notification.contentIntent = PendingIntent.getBroadcast(applicationContext,
					notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView = remoteViews;
			notification.icon = GrR.drawable.gr_bbs_logo;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}else{
			Log.d(TAG, "updateProgress else");
			updateProgressText(applicationContext);
		}
		Log.i(TAG, "updateProgress reciveLength : "
				+ reciveLength);
	}
	
	private void updateProgressText(Context context){
		String progress;
		// With size 0, reciveLength from the handler is also 0, so only the one-value format is
		// used and no total is shown.
		if(size == 0){
			progress = String.format(
					context.getString(GrR.string.gr_version_download_progress_2),
					GrUpdateTextHelp.getDownloadPercent(reciveLength));
		}else{
			progress = String.format(
					context.getString(GrR.string.gr_version_download_progress),
					GrUpdateTextHelp.getDownloadPercent(reciveLength),
					GrUpdateTextHelp.getDownloadPercent(size));
		}
		
		// The tip is hidden when the views are built and again on finish; it becomes visible here
		// once it has text.
		remoteViews.setViewVisibility(GrR.id.gr_progress_tip, View.VISIBLE);
		remoteViews.setTextViewText(GrR.id.gr_progress_tip, progress);
	}
	
	/**
	 * init
	 * 具体更新控制中心；注意处理好url和path的值
	 * @param spUrl 更新的url
	 * @param spPath 下载文件存在的sd卡路径
	 * @param fileTitle 文件名称
	 * @param fileLength 文件大小
	 * @return 下载任务id，url为空时返回-1
	 */
	public int init(String spUrl, String spPath, String fileTitle, int fileLength, int notifyId, int startId, Service service){
		// An empty or null url returns -1 before any notification, handler or download is created.
		if(TextUtils.isEmpty(spUrl)){
			return -1;
		}
		url = spUrl;
		path = spPath;
		name = fileTitle;
		size = fileLength;
		applicationContext = service.getApplicationContext();
		this.notifyId = notifyId;
		
		this.startId = startId;
		this.service = service;
		
		notifyManager = (NotificationManager) applicationContext
	            .getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any notification left under this id before the new one is built.
		notifyManager.cancel(notifyId);
		// Order matters: the views must exist before handler messages arrive, and the handler must
		// exist before the callbacks and startUpdate send messages.
		createRemoteViews(applicationContext);
		createHandler();
		init();
		return startUpdate();
	}
	
}
