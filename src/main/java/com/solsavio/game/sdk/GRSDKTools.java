package com.solsavio.game.sdk;

import android.content.Context;

import com.solsavio.mobile.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取assets中的配置文件
 */
public class GRSDKTools {

	/**
	 * 读取assets中的文本文件，文件不存在时返回null
	 */
	public static String getAssetConfigs(Context context, String assetsPropertiesFile) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetsPropertiesFile);
			// Copies in 1024-byte chunks until end of stream, so a file of any size is read whole.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("solsavio", "read assets " + assetsPropertiesFile + " fail : " + e.toString());
			return null;
		} finally {
			// close runs on every path and only prints a failure to close.
			close(in);
		}
	}

	/**
	 * 读取assets中的properties文件，文件不存在时返回空表
	 */
	public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
		Map<String, String> configs = new HashMap<String, String>();
		InputStream in = null;
		try {
			in = context.getAssets().open(assetsPropertiesFile);
			Properties properties = new Properties();
			properties.load(in);
			// Values are trimmed, keys are not. Copying happens only after a full load, so a read
			// error gives an empty map, never a partial one.
			for (String key : properties.stringPropertyNames()) {
				configs.put(key, properties.getProperty(key).trim());
			}
		} catch (IOException e) {
			Log.e("solsavio", "read assets " + assetsPropertiesFile + " fail : " + e.toString());
		} finally {
			close(in);
		}
		return configs;
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
