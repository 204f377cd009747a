package com.solsavio.sdk.net;

import android.webkit.WebSettings;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 网络请求：按原样发送请求参数，返回状态码与返回内容
 */
public class HttpUtility {

	private static final String TAG = "HttpUtility";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	public enum HttpMethod {
		POST, GET
	}

	/**
	 * 发送请求。body已是拼接好的 k=v&k=v 参数串，不再编码。
	 * 超时返回状态408，其他网络异常返回状态0，result为null。
	 */
	public HttpCallResult callHttpRequestAndResponse(String url, String charset, String body, HttpMethod method) {
		// Declared outside the try so that finally can disconnect on every path, including
		// exceptions.
		HttpURLConnection conn = null;
		try {
			String requestUrl = url;
			if (method == HttpMethod.GET && body != null && body.length() > 0) {
				// Uses "&" when the URL already has a query. For example, "a?x=1" with body "y=2"
				// becomes "a?x=1&y=2".
				requestUrl = url + (url.contains("?") ? "&" : "?") + body;
			}
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("User-Agent", getUserAgent());
			conn.setRequestProperty("Charset", charset);
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The length must be counted in bytes of the charset, not in chars. "名=a" is 3
				// chars but 5 UTF-8 bytes, and a wrong length fails the write.
				byte[] data = (body == null ? "" : body).getBytes(charset);
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int state = conn.getResponseCode();
			// Responses of 400 and above come from the error stream, which can be null. In that
			// case result is null.
			InputStream in = state >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String result = in == null ? null : readAll(in, charset);
			Log.d(TAG, requestUrl + " state:" + state + " result:" + result);
			return new HttpCallResult(state, result);
		} catch (SocketTimeoutException e) {
			// Checked before the general catch because SocketTimeoutException is itself an
			// Exception. Moving it later would turn timeouts into state 0.
			Log.e(TAG, "timeout:" + url);
			return new HttpCallResult(408, null);
		} catch (Exception e) {
			Log.e(TAG, "request failed:" + url + " " + e.toString());
			return new HttpCallResult(0, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Decodes only after every chunk is read. Decoding per 4096-byte chunk would break multi-byte
	 * characters that cross a chunk boundary.
	 */
	private static String readAll(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), charset);
	}

	private static String getUserAgent() {
		String agent;
		try {
			// This call can throw on some devices. The system http.agent property is used instead.
			agent = WebSettings.getDefaultUserAgent(GrBaseInfo.gContext);
		} catch (Exception e) {
			agent = System.getProperty("http.agent");
		}
		return agent + "; " + Constants.SOLSAVIO_USER_AGENT;
	}

}
