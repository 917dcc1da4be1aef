package com.sdk.inner.log;

import android.util.Log;

/**
 * The channel SDK's log, under the tag "gameSDK".
 */
public class LogUtil {
	private static final String TAG = "gameSDK";

	public static void e(String log) {
		Log.e(TAG, log);
	}

	public static void i(String log) {
		Log.i(TAG, log);
	}

	public static void d(String log) {
		Log.d(TAG, log);
	}
}
