/*
 * Static helpers that read values from the app manifest's meta-data and send URL-encoded form
 * parameters by HTTP GET or POST, returning the response body as one string. The Map overloads
 * turn each entry into a one-entry map and call the List overloads, which build the same encoded
 * parameter string. Requests set a User-Agent built from the WebView default plus
 * Constants.SOLSAVIO_USER_AGENT. Every failure is printed and turned into a null result, and the
 * calls block until the exchange finishes.
 */
package com.solsavio.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GRHttpUtils {

	/**
	 * The result is -1 when the app has no meta-data bundle, 0 when the key is absent, and 1000
	 * when the lookup throws, for example when the package is not found.
	 */
	public static int getIntFromMateData(Context context, String key) {
		int result = -1;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				result = bundle.getInt(key, 0);
			}
		} catch (Exception e) {
			result = 1000;
		}

		return result;
	}

	/**
	 * The result starts as "" and stays so when there is no bundle or the lookup throws; a missing
	 * key concatenates the null from getString, giving the text "null".
	 */
	public static String getStringFromMateData(Context context, String key) {
		String result = "";
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				result = result + bundle.getString(key);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Each map's entries are encoded as key=value in UTF-8 and joined by '&'. For example,
	 * [{a:"1"}, {b:"x y"}] gives the request URL siteurl?a=1&b=x+y.
	 */
	public static String httpGet(String siteurl, List<HashMap<String, String>> dataMap) {
		String data = "";

		if (dataMap != null) {
			for (Iterator mapIterator = dataMap.iterator(); mapIterator.hasNext();) {
				HashMap element = (HashMap) mapIterator.next();
				try {
					Iterator keyIterator = element.keySet().iterator();
					while (keyIterator.hasNext()) {
						String key = (String) keyIterator.next();
						String value = (String) element.get(key);
						data = data + URLEncoder.encode(key, "UTF-8") + "=";
						data = data + URLEncoder.encode(value, "UTF-8") + "&";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// drop the trailing '&'
		String url = data.length() > 0 ? data.substring(0, data.length() - 1) : data;
		// The '?' is appended even with no parameters, so an empty list requests "siteurl?".
		url = siteurl + "?" + url;
		URL u = null;
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();

			// WebSettings.getDefaultUserAgent exists only from API 17 on, so older devices get a
			// fixed browser string; both branches add Constants.SOLSAVIO_USER_AGENT.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				conn.setRequestProperty("User-Agent",
						WebSettings.getDefaultUserAgent(GrBaseInfo.gContext) + "; " + Constants.SOLSAVIO_USER_AGENT);
			} else {
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; "
								+ Constants.SOLSAVIO_USER_AGENT);
			}
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// readLine strips line breaks, so a multi-line body comes back joined with no
			// separators.
			while ((line = bufferedReader.readLine()) != null) {
				strBuffer.append(line);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			// Any failure, including an error status that makes getInputStream throw, leaves the
			// result null.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return result;
	}

	/**
	 * Entry order follows the map's own iteration order; a null map produces the bare "siteurl?"
	 * request.
	 */
	public static String httpGet(String siteurl, Map<String, String> data) {
		List dataMap = new ArrayList();
		if (null != data) {
			Iterator keyIterator = data.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				String keyvalue = data.get(key);
				HashMap mapdata = new HashMap();
				mapdata.put(key, keyvalue);
				dataMap.add(mapdata);
			}
		}

		return httpGet(siteurl, dataMap);
	}

	/**
	 * Uses the same encoding as httpGet, but the parameters go in a form-url-encoded request body
	 * and the URL is used unchanged.
	 */
	public static String httpPost(String siteurl, List<HashMap<String, String>> dataMap) {
		String data = "";

		if (dataMap != null) {
			for (Iterator mapIterator = dataMap.iterator(); mapIterator.hasNext();) {
				HashMap element = (HashMap) mapIterator.next();
				try {
					Iterator keyIterator = element.keySet().iterator();
					while (keyIterator.hasNext()) {
						String key = (String) keyIterator.next();
						String value = (String) element.get(key);
						data = data + URLEncoder.encode(key, "UTF-8") + "=";
						data = data + URLEncoder.encode(value, "UTF-8") + "&";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// drop the trailing '&'
		String url = data.length() > 0 ? data.substring(0, data.length() - 1) : data;
		URL u = null;
		String result = null;
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		try {
			u = new URL(siteurl);
			conn = (HttpURLConnection) u.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "utf-8");

			if (Build.VERSION.SDK_INT >= 17) {
				conn.setRequestProperty("User-Agent",
						WebSettings.getDefaultUserAgent(GrBaseInfo.gContext) + "; " + Constants.SOLSAVIO_USER_AGENT);
			} else {
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; "
								+ Constants.SOLSAVIO_USER_AGENT);
			}
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// writeBytes keeps only the low byte of each char; URLEncoder output is pure ASCII, so
			// no data is lost.
			dos.writeBytes(url);
			dos.flush();
			dos.close();
			// Only status 200 reads the body; any other status returns null without reading it.
			if (conn.getResponseCode() == 200) {
				in = new InputStreamReader(conn.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(in);
				StringBuffer strBuffer = new StringBuffer();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
        return result;
	}

	/**
	 * Like the GET overload, each entry becomes its own one-entry map before delegating.
	 */
	public static String httpPost(String siteurl, Map<String, String> data) {
		List<HashMap<String, String>> dataMap = new ArrayList();
		if (null != data) {
			Iterator keyIterator = data.keySet().iterator();
			while (keyIterator.hasNext()) {
				String key = (String) keyIterator.next();
				String keyvalue = data.get(key);
				HashMap mapdata = new HashMap();
				mapdata.put(key, keyvalue);
				dataMap.add(mapdata);
			}
		}

		return httpPost(siteurl, dataMap);
	}
}
