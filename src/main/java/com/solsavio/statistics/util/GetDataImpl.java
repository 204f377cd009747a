/*
 * Sends HTTP GET requests and reads the response body as text. activateGame calls sendGETRequest,
 * which builds the query string, sets the headers and a timeout, and returns the body stream only
 * on HTTP 200. readJsonMy then joins that stream into one string. The single shared instance keeps
 * the first Context it was given, which is used to store the activate flag.
 */
package com.solsavio.statistics.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GetDataImpl {
	private static GetDataImpl dataImpl = null;
	private Context context;

	private GetDataImpl(Context context) {
		this.context = context;
	}

	public static GetDataImpl getInstance(Context context) {
		// Only the first call stores its Context; the context argument of each later call is
		// ignored.
		if (dataImpl == null) {
			dataImpl = new GetDataImpl(context);
		}
		return dataImpl;
	}

	/**
	 * Joins lines with no separator, so line breaks are dropped: a body of "{", newline, "}"
	 * becomes "{}". Returns null for a null stream and closes both the reader and the stream.
	 */
	public static String readJsonMy(InputStream is) {

		String json = null;
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(is));
				try {
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = sb.toString();
			} catch (Exception e) {

			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return json;
	}

	public String activateGame(String url, Map<String, String> loginparams,
			boolean flag) {
		InputStream inputStream = null;
		String result = null;
		inputStream = sendGETRequest(url, loginparams, flag);
		// Null means the status was not 200 or the request threw.
		if (inputStream == null)
			return null;
		result = readJsonMy(inputStream);
		return result;
	}

	/**
	 * 请求组包
	 */

	public InputStream sendGETRequest(String url,
			Map<String, String> requestParams, boolean flag) {
		InputStream inputStream = null;
		try {
			StringBuilder buffer = new StringBuilder(url);
			buffer.append("?");
			String timestr = System.currentTimeMillis() + "";
			// The millisecond count has 13 digits, so keeping the first 10 drops the last three,
			// which gives whole seconds.
			String t = timestr.substring(0, 10);// 时间戳处理,10位
			buffer.append("t=" + t + "&");
			for (Map.Entry<String, String> e : requestParams.entrySet()) {
				buffer.append(e.getKey()).append("=");
				buffer.append(URLEncoder.encode(e.getValue()));
				buffer.append("&");
			}

			// Removes the trailing '&'. For url "u" and params {a: "b c"}, the result is
			// "u?t=<seconds>&a=b+c". With no params, it removes the '&' after t.
			buffer.deleteCharAt(buffer.length() - 1);

			HttpURLConnection urlConn = (HttpURLConnection) new URL(buffer
					.toString()).openConnection();
			// WebSettings.getDefaultUserAgent exists only from API 17, so older devices send a
			// fixed agent string instead.
			if (Build.VERSION.SDK_INT >= 17) {
				String mUserAgent = WebSettings
						.getDefaultUserAgent(GrBaseInfo.gContext);
				urlConn.setRequestProperty("User-Agent", mUserAgent + "; "
						+ Constants.SOLSAVIO_USER_AGENT);
			}else{
				String userAgent = "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; " + Constants.SOLSAVIO_USER_AGENT;
				urlConn.setRequestProperty("User-Agent", userAgent);
			}
			urlConn.setConnectTimeout(5000);
			urlConn.setRequestMethod("GET");

			// getResponseCode sends the request; the check below reuses that response.
			Log.i("solsavio", "ResponseCode:" + urlConn.getResponseCode());
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				if (flag) {
					// The flag is stored only when the caller asks for it and the server answered
					// 200.
					Util.setActivateFlag("yes", context);
				}
				inputStream = urlConn.getInputStream();
			} else {
				urlConn.disconnect();
			}
		} catch (Exception e) {
		}
		return inputStream;

	}

}
