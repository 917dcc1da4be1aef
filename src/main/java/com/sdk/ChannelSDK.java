/*
 * Forwards each of the game's calls to the ControlCenter singleton, which does the work and
 * reports back through the ChannelListener. Set the listener with wdSetListener and run wdInital
 * before login, pay or role reports, because results go straight to that listener and the flows
 * use the context that init stores.
 */
package com.sdk;

import android.content.Context;

import com.sdk.inner.platform.ControlCenter;

/**
 * The channel SDK's public calls; ControlCenter carries them out.
 */
public class ChannelSDK {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ChannelSDK instance;

	public static ChannelSDK getInstance() {
		if (instance == null) {
			instance = new ChannelSDK();
		}
		return instance;
	}

	public void wdSetListener(ChannelListener listener) {
		ControlCenter.getInstance().setListener(listener);
	}

	public void wdInital(Context ctx, String appId, String appKey) {
		ControlCenter.getInstance().init(ctx, appId, appKey);
	}

	public void wdLogin() {
		ControlCenter.getInstance().login();
	}

	public void wdLogout() {
		ControlCenter.getInstance().logout();
	}

	public void wdPay(String amount, String zoneName, String zoneId, String roleName, String roleId, String balance,
			String itemName, String itemId, String passback, String orderId) {
		ControlCenter.getInstance().pay(amount, zoneName, zoneId, roleName, roleId, balance, itemName, itemId,
				passback, orderId);
	}

	/**
	 * Makes no server call: the listener's onIDVerification runs at once, so a listener must
	 * already be set.
	 */
	public void wdIDVerification() {
		ControlCenter.getInstance().getListener().onIDVerification();
	}

	public void wdSubExtraData(String gameState, String zoneId, String zoneName, String roleId, String roleName,
			String roleCTime, String sylevel, String extension) {
		ControlCenter.getInstance().subExtraData(gameState, zoneId, zoneName, roleId, roleName, roleCTime, sylevel,
				extension);
	}

	/**
	 * The three lifecycle hooks below follow the game activity; on resume the float menu comes
	 * back only while a session is held.
	 */
	public void onActivityResume() {
		ControlCenter.getInstance().onActivityResume();
	}

	public void onActivityPause() {
		ControlCenter.getInstance().onActivityPause();
	}

	public void onActivityDestroy() {
		ControlCenter.getInstance().onActivityDestroy();
	}
}
