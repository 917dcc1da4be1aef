package com.sdk.inner.net;

import org.json.JSONObject;

/**
 * A server answer: state (code 1 for success, msg) and data.
 */
public class HttpResultData {
	public JSONObject state;
	public JSONObject data;

	public boolean isSuccess() {
		return state != null && state.optInt("code") == 1;
	}

	/**
	 * The server's message, or one saying that no answer came.
	 */
	public String getMsg() {
		return state == null ? "连接服务器失败" : state.optString("msg");
	}

	@Override
	public String toString() {
		return "{\"state\":" + state + ",\"data\":" + data + "}";
	}
}
