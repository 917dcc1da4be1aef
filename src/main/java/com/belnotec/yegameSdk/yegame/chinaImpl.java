/*
 * Gives channel implementations a narrow view of the GameConfig singleton. Every method calls the
 * GameConfig method of the same name with the same arguments and returns its result. The
 * GameConfig reference is taken once, in the private constructor, the first time getInstance runs.
 * ChannelSdkImpl uses this path to report init, login, logout, pay, exit and error events back to
 * the SDK core, and to read channel info.
 */
package com.belnotec.yegameSdk.yegame;

import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;

public class chinaImpl {

	/**
	 * Captured on first construction and never reassigned, so every later call reaches the
	 * GameConfig instance that existed at that moment.
	 */
	private GameConfig sdk;
	private static chinaImpl instance;

	public static chinaImpl getInstance() {
		if (instance == null) {
			instance = new chinaImpl();
		}
		return instance;
	}

	private chinaImpl() {
		sdk = GameConfig.getInstance();
	}

	public String getChannelInfo() {
		return sdk.getChannelInfo();
	}

	public SDKParams getSDKParams() {
		return sdk.getSDKParams();
	}

	public void showToast(final String msg) {
		sdk.showToast(msg);
	}

	public String getOrderID() {
		return sdk.getOrderID();
	}

	public void onInit() {
		sdk.onInit();
	}

	public SDKToken getSDKToken() {
		return sdk.getSDKToken();
	}

	public String getUserID() {
		return sdk.getUserID();
	}

	public Bundle getMetaData() {
		return sdk.getMetaData();
	}

	public void onPayNotify(String payInfo) {
		sdk.onPayNotify(payInfo);
	}

	public void onPayResult() {
		sdk.onPayResult();
	}

	public void onLogout() {
		sdk.onLogout();
	}

	/**
	 * code and msg go to GameConfig unchanged; translating channel codes into SDK codes happens
	 * before this call, in ChannelSdkImpl.
	 */
	public void onResult(int code, String msg) {
		sdk.onResult(code, msg);
	}

	public void onExit() {
		sdk.onExit();
	}

	public void onLoginResult(String extension) {
		sdk.onLoginResult(extension);
	}

	public void setActivityCallback(ActivityCallbackAdapter adapter) {
		sdk.setActivityCallback(adapter);
	}

	public String getSDKUserID() {
		return sdk.getSDKUserID();
	}
}
