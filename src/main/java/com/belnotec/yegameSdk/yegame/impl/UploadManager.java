/*
 * Receives account and payment events from ChannelSdkImpl: init, register, login, logout, pay and
 * data type 2. Each one is routed by the platform channel name in ControlCenter's base info, which
 * is compared with exact, case-sensitive equals against channelGdt and channelJuliang. Apart from
 * init, the methods read the channel name from ControlCenter again on every call rather than
 * keeping the BaseInfo passed to init.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;

public class UploadManager {

	private static UploadManager instance = null;

	/**
	 * Public, non-final fields, so the names the routing compares against can be changed at
	 * runtime through the shared instance.
	 */
	public String channelJuliang = "juliang";
	public String channelStudio = "asgardstudio";
	public String channelGdt = "gdt";

	private UploadManager() {
	}

	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	public void onContextReady(Context ctx) {
	}

	public void init(Context context, BaseInfo baseInfo) {
		// The log runs before the empty check, so a null channel is logged as "null"; baseInfo
		// itself must not be null.
		LogUtil.i("uploadmanager init " + baseInfo.platformChannel);
		// TextUtils.isEmpty treats both null and "" as empty, so init returns before any
		// comparison in either case.
		if (TextUtils.isEmpty(baseInfo.platformChannel)) {
			return;
		}
		if (baseInfo.platformChannel.equals(channelGdt)) {
		} else if (baseInfo.platformChannel.equals(channelJuliang)) {
		} 
	}

	public void onPay(PayParams payParams) {
		// This call runs when the channel's onPayResult fires. payParams is whatever
		// ChannelSdkImpl last stored and may be null if pay was never called.
		if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelGdt)) {
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelJuliang)) {
		} 
		LogUtil.i("uploadmanager pay");
	}

	/**
	 * Called only for data type "2", with the same string arguments that were sent to the channel
	 * SDK.
	 */
	public void onSubmitExtraData(String gameState, String zoneId,
			String zoneName, String roleId, String roleName, String roleCTime,
			String sylevel, String extension) {
		if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelGdt)) {
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelJuliang)) {
		}
	}

	public void onRegister() {
		LogUtil.i("uploadmanager register");
		if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelGdt)) {
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelJuliang)) {
		} 
	}

	public void onLogin() {
		LogUtil.i("uploadmanager login:"
				+ ControlCenter.getInstance().getBaseInfo().platformChannel);
		if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelGdt)) {
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelJuliang)) {
		}
	}

	public void onLogout() {
		// Only onLogout checks for a null channel name before comparing; in that case it returns
		// without doing anything.
		if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
			return;
		}
		if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelGdt)) {

		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel
				.equals(channelJuliang)) {
		}
	}
}
