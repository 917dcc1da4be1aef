/*
 * GameConfig.onLogout calls logout after clearing the stored token.
 */
package com.belnotec.yegameSdk.yegame;

/**
 * Analytics plugin.
 */
public interface IAnalytics {
	public void logout();
}
