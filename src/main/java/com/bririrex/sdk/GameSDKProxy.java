/*
 * Static bridge between the game's script layer, the host GameActivity and the SdkPlatform set by
 * onCreate. Calls from script are posted to the UI thread and passed to the platform. Results go
 * back to script as a JavaScript call run on the GL thread, queued until the activity is resumed.
 * Lifecycle methods pass straight to the platform on the caller's thread. onCreate must run first,
 * since the other methods read the static activity or sdkPlat fields.
 */
package com.bririrex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKProxy {
	public static final String TAG = "GameSDKProxy";
	private static SdkPlatform sdkPlat;
	private static GameActivity activity;

	/**
	 * Runs at once on the GL thread while the activity is resumed; otherwise adds to
	 * GameActivity's queue, which onResume drains.
	 */
	public static void addRunable(Runnable r) {
		if (activity.isResumed) {
			activity.runOnGLThread(r);
		} else {
			synchronized (GameActivity.pendingRunnables) {
				GameActivity.pendingRunnables.add(r);
			}
		}
	}

	public static void callCCFunctionWithString(String funName, String param) {
		// param is inserted as a raw script expression, so it must be valid JavaScript such as
		// JSON text, and funName must not contain a single quote. Example: "onInitResult" with
		// {"code":0} gives cc.shalou.Java2CCCallback('onInitResult',{"code":0});
		final String script = "cc.shalou.Java2CCCallback('" + funName + "'," + param + ");";
		addRunable(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}

	/**
	 * 平台就绪时构造屏幕方向数据，目前不会发送给脚本层
	 */
	public static void changeOrientation(int type) {
		// Nothing happens until the platform reports ready.
		if (!sdkPlat.isReady()) {
			return;
		}
		try {
			JSONObject pJson = new JSONObject();
			pJson.put("code", 0);
			pJson.put("orientation", type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public static void copyToClipboard(final String text) {
		activity.runOnUiThread(new Runnable() {

			@SuppressWarnings("deprecation")
			@SuppressLint({ "ServiceCast", "NewApi" })
			@Override
			public void run() {
				// Before Honeycomb only the older text clipboard exists; later releases store a
				// plain-text ClipData with an empty label.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(text);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData cd = ClipData.newPlainText("", text);
					clipboard.setPrimaryClip(cd);
				}
			}
		});
	}

	public static void exitGame(String args) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.exitGame();
			}
		});
	}

	public static String getPlatConfig(String param1) {
		return activity.getPlatConfig();
	}

	public static void initSDK(final String initJson) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.initSdk(initJson);
			}
		});
	}

	public static void loadPhoneInfo(String param) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Display metrics are loaded first because getResolution reads the fields this
				// fills.
				DeviceInfo.loadDisplayMetrics(activity.getContext());
				JSONObject infoJson = new JSONObject();
				try {
					// Both "imei" and "deviceId" carry the Android ID.
					infoJson.put("imei", DeviceInfo.getAndroidId(activity));
					infoJson.put("deviceId", DeviceInfo.getAndroidId(activity));
					infoJson.put("mac", DeviceInfo.getMacAddress(activity));
					infoJson.put("resolution", DeviceInfo.getResolution(activity));
					infoJson.put("os", "android");
					infoJson.put("osVersion", Build.VERSION.RELEASE);
					infoJson.put("model", Build.MODEL);
					infoJson.put("telecomOper", DeviceInfo.getSimOperator(activity));
					infoJson.put("network", DeviceInfo.getNetworkName(activity));
					infoJson.put("density", DeviceInfo.getDensity(activity));
					// The object's JSON text becomes the script argument, delivered on the GL
					// thread after this UI-thread work.
					callCCFunctionWithString("onPhoneInfoResult", infoJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void login(final String platCfg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.login(platCfg);
			}
		});
	}

	public static void logout(final String platCfg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.logout(platCfg);
			}
		});
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		sdkPlat.handleActivityResult(requestCode, resultCode, data);
	}

	public static void onBackPressed() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The platform always receives an empty string here.
				sdkPlat.handleBackPressed("");
			}
		});
	}

	/**
	 * Must be called before any other method here; attachActivity gets the activity only after
	 * both fields are set.
	 */
	public static void onCreate(GameActivity activity, SdkPlatform sdkPlat) {
		GameSDKProxy.activity = activity;
		GameSDKProxy.sdkPlat = sdkPlat;
		GameSDKProxy.sdkPlat.attachActivity(activity);
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
		sdkPlat.destroy();
	}

	public static void onExitGameResult(int errCode) {
		try {
			JSONObject pJson = new JSONObject();
			pJson.put("code", errCode);
			pJson.put("msg", "游戏完全退出");
			callCCFunctionWithString("onEixtResult", pJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onInitSDKResult(int code) {
		try {
			JSONObject pJson = new JSONObject();
			pJson.put("code", code);
			callCCFunctionWithString("onInitResult", pJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onLoginResult(String userJson) {
		// userJson is passed as is, so it must already be JSON text; a null argument throws here.
		callCCFunctionWithString("onLoginResult", userJson.toString());
	}

	public static void onLogoutResult(int errCode) {
		try {
			JSONObject pJson = new JSONObject();
			pJson.put("code", errCode);
			pJson.put("msg", "退出登录");
			callCCFunctionWithString("onLogoutResult", pJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		sdkPlat.handleNewIntent(intent);
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
		sdkPlat.pause();

	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		sdkPlat.handlePermissionsResult(requestCode, permissions, grantResults);
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
		sdkPlat.restart();
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResumeSDK");
		sdkPlat.resume();
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
		sdkPlat.start();
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
		sdkPlat.stop();
	}

	public static void pay(final String orderJson) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.pay(orderJson);
			}
		});
	}

	public static void setPayCbUrl(String payCbUrl) {
		// Unlike the script-facing calls above, this runs on the caller's thread.
		sdkPlat.setPayCallbackUrl(payCbUrl);

	}

	public static void showAccountCenter(final String platCfg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.showAccountCenter(platCfg);
			}
		});
	}

	public static void submitData(final String userJson) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPlat.submitData(userJson);
			}
		});
	}
}
