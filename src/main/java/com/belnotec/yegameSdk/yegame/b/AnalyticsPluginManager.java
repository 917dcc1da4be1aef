/*
 * Keeps one shared analytics plugin and passes logout on to it. When analyticsPlugin is null,
 * logout logs nothing and returns without effect.
 */
package com.belnotec.yegameSdk.yegame.b;

import com.belnotec.yegameSdk.yegame.IAnalytics;
import com.belnotec.yegameSdk.yegame.log.LogUtil;

public class AnalyticsPluginManager {
	private IAnalytics analyticsPlugin;

	private static AnalyticsPluginManager instance = null;

	private AnalyticsPluginManager() {

	}

	public static AnalyticsPluginManager getInstance() {
		if (instance == null)
			instance = new AnalyticsPluginManager();
		return instance;
	}

	public void logout() {
		if (analyticsPlugin == null)
			return;
		LogUtil.d("plgAnalytics logout");
		analyticsPlugin.logout();
	}
}
