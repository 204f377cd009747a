package com.solsavio.mobile.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理：每个下载任务有一个sessionId，在各自的线程中下载，通过GrUpdateHandler回调结果
 */
public class GrCheckEnvironment {
	private static final String TAG = "GrCheckEnvironment";
	private static GrCheckEnvironment instance;
	/**
	 * This handler has no callbacks and is returned for sessions registered without one, so call
	 * sites need no null checks.
	 */
	private static final GrUpdateHandler NO_HANDLER = new GrUpdateHandler();

	/**
	 * Ids start at 1 and are never reused while the process lives.
	 */
	private final AtomicInteger sessionIds = new AtomicInteger();
	private final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<Integer, HttpURLConnection>();
	private final Map<Integer, GrUpdateHandler> handlers = new ConcurrentHashMap<Integer, GrUpdateHandler>();
	private final Map<Integer, String> filePaths = new ConcurrentHashMap<Integer, String>();

	public static synchronized GrCheckEnvironment getInsatnce() {
		if (instance == null)
			instance = new GrCheckEnvironment();
		return instance;
	}

	/**
	 * 开始下载
	 * @param url 下载地址
	 * @param path 保存的文件；以"/"结尾或为目录时，文件名取url的最后一段；为空时存到应用的files目录
	 * @param resume 为true时已有的文件从断点续传，否则重新下载
	 * @param headers 附加的请求头，可为null
	 * @param handler 回调
	 * @param context 上下文
	 * @return 下载任务的sessionId
	 */
	public int startUpdate(String url, String path, boolean resume, Map<String, String> headers,
			GrUpdateHandler handler, Context context) {
		final int sessionId = sessionIds.incrementAndGet();
		if (TextUtils.isEmpty(path))
			path = context.getFilesDir().getPath() + "/";
		// For example, path "/sdcard/dl/" with a url ending in "/a/game.apk" saves to
		// "/sdcard/dl/game.apk".
		if (path.endsWith("/") || new File(path).isDirectory())
			path = new File(path, url.substring(url.lastIndexOf('/') + 1)).getPath();
		filePaths.put(sessionId, path);
		if (handler != null)
			handlers.put(sessionId, handler);
		final HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (Exception e) {
			Log.e(TAG, "url error: " + url);
			// This failure is reported on the calling thread, before the caller receives the
			// sessionId.
			handler(sessionId).onHttpCreateConnection(sessionId, -1);
			return sessionId;
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet())
				conn.setRequestProperty(header.getKey(), header.getValue());
		}
		connections.put(sessionId, conn);
		final File file = new File(path);
		// Whether to resume is decided from the file as it is now. A missing file means a fresh
		// download.
		final boolean append = resume && file.exists();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Each download runs on a new thread of its own.
				new Thread(new Runnable() {
					@Override
					public void run() {
						download(sessionId, conn, file, append);
					}
				}).start();
			}
		};
		// 在调用者当前的消息处理完后再开始，调用者先拿到sessionId再收到回调
		if (Looper.myLooper() != null)
			new Handler(Looper.myLooper()).post(task);
		else
			task.run();
		return sessionId;
	}

	private void download(int sessionId, HttpURLConnection conn, File file, boolean append) {
		long have = append ? file.length() : 0;
		InputStream is = null;
		OutputStream os = null;
		try {
			if (have > 0)
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				Log.e(TAG, "http code " + code);
				handler(sessionId).onHttpCreateConnection(sessionId, code);
				return;
			}
			handler(sessionId).onHttpCreateConnection(sessionId, 0);
			// A 200 answer to a Range request carries the whole file. Counting then restarts at 0
			// and the file is overwritten instead of appended.
			if (code == HttpURLConnection.HTTP_OK)
				have = 0;
			long total = conn.getContentLength();
			// For example, 400 bytes already on disk plus a 600-byte partial body give a total of
			// 1000. An unknown length gives -1, and then only the final 100 is reported.
			total = total < 0 ? -1 : total + have;
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			is = conn.getInputStream();
			os = new FileOutputStream(file, have > 0);
			byte[] buf = new byte[8 * 1024];
			long done = have;
			int percent = -1;
			int n;
			while ((n = is.read(buf)) != -1) {
				// A cancelled download shows up as this connection no longer being the one mapped
				// to the session.
				if (connections.get(sessionId) != conn)
					throw new IOException("download cancelled");
				os.write(buf, 0, n);
				done += n;
				// Reports only when the whole percent changes, so there are at most 101 calls per
				// download.
				if (total > 0 && done * 100 / total != percent) {
					percent = (int) (done * 100 / total);
					handler(sessionId).onPercent(sessionId, percent);
				}
			}
			os.close();
			os = null;
			// Guarantees exactly one 100 report before onSuccess.
			if (percent != 100)
				handler(sessionId).onPercent(sessionId, 100);
			Log.i(TAG, "download finished: " + file.getPath());
			handler(sessionId).onSuccess(sessionId, 0);
		} catch (Exception e) {
			// The flag is 0 for a cancelled download and 1 for any other failure.
			boolean cancelled = connections.get(sessionId) != conn;
			Log.e(TAG, "download " + (cancelled ? "cancelled" : "failed") + ": " + e);
			handler(sessionId).onException(sessionId, cancelled ? 0 : 1, e);
		} finally {
			close(is);
			close(os);
			conn.disconnect();
			connections.remove(sessionId);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private GrUpdateHandler handler(int sessionId) {
		GrUpdateHandler handler = handlers.get(sessionId);
		return handler == null ? NO_HANDLER : handler;
	}

	/**
	 * 断开下载连接，正在进行的下载停止（异常回调的flag为0）
	 * @param sessionId 下载任务id
	 * @param handler 不为空时，该回调不再收到这个任务的通知
	 */
	public void clearUrlConnection(int sessionId, GrUpdateHandler handler) {
		if (handler != null)
			handlers.remove(sessionId, handler);
		HttpURLConnection conn = connections.remove(sessionId);
		if (conn != null)
			conn.disconnect();
	}

	/**
	 * @return 正在下载的连接，下载结束或被取消后为null
	 */
	public HttpURLConnection getURLConnection(int sessionId) {
		return connections.get(sessionId);
	}

	/**
	 * @return 下载任务保存的文件路径
	 */
	public String getFilePath(int sessionId) {
		return filePaths.get(sessionId);
	}
}
