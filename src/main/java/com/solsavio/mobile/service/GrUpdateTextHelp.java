package com.solsavio.mobile.service;

import java.util.Locale;

/**
 * 下载通知中的文字
 */
public class GrUpdateTextHelp {

	/**
	 * 把字节数转为显示用的大小，如 512B、12.50K、3.20M
	 */
	public static String getDownloadPercent(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			// 1023 stays "1023B" and 1536 gives "1.50K". Locale.US keeps the dot as the decimal
			// mark.
			return String.format(Locale.US, "%.2fK", bytes / 1024f);
		}
		return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
	}
}
