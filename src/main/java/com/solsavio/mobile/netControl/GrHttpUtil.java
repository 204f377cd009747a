package com.solsavio.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.WebSettings;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GrHttpUtil {
	private static boolean isImageViewExies;
	public static int totalLength;

	/**
	 * Only sets the shared static flag, so each new instance overwrites the value for every
	 * caller.
	 */
	public GrHttpUtil(boolean isImageViewExies){
		GrHttpUtil.isImageViewExies = isImageViewExies;
	}
	public static Bitmap getBitmap(final String address, WeakHandler handler,
			final Context context) {
		final byte[] img = getByteByURL(address, handler, context);
		if (img != null) {
			return BitmapFactory.decodeByteArray(img, 0, img.length);
		}
		return null;
	}

	private static byte[] getByteByURL(final String address, WeakHandler handler,
			final Context context) {
		URL url;
		byte[] buf = null;
		HttpURLConnection conn = null;
		try {
			url = new URL(address);
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(5 * 1000);

			// WebSettings.getDefaultUserAgent exists from API 17. Older devices send a fixed user
			// agent string instead, and both branches append the SDK suffix.
			if (Build.VERSION.SDK_INT >= 17) {
				String defaultUserAgent = WebSettings
						.getDefaultUserAgent(GrBaseInfo.gContext);
				conn.setRequestProperty("User-Agent", defaultUserAgent+"; "+Constants.SOLSAVIO_USER_AGENT);
			} else {
				String oldAgent="Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17;";
				conn.setRequestProperty("User-Agent", oldAgent+" "+Constants.SOLSAVIO_USER_AGENT);
			}
			conn.setRequestMethod("GET");
			// 获得图片的数据流
			final InputStream is = conn.getInputStream();
			final ByteArrayOutputStream outPutSteam = new ByteArrayOutputStream();
			// 定义一个暂存的容器
			buf = new byte[1024 * 2];
			int len = 0;
			// getContentLength gives -1 when the server sends no length.
			totalLength = conn.getContentLength();
			// With a handler, a response whose length equals the stored "solsavio_image_length"
			// value is not read. Message 1 goes to the handler and null is returned, so getFile
			// gives null and GrDownUtil skips its callback.
			if (handler != null) {
				if (totalLength != ImageUtils.getIntKeyForValue(context,
						"solsavio_image_length")) {
					while ((len = is.read(buf)) != -1) {
						outPutSteam.write(buf, 0, len);
					}
				} else {
					// 长度与已保存的一致，通知文件已存在
					handler.sendEmptyMessage(1);
					return null;
				}
			} else {
				while ((len = is.read(buf)) != -1) {
					outPutSteam.write(buf, 0, len);
				}
			}

			return outPutSteam.toByteArray();
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	public static Bitmap getFile(final String address, WeakHandler handler,
			final Context context) {
		final byte[] img = getByteByURL(address, handler, context);
		if (img != null) {
			return BitmapFactory.decodeByteArray(img, 0, img.length);
		}
		return null;
	}

	public static String getJSON(String url, WeakHandler handler,
			final Context context) {
		final byte[] data = getByteByURL(url, handler, context);
		if (data != null)
			try {
				return new String(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return null;
	}
}
