/*
 * A mutable bean that BelnoTecPlatform.pay fills from the script's order JSON and GameConfig.pay
 * stores and hands to the pay plugin. Only orderID is read back within the SDK, through
 * GameConfig.getOrderID.
 */
package com.belnotec.yegameSdk.yegame.param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the game pays for; toString gives it as JSON.
 */
public class PayParams {
	private String productID;
	private String productName;
	/**
	 * Set from the order JSON's integer "price"; it is stored with no conversion.
	 */
	private int price;
	private int buyNum;
	/**
	 * Has no getter, so it is seen only through toString; BelnoTecPlatform always sets 1.
	 */
	private int ratio;
	private String roleID;
	private String roleName;
	/**
	 * Kept as an int here, unlike UserExtraData, where roleLevel is text.
	 */
	private int roleLevel;
	/**
	 * Kept as text here, unlike UserExtraData, where serverID is an int.
	 */
	private String serverID;
	private String serverName;
	/**
	 * Has only a setter and is seen only through toString; BelnoTecPlatform puts the order's "ext"
	 * here or the pay callback URL.
	 */
	private String extension;
	/**
	 * GameConfig reports this id to the game in onPayResult and sends it to the server in
	 * notifyPayResult.
	 */
	private String orderID;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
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

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	/**
	 * A HashMap carries the fields, so their key order in the JSON is not fixed.
	 */
	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("productID", productID);
		map.put("productName", productName);
		map.put("price", price);
		map.put("buyNum", buyNum);
		map.put("ratio", ratio);
		map.put("roleID", roleID);
		map.put("roleName", roleName);
		map.put("roleLevel", roleLevel);
		map.put("serverID", serverID);
		map.put("serverName", serverName);
		map.put("extension", extension);
		map.put("orderID", orderID);
		return new JSONObject(map).toString();
	}
}
