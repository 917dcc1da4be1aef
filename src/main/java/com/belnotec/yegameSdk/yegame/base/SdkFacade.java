/*
 * Gives the game one entry point to the SDK: nearly every method passes straight on to the
 * GameConfig singleton. isExitSupported and logout instead go to the user manager in package a.
 * init must run first: it stores the context and app credentials, then the activity and debug
 * flag, and then starts the SDK. The lifecycle methods (onStart through onConfigurationChanged)
 * are meant to be called from the host activity's matching callbacks.
 */
package com.belnotec.yegameSdk.yegame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.yegame.a.UserPluginManager;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

public class SdkFacade {

	private static SdkFacade instance;

	private SdkFacade() {

	}

	public static SdkFacade getInstance() {
		if (instance == null) {
			instance = new SdkFacade();
		}
		return instance;
	}

	/**
	 * Context and app id/key go into GameConfig before setActivity and startSdk run in init, so
	 * startup can read them.
	 */
	private void initSdk(Context ctx, String appid, String appKey) {
		GameConfig.getInstance().setContext(ctx);
		GameConfig.getInstance().setAppInfo(appid, appKey);
	}

	public String createOrder(OrderParams orderParams) {
		return GameConfig.getInstance().createOrder(orderParams);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GameConfig.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The order matters: initSdk, then setActivity, then startSdk. Starting the SDK before the
	 * context and credentials are set would leave GameConfig without them.
	 */
	public void init(Activity context, Boolean debug, final String appid, final String appKey) {
		initSdk(context, appid, appKey);
		GameConfig.getInstance().setActivity(context, debug);
		GameConfig.getInstance().startSdk();
	}

	public void onNewIntent(Intent intent) {
		GameConfig.getInstance().onNewIntent(intent);
	}

	public void setListener(BelnoTecListener listener) {
		GameConfig.getInstance().setListener(listener);
	}

	/**
	 * directCharge is passed on unchanged; its meaning is decided inside GameConfig.pay.
	 */
	public void pay(PayParams payParams, boolean directCharge) {
		GameConfig.getInstance().pay(payParams, directCharge);
	}

	public void share(ShareParams shareParams) {
		GameConfig.getInstance().share(shareParams);
	}

	public void submitExtraData(UserExtraData extraData) {
		GameConfig.getInstance().submitExtraData(extraData);
	}

	public void runOnUiThread(Runnable r) {
		GameConfig.getInstance().runOnUiThread(r);
	}

	public void callWithString(String json) {
		GameConfig.getInstance().callWithString(json);
	}

	public void invokeAction() {
		GameConfig.getInstance().invokeAction();
	}

	public void invokeActionWithString(String json) {
		GameConfig.getInstance().invokeActionWithString(json);
	}

	public void onResume() {
		GameConfig.getInstance().onResume();
	}

	public void onPause() {
		GameConfig.getInstance().onPause();
	}

	/**
	 * Asks the package-a user plugin whether it supports "exit". The answer is false if that
	 * manager has not been initialised yet.
	 */
	public boolean isExitSupported() {
		return UserPluginManager.getInstance().isSupportMethod("exit");
	}

	public void onStart() {
		GameConfig.getInstance().onStart();
	}

	public void onStop() {
		GameConfig.getInstance().onStop();
	}

	public void onDestroy() {
		GameConfig.getInstance().onDestroy();
	}

	public void onRestart() {
		GameConfig.getInstance().onRestart();
	}

	public void onBackPressed() {
		GameConfig.getInstance().onBackPressed();
	}

	/**
	 * No Configuration object is passed on; GameConfig's onConfigurationChanged takes no arguments
	 * here.
	 */
	public void onConfigurationChanged() {
		GameConfig.getInstance().onConfigurationChanged();
	}

	public void logout() {
		UserPluginManager.getInstance().exit();
	}

	public void onNewIntentCheck() {
		GameConfig.getInstance().onNewIntentCheck();
	}

	/**
	 * Goes to GameConfig.notifyPayResult, not to the onPayResult method that channel code reaches
	 * through chinaImpl.
	 */
	public void onPayResult() {
		GameConfig.getInstance().notifyPayResult();
	}
}
