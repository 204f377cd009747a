package com.solsavio.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.solsavio.mobile.log.Log;
import com.solsavio.statistics.util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Shared SDK helpers: the channel ids of this package, versions, network, dialogs, apps and files.
 */
public class CommonFunctionUtils {

	private static final String TAG = "CommonFunctionUtils";
	/**
	 * The channel package's ids (AGENT_ID, SITE_ID, CORPS_ID), which the packaging tool writes into
	 * this asset for each channel.
	 */
	private static final String CONFIG_INI = "solsavio_config.ini";
	private static Properties configIni;

	/**
	 * Synchronized so that two threads calling first at the same time do not both read the asset;
	 * after the first call every caller gets the same Properties.
	 */
	private static synchronized Properties getConfig(Context context) {
		if (configIni == null) {
			Properties properties = new Properties();
			InputStream in = null;
			// Any failure, including a missing asset, is only logged, so every id then comes back
			// as "".
			try {
				in = context.getAssets().open(CONFIG_INI);
				properties.load(in);
			} catch (Exception e) {
				Log.e(TAG, "read " + CONFIG_INI + " : " + e.toString());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
			// Cached even when the read failed, so a missing or broken asset gives empty ids for
			// the rest of the process and is never read again.
			configIni = properties;
		}
		return configIni;
	}

	private static String getConfigValue(Context context, String key) {
		// A missing key gives "" and values are trimmed, so the id getters never return null.
		return getConfig(context).getProperty(key, "").trim();
	}

	/**
	 * @return the agent (channel) id of this package, "" if the package has none
	 */
	public static String getAgentId(Context context) {
		return getConfigValue(context, "AGENT_ID");
	}

	/**
	 * The channel id as the game reads it (GrAPI.grGetAgentId): the agent id of the config ini.
	 */
	public static String getConfigIni(Activity activity) {
		return getAgentId(activity);
	}

	/**
	 * @return the site (placement) id within the agent's channel, "" if the package has none
	 */
	public static String getSiteId(Context context) {
		return getConfigValue(context, "SITE_ID");
	}

	public static String getCorpsId(Context context) {
		return getConfigValue(context, "CORPS_ID");
	}

	/**
	 * @return the game version of meta-data SOLSAVIO_GAME_VERSION, "" if it is missing
	 */
	public static String getSolsavioGameVersion(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A version such as 1.2 is stored as a number, so any type is read as text.
			if (metaData != null && metaData.get(com.gr.sdk.Constants.SOLSAVIO_GAME_VERSION) != null) {
				// Only reached when the key is present; String.valueOf turns a Float 1.2 into
				// "1.2".
				return String.valueOf(metaData.get(com.gr.sdk.Constants.SOLSAVIO_GAME_VERSION));
			}
		} catch (Exception e) {
			Log.e(TAG, "getSolsavioGameVersion : " + e.toString());
		}
		return "";
	}

	/**
	 * @return the installed package's versionName, "" if it cannot be read
	 */
	public static String getVersion(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none, so this returns "" instead.
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			Log.e(TAG, "getVersion : " + e.toString());
			return "";
		}
	}

	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		// loadLabel returns a CharSequence; String.valueOf turns it into a String.
		return String.valueOf(context.getApplicationInfo().loadLabel(pm));
	}

	public static boolean isNetWorkAvailable(Context context) {
		return Util.isNetworkConnected(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Dismisses the dialog if there is one and it shows.
	 */
	public static void cancelDialog(Dialog dialog) {
		// A null dialog, or one that is not showing, is ignored, so this can be called more than
		// once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * @return the device's first IPv4 address that is not the loopback one, "" if it has none
	 */
	public static String getStringIPAdress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when no interface is found, hence the null
			// check.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped; which IPv4 address wins depends on the order the
					// interfaces are listed in.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getStringIPAdress : " + e.toString());
		}
		return "";
	}

	/**
	 * "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d, e.g. 192.168.1.2 gives 3232235778;
	 * 0 if ip is not such an address.
	 */
	public static long ip2int(String ip) {
		// split takes a regex, so the dot is escaped; a bare "." would match every character and
		// leave no parts.
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long result = 0;
		try {
			for (String part : parts) {
				// Each part fills the next 8 bits. The result is a long because 3232235778 is
				// above 2^31 and would be negative as an int.
				result = (result << 8) | (Integer.parseInt(part) & 0xFF);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}

	/**
	 * Deletes everything inside the directory dirPath (sub-directories too), keeping the directory.
	 */
	public static void deleteSubFile(String dirPath) {
		// listFiles gives null when dirPath is not a directory or cannot be listed; nothing is
		// deleted then.
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first because File.delete fails on a directory that still has
				// entries.
				deleteSubFile(file.getPath());
			}
			// The delete result is not checked, so an entry that cannot be removed is left without
			// notice.
			file.delete();
		}
	}

	/**
	 * Closes the game: finishes the activity and ends the process.
	 */
	public static void exitApp(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// finish only schedules the activity to close; killing the process ends every activity and
		// service of the app at once.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Opens the system installer for the downloaded apk.
	 */
	public static void install(File apk, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed so that the context may also be a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			// Lets the installer read the content URI it is given.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
