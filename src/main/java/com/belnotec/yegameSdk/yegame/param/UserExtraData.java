/*
 * A mutable bean for the role data a game reports. BelnoTecPlatform.submitData fills it, and
 * GameConfig.submitExtraData gives it both to the user plugin and to the server request.
 */
package com.belnotec.yegameSdk.yegame.param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The role data a game reports; toString gives it as JSON.
 */
public class UserExtraData {
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * Kept as text here, while PayParams keeps roleLevel as an int.
	 */
	private String roleLevel;
	/**
	 * Has no getter, so it is seen only through toString; optInt makes it 0 when the script sends
	 * no roleCreateTime.
	 */
	private int roleCTime;
	private String payLevel;
	/**
	 * An int here, while PayParams keeps serverID as text.
	 */
	private int serverID;
	private String serverName;
	private String extension;
	/**
	 * Has no getter and is not set by BelnoTecPlatform, so it stays null there.
	 */
	private String userID;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleCTime(int roleCTime) {
		this.roleCTime = roleCTime;
	}

	public String getPayLevel() {
		return payLevel;
	}

	public void setPayLevel(String payLevel) {
		this.payLevel = payLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * A HashMap carries the fields, so their key order in the JSON is not fixed.
	 */
	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dataType", dataType);
		map.put("roleID", roleID);
		map.put("roleName", roleName);
		map.put("roleLevel", roleLevel);
		map.put("roleCTime", roleCTime);
		map.put("payLevel", payLevel);
		map.put("serverID", serverID);
		map.put("serverName", serverName);
		map.put("extension", extension);
		map.put("userID", userID);
		return new JSONObject(map).toString();
	}
}
