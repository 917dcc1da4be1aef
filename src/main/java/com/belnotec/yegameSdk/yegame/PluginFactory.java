package com.belnotec.yegameSdk.yegame;

import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

/**
 * Makes the plugin that the manifest meta-data names for a plugin type (1 user, 2 pay), or gives
 * null when none is named or it can't be made.
 */
public class PluginFactory {

	private static PluginFactory instance;

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public Object initPlugin(int type) {
		Bundle metaData = GameConfig.getInstance().getMetaData();
		String className = metaData == null ? null : metaData.getString(type == 1 ? "YESDK_USER_PLUGIN" : "YESDK_PAY_PLUGIN");
		if (className == null) {
			return null;
		}
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			LogUtil.e("plugin " + className + " not made: " + e);
			return null;
		}
	}
}
