/*
 * Holds one snapshot of a player's role, server, guild and payment details to hand over as a
 * single object. Every setter stores its argument as given and returns the same instance, so a
 * caller can chain calls and pass the result on. Nothing is checked or derived: fields never set
 * keep Java defaults (null for strings, 0 for numbers), and toString prints them all for logging.
 */
package com.solsavio.game.sdk;

public class GRUserExtraData {

	/**
	 * Codes for setDataType. setDataType takes any int without checking it against them, and 0 is
	 * what getDataType returns if it was never set.
	 */
	public static final int TYPE_SELECT_SERVER = 1;
	public static final int TYPE_CREATE_ROLE = 2;
	public static final int TYPE_ENTER_GAME = 3;
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;
	public static final int TYPE_COIN_ARRIVAL = 6;
	/**
	 * 数据类型，可使用的值有
	 * <ul>
	 * <li>{@link #TYPE_SELECT_SERVER}
	 * <li>{@link #TYPE_CREATE_ROLE}
	 * <li>{@link #TYPE_ENTER_GAME}
	 * <li>{@link #TYPE_LEVEL_UP}
	 * <li>{@link #TYPE_EXIT_GAME}
	 * <li>{@link #TYPE_COIN_ARRIVAL}
	 * </ul>
	 */
	private int dataType;
	/**
	 * 游戏玩家角色ID
	 */
	private String roleID;
	/**
	 * 游戏玩家角色名称
	 */
	private String roleName;
	/**
	 * 游戏玩家角色等级
	 */
	private String roleLevel;
	/**
	 * 游戏玩家角色创建时间（单位。秒）<br/>
	 * 不设置时为0
	 */
	private long roleCreateTime;
	/**
	 * 游戏服址ID
	 */
	private String serverID;
	/**
	 * 游戏服务器名称
	 */
	private String serverName;
	/**
	 * 订单id
	 */
	private String orderId;
	/**
	 * 拥有货币
	 */
	private int money;
	/**
	 * 拥有货币数量（字符串）
	 */
	private String moneyNum;
	/**
	 * 公会id
	 */
	private String guildId;
	/**
	 * 公会名称
	 */
	private String guildName;
	/**
	 * 公会等级
	 */
	private String guildLevel;
	/**
	 * 公会会长
	 * 可Null
	 */
	private String guildLeader;
	/**
	 * 职业ID
	 */
	private int professionid;
	/**
	 * 职业名称
	 */
	private String profession;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 玩家职业等级ID
	 */
	private int professionroleid;
	/**
	 * 玩家职业等级名称
	 */
	private String professionrolename;
	/**
	 * 玩家战力
	 */
	private long power;
	/**
	 * vip等级
	 */
	private int vip;
	/**
	 * 公会等级ID
	 */
	private int guildroleid;
	/**
	 * 公会等级名
	 */
	private String guildrolename;
	/**
	 * 设置订单id
	 */
	public GRUserExtraData setOrderId(String orderId) {
		// Stored without validation; null or an empty string is kept as passed.
		this.orderId = orderId;
		// Returning this allows chaining, e.g. new GRUserExtraData().setOrderId(id).setMoney(100)
		// sets both fields on the same object.
		return this;
	}
	/**
	 * 货币拥有数量
	 */
	public GRUserExtraData setMoney(int money) {
		// money and moneyNum are separate fields, so setting one leaves the other unchanged, e.g.
		// setMoney(50) keeps moneyNum null.
		this.money = money;
		return this;
	}
	/**
	 * 拥有的货币数量
	 */
	public GRUserExtraData setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
		return this;
	}
	/**
	 * 工会id
	 */
	public GRUserExtraData setGuildId(String guildId) {
		this.guildId = guildId;
		return this;
	}
	/**
	 * 工会名称
	 */
	public GRUserExtraData setGuildName(String guildName) {
		this.guildName = guildName;
		return this;
	}
	/**
	 * 工会等级
	 */
	public GRUserExtraData setGuildLevel(String guildLevel) {
		this.guildLevel = guildLevel;
		return this;
	}
	/**
	 * 工会会长
	 * 可Null也可以不调
	 */
	public GRUserExtraData setGuildLeader(String guildLeader) {
		// Passing null is the same as never calling it, and toString then shows guildLeader=null.
		this.guildLeader = guildLeader;
		return this;
	}
	/**
	 * 玩家职业id
	 */
	public GRUserExtraData setProfessionid(int professionid) {
		this.professionid = professionid;
		return this;
	}
	/**
	 * 玩家职业
	 */
	public GRUserExtraData setProfession(String profession) {
		this.profession = profession;
		return this;
	}
	/**
	 * 玩家性别
	 */
	public GRUserExtraData setGender(String gender) {
		this.gender = gender;
		return this;
	}
	/**
	 * 玩家职业等级ID
	 */
	public GRUserExtraData setProfessionroleid(int professionroleid) {
		this.professionroleid = professionroleid;
		return this;
	}
	/**
	 * 玩家职业等级名称
	 */
	public GRUserExtraData setProfessionrolename(String professionrolename) {
		// Like the other strings, this one is read back only through getProfessionrolename and
		// toString in this class.
		this.professionrolename = professionrolename;
		return this;
	}
	/**
	 * 玩家战力
	 */
	public GRUserExtraData setPower(long power) {
		// Held as a long, unlike the int vip and profession ids, so values above Integer.MAX_VALUE
		// fit.
		this.power = power;
		return this;
	}
	/**
	 * vip 等级
	 */
	public GRUserExtraData setVip(int vip) {
		this.vip = vip;
		return this;
	}
	/**
	 * 工会等级ID
	 */
	public GRUserExtraData setGuildroleid(int guildroleid) {
		this.guildroleid = guildroleid;
		return this;
	}
	/**
	 * 工会等级名
	 */
	public GRUserExtraData setGuildrolename(String guildrolename) {
		this.guildrolename = guildrolename;
		return this;
	}
	/**
	 * Holds whatever int was last set, so it matches one of the TYPE_ codes only if the caller
	 * passed one.
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * Each string getter returns the stored reference, null until its setter is called.
	 */
	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getMoney() {
		return money;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public String getGuildId() {
		return guildId;
	}

	public String getGuildName() {
		return guildName;
	}

	public String getGuildLevel() {
		return guildLevel;
	}

	public String getGuildLeader() {
		return guildLeader;
	}

	public int getProfessionid() {
		return professionid;
	}

	public String getProfession() {
		return profession;
	}

	public String getGender() {
		return gender;
	}

	public int getProfessionroleid() {
		return professionroleid;
	}

	public String getProfessionrolename() {
		return professionrolename;
	}

	public long getPower() {
		return power;
	}

	public int getVip() {
		return vip;
	}

	public int getGuildroleid() {
		return guildroleid;
	}

	public String getGuildrolename() {
		return guildrolename;
	}


	/**
	 * 数据类型，可使用的值有
	 * <ul>
	 * <li>{@link #TYPE_SELECT_SERVER}
	 * <li>{@link #TYPE_CREATE_ROLE}
	 * <li>{@link #TYPE_ENTER_GAME}
	 * <li>{@link #TYPE_LEVEL_UP}
	 * <li>{@link #TYPE_EXIT_GAME}
	 * <li>{@link #TYPE_COIN_ARRIVAL}
	 * </ul>
	 */
	public GRUserExtraData setDataType(int dataType) {
		// One object holds a single type at a time; reusing it, e.g. switching from
		// TYPE_ENTER_GAME to TYPE_LEVEL_UP, replaces only the type and keeps every other field
		// from the earlier calls.
		this.dataType = dataType;
		return this;
	}
	/**
	 * 游戏玩家角色ID
	 */
	public GRUserExtraData setRoleID(String roleID) {
		this.roleID = roleID;
		return this;
	}
	/**
	 * 游戏玩家角色名称
	 */
	public GRUserExtraData setRoleName(String roleName) {
		this.roleName = roleName;
		return this;
	}
	/**
	 * 游戏玩家角色等级
	 */
	public GRUserExtraData setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
		return this;
	}
	/**
	 * 游戏玩家角色创建时间（单位。秒）
	 * <p>
	 * 不设置时为0
	 * </p>
	 */
	public GRUserExtraData setRoleCreateTime(long roleCreateTime) {
		// Kept as given without unit conversion, so the caller must pass seconds; a millisecond
		// value would be stored a thousand times too large.
		this.roleCreateTime = roleCreateTime;
		return this;
	}
	/**
	 * 游戏服址ID
	 */
	public GRUserExtraData setServerID(String serverID) {
		// Server id and server name are independent fields; setting one does not fill in the
		// other.
		this.serverID = serverID;
		return this;
	}
	/**
	 * 游戏服务器名称
	 */
	public GRUserExtraData setServerName(String serverName) {
		this.serverName = serverName;
		return this;
	}


	@Override
	public String toString() {
		// Lists all 23 fields in declaration order; unset strings print as null and unset numbers
		// as 0.
		return "GRUserExtraData [dataType=" + dataType + ", roleID=" + roleID
				+ ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", roleCreateTime=" + roleCreateTime + ", serverID="
				+ serverID + ", serverName=" + serverName + ", orderId="
				+ orderId + ", money=" + money + ", moneyNum=" + moneyNum
				+ ", guildId=" + guildId + ", guildName=" + guildName
				+ ", guildLevel=" + guildLevel + ", guildLeader=" + guildLeader
				+ ", professionid=" + professionid + ", profession="
				+ profession + ", gender=" + gender + ", professionroleid="
				+ professionroleid + ", professionrolename="
				+ professionrolename + ", power=" + power + ", vip=" + vip
				+ ", guildroleid=" + guildroleid + ", guildrolename="
				+ guildrolename + "]";
	}



	
}
