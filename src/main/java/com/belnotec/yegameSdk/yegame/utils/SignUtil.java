package com.belnotec.yegameSdk.yegame.utils;

import com.sdk.inner.utils.CommonFunctionUtils;

/**
 * Request signs: the MD5 of the text, in hex.
 */
public class SignUtil {

	public static String sign(String text) {
		return CommonFunctionUtils.md5(text);
	}
}
