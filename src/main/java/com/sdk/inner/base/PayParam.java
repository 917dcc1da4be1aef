/*
 * Carries one pay from ControlCenter.pay to PayService.getOrderId and the pay dialog. pay fills in
 * the game's fields and the user from BaseInfo and stores the object as BaseInfo.payParam, then
 * sets orderId from the server's answer. Every field is a string kept exactly as given; nothing
 * here checks or parses it.
 */
package com.sdk.inner.base;

/**
 * The pay in progress: what the game asked for, the user, and the channel order.
 */
public class PayParam {
	/**
	 * The game's amount string, passed on unchanged; no number is parsed here.
	 */
	private String price;
	private String serverName;
	private String serverId;
	private String roleName;
	/**
	 * ControlCenter.pay fills this from the game's balance argument.
	 */
	private String roleID;
	private String roleLevel;
	private String goodsName;
	private String goodsID;
	private String extendstr;
	/**
	 * The game's own order id, as opposed to orderId, which is the channel order the server
	 * returns.
	 */
	private String cpOrder;
	/**
	 * Null when no account is logged in at pay time.
	 */
	private String userName;
	/**
	 * Set from BaseInfo.UUID, which init takes from the Android ID.
	 */
	private String uid;
	private String orderId;
	private String payUrl;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getExtendstr() {
		return extendstr;
	}

	public void setExtendstr(String extendstr) {
		this.extendstr = extendstr;
	}

	public String getCpOrder() {
		return cpOrder;
	}

	public void setCpOrder(String cpOrder) {
		this.cpOrder = cpOrder;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
