/*
 * Gives the game one object for init, listener, pay, role reports, account calls and activity
 * lifecycle; it keeps no state of its own besides the singleton. Init, listener, main-thread
 * posts, pay, role data and lifecycle calls go to SdkFacade, while login, logout, exit and switch
 * go to UserPluginManager. BelnoTecPlatform sets the listener before calling sdkInit.
 */
package com.belnotec.yegameSdk;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.a.UserPluginManager;
import com.belnotec.yegameSdk.yegame.base.SdkFacade;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * The calls a game shell makes, each handed to SdkFacade or the package-a user manager.
 */
public class BelnoTecSDK {

	private static BelnoTecSDK instance;

	/**
	 * Made on first call and never replaced, so every caller shares one instance.
	 */
	public static BelnoTecSDK getInstance() {
		if (instance == null) {
			instance = new BelnoTecSDK();
		}
		return instance;
	}

	public void sdkInit(Activity activity, boolean debug, String appid, String appKey) {
		SdkFacade.getInstance().init(activity, debug, appid, appKey);
	}

	public void setSdkListener(BelnoTecListener listener) {
		SdkFacade.getInstance().setListener(listener);
	}

	public void sdkRunOnMainThread(Runnable r) {
		SdkFacade.getInstance().runOnUiThread(r);
	}

	/**
	 * directCharge is passed on unchanged; GameConfig.pay only logs it.
	 */
	public void sdkPay(PayParams payParams, boolean directCharge) {
		SdkFacade.getInstance().pay(payParams, directCharge);
	}

	public void sdkSubmit(UserExtraData extraData) {
		SdkFacade.getInstance().submitExtraData(extraData);
	}

	/**
	 * The account calls skip SdkFacade and go to the user plugin manager.
	 */
	public void sdkLogin() {
		UserPluginManager.getInstance().login();
	}

	public void sdkLogout() {
		UserPluginManager.getInstance().logout();
	}

	public void sdkExit() {
		UserPluginManager.getInstance().exit();
	}

	public void sdkSwitch() {
		UserPluginManager.getInstance().switchLogin();
	}

	/**
	 * The lifecycle forwards do nothing in the SDK until an ActivityCallbackAdapter has been set
	 * in GameConfig.
	 */
	public void sdkonStart() {
		SdkFacade.getInstance().onStart();
	}

	public void sdkonNewIntent(Intent intent) {
		SdkFacade.getInstance().onNewIntent(intent);
	}

	public void sdkonPause() {
		SdkFacade.getInstance().onPause();
	}

	public void sdkonStop() {
		SdkFacade.getInstance().onStop();
	}

	public void sdkonRestart() {
		SdkFacade.getInstance().onRestart();
	}

	public void sdkonDestroy() {
		SdkFacade.getInstance().onDestroy();
	}

	public void sdkonResume() {
		SdkFacade.getInstance().onResume();
	}

	public void sdkonActivityResult(int requestCode, int resultCode, Intent data) {
		SdkFacade.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
