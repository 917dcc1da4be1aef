/*
 * Acts as the user plugin when none is configured: each call goes straight to the channel ISDK
 * given at construction, and isSupportMethod answers from a fixed name list. The sdk must be
 * non-null, since every method calls it without a check.
 */
package com.belnotec.yegameSdk.yegame.impl;

import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

import java.util.Arrays;
import java.util.List;

/**
 * The user plugin used when a channel brings none: every call goes to the channel's ISDK.
 */
public class DefaultUser implements IUser {
	/**
	 * The account calls that the channel SDK carries out.
	 */
	private static final List<String> SUPPORTED = Arrays.asList("login", "logout", "switchLogin",
			"submitExtraData", "realNameRegister", "exit");

	private ISDK sdk;

	public DefaultUser(ISDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void submitExtraData(UserExtraData userExtraData) {
		// The plugin name submitExtraData maps to the ISDK name submitExtendData.
		sdk.submitExtendData(userExtraData);
	}

	@Override
	public boolean isSupportMethod(String method) {
		return SUPPORTED.contains(method);
	}

	@Override
	public void login() {
		sdk.login();
	}

	@Override
	public void loginCustom(String flag) {
		// The flag is passed on as the custom login value.
		sdk.loginCustom(flag);
	}

	@Override
	public void switchLogin() {
		sdk.switchLogin();
	}

	@Override
	public void postGiftCode(String giftCode) {
		sdk.postGiftCode(giftCode);
	}

	@Override
	public void logout() {
		sdk.logout();
	}

	@Override
	public void realNameRegister() {
		sdk.realNameRegister();
	}

	@Override
	public void exit() {
		sdk.exit();
	}

	@Override
	public void queryAntiAddiction() {
		sdk.queryAntiAddiction();
	}
}
