package com.sdk;

import com.sdk.inner.base.LoginResult;

/**
 * What the channel SDK reports to the game SDK. Codes given to onResult: -1 init, -2 login, -3 pay,
 * -4 real-name failures.
 */
public interface ChannelListener {
	public void onEnterGameResult();

	public void onIDVerification();

	public void onInit();

	public void onLoginResult(LoginResult loginResult);

	public void onLogout();

	public void onPayResult(String orderId);

	public void onResult(int code, String msg);
}
