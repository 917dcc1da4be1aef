package com.belnotec.yegameSdk.yegame.utils;

import com.sdk.inner.net.HttpConnectionUtil;

import java.util.Map;

/**
 * Form POST to the SDK server; gives the answer's body, or null when there is none.
 */
public class HttpUtil {

	public static String request(String url, Map<String, String> params) {
		return HttpConnectionUtil.getHttp().postRequset(url, params);
	}
}
