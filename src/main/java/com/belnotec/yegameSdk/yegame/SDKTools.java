/*
 * Holds static helpers with no state. The READ_PHONE_STATE check and request serve
 * BelnoTecPlatform's startup, and the meta-data readers serve GameConfig, PluginFactory and the
 * platform.
 */
package com.belnotec.yegameSdk.yegame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Permission and manifest meta-data helpers.
 */
public class SDKTools {

	/**
	 * checkSelfPermission exists from API 23 on.
	 */
	public static boolean isPermission(Activity activity) {
		return activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The answer comes to the activity's onRequestPermissionsResult with request code 100.
	 */
	public static void checkPermission(Activity activity) {
		activity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 100);
	}

	/**
	 * Null when the package isn't found or the manifest has no meta-data.
	 */
	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Numeric values come back as their text.
	 */
	public static String getMetaData(Context context, String name) {
		// A key with an integer value 5 gives "5"; a missing key or missing meta-data gives null.
		Bundle metaData = getMetaData(context);
		Object value = metaData == null ? null : metaData.get(name);
		return value == null ? null : value.toString();
	}
}
