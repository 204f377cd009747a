package com.solsavio.mobile.log;

import android.os.Environment;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.status.GrBaseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the crash and log files that GrPlatformApplication writes under
 * &lt;external storage&gt;/com.solsavio.mobile/ (crash_*.html, and log/*.log) to the SDK's server,
 * one POST each, and deletes each file the server took.
 */
public class GrUploadLog {

	private static final String TAG = "GrUploadLog";
	private static final String UPLOAD_PATH = "/api/upload_log.php";
	/**
	 * Applies to both connecting and reading the response, 5 seconds each.
	 */
	private static final int TIMEOUT = 5 * 1000;

	/**
	 * Runs on the calling thread: when the app is crashing there is no time to hand it on.
	 */
	public static void uploadLogFile() {
		File root = new File(Environment.getExternalStorageDirectory(), "com.solsavio.mobile");
		// listFiles returns null when the directory is missing, and uploadFiles then does nothing.
		uploadFiles(root.listFiles(), "crash_", ".html");
		uploadFiles(new File(root, "log").listFiles(), "gr", ".log");
	}

	private static void uploadFiles(File[] files, String prefix, String suffix) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			// An empty file (a log nothing was written to) is not worth sending.
			if (!file.isFile() || file.length() == 0 || !name.startsWith(prefix) || !name.endsWith(suffix)) {
				continue;
			}
			// A file is deleted only after an HTTP 200. Any other code or an exception keeps it
			// for the next call.
			if (upload(file)) {
				file.delete();
			}
		}
	}

	private static boolean upload(File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// Every query value is URL-encoded. An unset app or channel id is sent as the text
			// "null".
			String url = GRSDK.getInstance().getDomain() + UPLOAD_PATH
					+ "?appid=" + URLEncoder.encode(String.valueOf(GrBaseInfo.gAppId), "UTF-8")
					+ "&channelID=" + URLEncoder.encode(String.valueOf(GrBaseInfo.gChannelId), "UTF-8")
					+ "&file_name=" + URLEncoder.encode(file.getName(), "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// The body must be exactly file.length() bytes. If the file changes size during the
			// send, the upload fails and the file is kept.
			conn.setFixedLengthStreamingMode(file.length());
			in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			int code = conn.getResponseCode();
			Log.i(TAG, "upload " + file.getName() + " : " + code);
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "upload " + file.getName() + " : " + e.toString());
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
