package com.solsavio.mobile.webui.activity;

/**
 * Role info the H5 page passes to playerInfo, handed on to GrAPI.grSetGamePlayerInfo.
 */
public class GamePlayerInfo {
	/**
	 * All four fields stay null until their setters are called.
	 */
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
