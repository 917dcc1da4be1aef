package com.belnotec.yegameSdk;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;

/**
 * SDK events for the game: results and errors, init, login, pay, logout and exit.
 */
public interface BelnoTecListener {
	public void onResult(int code, String msg);

	public void onInit();

	public void onLoginResult(SDKToken token);

	public void onPayResult(String data);

	public void onLogout();

	public void onExit();
}
