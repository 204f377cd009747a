package com.solsavio.sdk.net.model;

import java.net.URLEncoder;

/**
 * 设备信息，由 Util.setGrPhoneModel 填充，随请求上报
 */
public class PhoneModel {

	/**
	 * Static and shared across the process. getBase reads whatever values are present when it is
	 * called.
	 */
	public static String processor_model;
	public static String baseband;
	public static String cpu_max_frequency;
	public static String cpu_count;
	public static String system;
	public static String device_model;
	public static String device_brand;
	public static String memory;
	public static String remain_memory;
	public static String disk_size;
	public static String remain_disk_size;
	public static boolean isSimulator;
	public static boolean isRoot;
	public static String network;
	public static String oaid;
	public static String device_id;
	public static String screen_resolution;
	public static String app_version;

	/**
	 * 公共设备参数，以"&"开头，追加在请求参数末尾
	 */
	public static String getBase() {
		// Always emits all 13 pairs, even when values are null. Each pair starts with "&", so the
		// result must follow at least one existing parameter.
		StringBuilder builder = new StringBuilder();
		append(builder, "device_id", device_id);
		append(builder, "oaid", oaid);
		append(builder, "device_brand", device_brand);
		append(builder, "baseband", baseband);
		append(builder, "cpu_count", cpu_count);
		append(builder, "cpu_max_frequency", cpu_max_frequency);
		append(builder, "memory", memory);
		append(builder, "remain_memory", remain_memory);
		append(builder, "disk_size", disk_size);
		append(builder, "remain_disk_size", remain_disk_size);
		// Booleans are sent as "true" or "false".
		append(builder, "is_simulator", isSimulator + "");
		append(builder, "is_root", isRoot + "");
		append(builder, "app_version", app_version);
		return builder.toString();
	}

	private static void append(StringBuilder builder, String key, String value) {
		builder.append("&").append(key).append("=");
		try {
			// Null becomes an empty value. For example, "a b&c" is encoded as "a+b%26c".
			builder.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			// Only if encoding fails: the raw value is appended, and null appears as "null".
			builder.append(value);
		}
	}

}
