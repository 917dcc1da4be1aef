/*
 * Contract a platform SDK implements so GameSDKProxy can forward account, payment and lifecycle
 * calls to it; string arguments are JSON or config text passed through from the script layer
 * unchanged.
 */
package com.bririrex.sdk;

import android.content.Intent;

public interface SdkPlatform {
	/**
	 * Called from GameSDKProxy.onCreate before any other method.
	 */
	public void attachActivity(final GameActivity activity);
	public void setPayCallbackUrl(String payCbUrl);
	public void initSdk(String initJson);
	public void login(String platCfg);
	public void showAccountCenter(String platCfg);
	public void logout(String platCfg);

	public void submitData(String userJson);
	public void pay(String orderJson);

	public void exitGame();

	public void restart();

	public void resume();

	public void pause();

	public void start();

	public void stop();

	public void destroy();
	public boolean isReady();
	
	public void handleNewIntent(Intent intent);

	public void handleActivityResult(int requestCode, int resultCode, Intent data);
	public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public void handleBackPressed(String params);
}
