package com.belnotec.yegameSdk.yegame.param;

import org.json.JSONObject;

/**
 * The SDK's parameters that the server gave at init (the channel info's extension).
 */
public class SDKParams {
	private final JSONObject params;

	public SDKParams(JSONObject params) {
		this.params = params;
	}

	public String getString(String key) {
		return params.optString(key, null);
	}
}
