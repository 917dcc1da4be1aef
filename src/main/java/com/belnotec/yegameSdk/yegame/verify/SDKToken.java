package com.belnotec.yegameSdk.yegame.verify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK server's answer to a login check: the user's ids and token, or the reason it was
 * refused. toString gives it as JSON.
 */
public class SDKToken {
	private boolean suc;
	private String msg;
	private String userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;

	/**
	 * No answer, or one that could not be read.
	 */
	public SDKToken() {
		this("验证失败");
	}

	/**
	 * Refused with the server's message.
	 */
	public SDKToken(String msg) {
		this.suc = false;
		this.msg = msg;
	}

	public SDKToken(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
		this.suc = true;
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getMsg() {
		return msg;
	}

	public String getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("suc", suc);
		map.put("msg", msg);
		map.put("userID", userID);
		map.put("sdkUserID", sdkUserID);
		map.put("username", username);
		map.put("sdkUsername", sdkUsername);
		map.put("token", token);
		map.put("extension", extension);
		return new JSONObject(map).toString();
	}
}
