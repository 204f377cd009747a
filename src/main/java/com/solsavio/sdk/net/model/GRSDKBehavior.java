/*
 * Holds one record of device, app and user details as plain mutable fields, filled one at a time
 * through setters and read back through matching getters. Only getDid does anything besides store
 * or return a value: it turns an unset value into an empty string. Every other unset string field
 * reads back as null, and sdk_action_id reads back as 0. Counts and sizes such as cpu_count,
 * memory and disk_size are stored as strings, so the caller must do any number formatting or
 * parsing.
 */
package com.solsavio.sdk.net.model;

/**
 * Sdk 行为
 *
 */
public class GRSDKBehavior {

	/**
	 * The accessors keep the underscored field names exactly, so bean property names derived from
	 * them match these fields; renaming a field or its accessor changes that property name.
	 */
	private String agent_id;
	private String app_version;
	private String channel_id;
	private String cpu_count;
	private String cpu_max_frequency;
	private String cpu_name;
	private String device_brand;
	private String device_id;
	private String device_model;
	private String did;
	private String disk_size;
	private String game_id;
	private String memory;
	private String network;
	private String oaid;
	private String remain_disk_size;
	private String remain_memory;
	private String resolution;
	/**
	 * This is the only non-string field; as a primitive int it reads 0 until setSdk_action_id is
	 * called, so a stored 0 looks the same as a value never set.
	 */
	private int sdk_action_id;
	private String site_id;
	private String system_version;
	private String uid;
	private String user_name;

	public String getAgent_id() {
		return agent_id;
	}

	public String getApp_version() {
		return app_version;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getCpu_count() {
		return cpu_count;
	}

	public String getCpu_max_frequency() {
		return cpu_max_frequency;
	}

	public String getCpu_name() {
		return cpu_name;
	}

	public String getDevice_brand() {
		return device_brand;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getDevice_model() {
		return device_model;
	}

	/**
	 * Unlike every other getter here, this one returns an empty string for a null did, so callers
	 * can append or compare the result without a null check.
	 */
	public String getDid() {
		if (did == null) {
			return "";
		} else {
			return did;
		}
	}

	public String getDisk_size() {
		return disk_size;
	}

	public String getGame_id() {
		return game_id;
	}

	public String getMemory() {
		return memory;
	}

	public String getNetwork() {
		return network;
	}

	public String getOaid() {
		return oaid;
	}

	public String getRemain_disk_size() {
		return remain_disk_size;
	}

	public String getRemain_memory() {
		return remain_memory;
	}

	public String getResolution() {
		return resolution;
	}

	public int getSdk_action_id() {
		return sdk_action_id;
	}

	public String getSite_id() {
		return site_id;
	}

	public String getSystem_version() {
		return system_version;
	}

	public String getUid() {
		return uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setCpu_count(String cpu_count) {
		this.cpu_count = cpu_count;
	}

	public void setCpu_max_frequency(String cpu_max_frequency) {
		this.cpu_max_frequency = cpu_max_frequency;
	}

	public void setCpu_name(String cpu_name) {
		this.cpu_name = cpu_name;
	}

	public void setDevice_brand(String device_brand) {
		this.device_brand = device_brand;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	/**
	 * The value is stored as given, null included; the conversion to an empty string happens only
	 * when getDid reads it.
	 */
	public void setDid(String did) {
		this.did = did;
	}

	public void setDisk_size(String disk_size) {
		this.disk_size = disk_size;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setRemain_disk_size(String remain_disk_size) {
		this.remain_disk_size = remain_disk_size;
	}

	public void setRemain_memory(String remain_memory) {
		this.remain_memory = remain_memory;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * Any int is accepted, including 0 and negatives; nothing here checks the range.
	 */
	public void setSdk_action_id(int sdk_action_id) {
		this.sdk_action_id = sdk_action_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
