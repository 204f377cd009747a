/*
 * A started service that launches one update download for each start request. onStart reads the
 * extras, initializes the SDK through GrControlCenter, and releases any earlier download recorded
 * for the same notification id. It then posts a message to a main-looper handler that creates a
 * GrVersionUpdateAct and records the mapping from notification id to session id in the static map.
 * When the download finishes or stops, GrVersionUpdateAct calls stop with the startId of its
 * start.
 */
package com.solsavio.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;

import java.util.HashMap;

public class GrVersionUpdateService extends Service {

	/**
	 * Serializes calls to stop.
	 */
	static final Object lock = new Object();
	private WeakHandler handler;

	/**
	 * 待下载使用，如果通知有更新下载的，就更新相应的notifyId(通知Id)和sessionId（下载任务的sessionId）
	 * 使用map，有可能会有多个更新
	 */
	public static HashMap<Integer,Integer> map = new HashMap<Integer, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private void initHandler(final String url, final String path, final String name, final int size, final int notifyId, final int startId, final Context context){
		// The handler is replaced on each start; the empty message carries no data because all
		// values are captured by the closure.
		handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// A session id of -1 comes back when the url is empty, and it is stored like any
				// other.
				int sessionId = new GrVersionUpdateAct().init(url, path, name, size, notifyId, startId, GrVersionUpdateService.this);
				//更新待下载缓存
				map.put(notifyId, sessionId);
				return false;
			}
		});
	}
	
	private void startUpdate(final String url, final String path, final String name, final int size, final int notifyId, final int startId, final Context context){
		initHandler(url, path, name, size, notifyId, startId, context);
		Message message = new Message();
		handler.sendMessage(message);
	}
	
	
	/**
	 * 先关闭该通知之前的下载连接
	 * @param ctx
	 * @param notifyId
	 */
	private void cancelPreDown(Context ctx, int notifyId){
        Log.i("cancelPreDown", String.valueOf(notifyId));
        // Only a recorded, non-zero session is released, so the first start for a notification id
        // clears nothing.
        if(map != null && !map.isEmpty() && map.get(notifyId) != null && map.get(notifyId) != 0)
        	GrCheckEnvironment.getInsatnce().clearUrlConnection(map.get(notifyId), null);
	}
	
	@Override
	public void onStart(Intent intent,int startId)
	{
		super.onStart(intent, startId);
		try 
		{
			android.util.Log.e("WdVersionUpdateAct", "start");
			final String url = intent.getStringExtra("url");
			final String path = intent.getStringExtra("sdCardPath");
			final String name = intent.getStringExtra("name");
			// Missing extras give size 0, which makes the progress text omit the total, and
			// notifyId -1.
			final int size = intent.getIntExtra("size", 0);
			// 获取notify Id
			final int notifyId = intent.getIntExtra("notifyId", -1);
			
			GrAppInfo appInfo = new GrAppInfo();
			appInfo.setCtx(this);
			appInfo.setAppId(GrBaseInfo.gAppId); // 应用在联运渠道中的应用ID
			appInfo.setAppKey(GrBaseInfo.gAppKey); // 应用在联运渠道中的应用key
			// 初始化SDK信息
			GrControlCenter.getInstance().inital(appInfo);
			
			//取消之前的下载
			cancelPreDown(this, notifyId);
			startUpdate(url, path, name, size, notifyId, startId, this);
			
		} catch (Exception e) {
			android.util.Log.e("WdVersionUpdateAct", e.toString());
			stopSelf();
		}
	}
	
	public static void stop(Service service, int startId)
	{
		synchronized(lock)
		{
			try{
				// stopSelfResult stops the service only when startId is its most recent start, so
				// an older download finishing leaves a newer one running.
				service.stopSelfResult(startId);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
}
