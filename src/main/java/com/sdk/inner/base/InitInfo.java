package com.sdk.inner.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sdk.inner.platform.ControlCenter;

/**
 * The device and channel fields the channel SDK reports to its server.
 */
public class InitInfo {
	private static InitInfo instance;

	public static InitInfo getInstance() {
		if (instance == null) {
			instance = new InitInfo();
		}
		return instance;
	}

	/**
	 * The decrypted channel; nothing here decrypts one, so there is none.
	 */
	public String getChannel_ID() {
		return null;
	}

	public String getLogicChannel() {
		return getMetaData("YESDK_CHANNELID");
	}

	public String getU8OldChannel() {
		return getMetaData("U8_CHANNELID");
	}

	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	private String getMetaData(String name) {
		try {
			Context ctx = ControlCenter.getInstance().getmContext();
			Object value = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
