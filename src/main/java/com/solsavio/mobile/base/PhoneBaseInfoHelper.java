package com.solsavio.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * Device facts reported to the server. Memory and storage sizes are in MB.
 */
public class PhoneBaseInfoHelper {

	/**
	 * A long constant, so every division below is done in long; 1024 * 1024 is 1048576 bytes.
	 */
	private static final long MB = 1024 * 1024;

	/**
	 * @return the "Hardware" (or else "model name"/"Processor") line of /proc/cpuinfo, or
	 *         Build.HARDWARE if there is none
	 */
	public static String getCpuName(Context context) {
		String hardware = null;
		String model = null;
		BufferedReader reader = null;
		try {
			// The file is "name : value" lines; a line without a colon is skipped.
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				if (name.equals("Hardware")) {
					// A "Hardware" line wins even when a model line comes earlier; a later
					// "Hardware" line replaces an earlier one.
					hardware = value;
				} else if (model == null && (name.equals("model name") || name.equals("Processor"))) {
					// Only the first "model name" or "Processor" line is kept, since such lines
					// may repeat for every core.
					model = value;
				}
			}
		} catch (Exception e) {
		} finally {
			// An unreadable file is ignored, and the result falls back to Build.HARDWARE.
			close(reader);
		}
		if (hardware != null && hardware.length() > 0) {
			return hardware;
		}
		if (model != null && model.length() > 0) {
			return model;
		}
		return Build.HARDWARE;
	}

	/**
	 * @return the baseband (radio firmware) version, "" if unknown
	 */
	public static String getBaseband_Ver() {
		String radio = Build.getRadioVersion();
		return radio == null ? "" : radio;
	}

	/**
	 * @return the highest clock of CPU 0 in kHz, "" if the system does not tell
	 */
	public static String getMaxCpuFreq() {
		String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		// The value is in kHz, so "1800000" means 1.8 GHz.
		return freq == null ? "" : freq.trim();
	}

	/**
	 * @return the number of CPU cores: the cpuN entries of /sys/devices/system/cpu, or the
	 *         processors the VM sees if those cannot be listed
	 */
	public static int getNumCpuCores() {
		// Matches cpu0 or cpu12 but not cpufreq or cpuidle, which sit in the same directory.
		final Pattern cpu = Pattern.compile("cpu[0-9]+");
		File[] cores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return cpu.matcher(file.getName()).matches();
			}
		});
		if (cores == null || cores.length == 0) {
			// listFiles gives null when the directory cannot be read.
			return Runtime.getRuntime().availableProcessors();
		}
		return cores.length;
	}

	public static String getTotalMemory(Context context) {
		// Returned as text, unlike getAvailMemory; 3221225472 bytes give "3072".
		return getMemoryInfo(context).totalMem / MB + "";
	}

	public static long getAvailMemory(Context context) {
		return getMemoryInfo(context).availMem / MB;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The block count times the block size is the size in bytes and fits in a long. Integer
		// division floors, so less than 1 MB gives 0.
		return stat.getBlockCountLong() * stat.getBlockSizeLong() / MB;
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / MB;
	}

	/**
	 * @return true if the build looks like an emulator's
	 */
	public static boolean isSimulator(Context context) {
		// A single match is enough; each test looks for one emulator hint in the build properties.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}

	/**
	 * @return true if a su binary is present
	 */
	public static boolean isRoot() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
				"/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the device id, "" if the system refuses it (no READ_PHONE_STATE, or Android 10 and
	 *         later) or the device has none
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without READ_PHONE_STATE getDeviceId throws SecurityException, which the catch turns
			// into "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetWorkType(Context context) {
		return NetUtils.getNetworkStateName(context);
	}

	/**
	 * @return { kernel version, Android version }
	 */
	public static String[] getSysVersion(Context context) {
		return new String[] { Util.getKernelVersion(), Build.VERSION.RELEASE };
	}

	/**
	 * @return the ANDROID_ID that names this device's crash files, "unknown" before the SDK has a
	 *         context
	 */
	public static String getPhoneId(Context context) {
		// Checked first because there is nothing to read the setting through without a context.
		if (context == null) {
			return "unknown";
		}
		// Settings.Secure.getString returns null when the value is absent, so this can return
		// null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			// Only the first line is read; the rest of the file is ignored.
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			close(reader);
		}
	}

	private static void close(BufferedReader reader) {
		if (reader != null) {
			try {
				// A failed close is ignored because the data has already been read.
				reader.close();
			} catch (Exception e) {
			}
		}
	}
}
