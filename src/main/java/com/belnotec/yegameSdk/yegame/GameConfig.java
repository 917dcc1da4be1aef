/*
 * Keeps the SDK's state in one lazily made instance: context and activity, app id and key, the raw
 * channel info from the server and the SDKParams cut from it, the logged-in SDKToken and the last
 * PayParams. startSdk fetches channel info on a worker thread, then on the main thread initialises
 * the user and pay plugin managers and the channel ISDK. Game calls go out to those managers or
 * ServerRequests, and channel results come back through onInit, onLoginResult, onPayResult,
 * onLogout and onExit to the listener. These call the listener with no null check, so it must be
 * set first. Lifecycle calls go to the optional ActivityCallbackAdapter.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.yegame.a.PayPluginManager;
import com.belnotec.yegameSdk.yegame.a.UserPluginManager;
import com.belnotec.yegameSdk.yegame.b.AnalyticsPluginManager;
import com.belnotec.yegameSdk.yegame.impl.ChannelSdkImpl;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.verify.ServerRequests;

import org.json.JSONObject;

/**
 * The yegame SDK's core: holds the app, the activity and what the SDK server answered, drives the
 * channel through ISDK and the plugin managers, and gives channel events to the game's listener.
 */
public class GameConfig {
	/**
	 * Returned as is by getSdkVersionCode.
	 */
	private static final String SDK_VERSION_CODE = "1";

	private static GameConfig instance;

	/**
	 * Sent to the server with the channel info request: true on an emulator, by Build's plain signs.
	 */
	public boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
			|| Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
			|| "ranchu".equals(Build.HARDWARE) || Build.PRODUCT.startsWith("sdk");

	/**
	 * Read by getUdid, getChannelId, getMetaData, showToast and onConfigurationChanged, so
	 * setContext must come before any of them.
	 */
	private Context context;
	private Activity activity;
	private boolean logEnabled;
	private String appId;
	private String appKey;
	/**
	 * Raw server text from startSdk; stays null until that request returns.
	 */
	private String channelInfo;
	private SDKParams sdkParams;
	/**
	 * Set only by a successful login check and cleared on logout.
	 */
	private SDKToken sdkToken;
	/**
	 * The last order given to pay; a later pay replaces it, and getOrderID reads from it.
	 */
	private PayParams payParams;
	private BelnoTecListener listener;
	private ActivityCallbackAdapter activityCallback;
	/**
	 * Bound to the main looper when the instance is made, so posts from any thread run on the UI
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}

	public void setContext(Context ctx) {
		context = ctx;
	}

	public void setAppInfo(String appid, String appKey) {
		this.appId = appid;
		this.appKey = appKey;
	}

	public void setActivity(Activity activity, Boolean debug) {
		this.activity = activity;
		this.logEnabled = debug;
	}

	public void setListener(BelnoTecListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter adapter) {
		this.activityCallback = adapter;
	}

	/**
	 * Asks the server for the channel info off the UI thread, then starts the plugins and the
	 * channel SDK on the UI thread.
	 */
	public void startSdk() {
		// The channel info request runs off the UI thread; the plugin and channel init waits for
		// its answer.
		new Thread(new Runnable() {
			@Override
			public void run() {
				channelInfo = ServerRequests.requestChannelInfo();
				LogUtil.d("channel info:" + channelInfo);
				JSONObject data = getChannelData();
				// sdkParams stays null when the answer can't be parsed, has no "data" object, or
				// "data" has no "extension" object.
				JSONObject extension = data == null ? null : data.optJSONObject("extension");
				sdkParams = extension == null ? null : new SDKParams(extension);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Both plugin managers are initialised with the manifest channel id before
						// the channel ISDK gets the activity.
						UserPluginManager.getInstance().init(getChannelId());
						PayPluginManager.getInstance().init(getChannelId());
						getChannelSdk().init(activity);
					}
				});
			}
		}).start();
	}

	/**
	 * Parses channelInfo afresh on each call and gives null for anything the parser rejects,
	 * including a null answer.
	 */
	private JSONObject getChannelData() {
		try {
			return new JSONObject(channelInfo).optJSONObject("data");
		} catch (Exception e) {
			return null;
		}
	}

	public ISDK getChannelSdk() {
		return ChannelSdkImpl.getInstance();
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public String getChannelInfo() {
		return channelInfo;
	}

	/**
	 * Gives the same raw text as getChannelInfo.
	 */
	public String getInitResult() {
		return channelInfo;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * Needs context set; gives the device's Settings.Secure ANDROID_ID.
	 */
	public String getUdid() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The meta-data value comes back as text, so a manifest integer 1001 gives "1001" and then
	 * 1001. A missing key gives 0, and a non-numeric value makes parseInt throw.
	 */
	public int getChannelId() {
		String channelId = SDKTools.getMetaData(context, "YESDK_CHANNELID");
		return channelId == null ? 0 : Integer.parseInt(channelId);
	}

	/**
	 * Read from data.sdkChannelID in the channel info; 0 when there is no data or no such key.
	 */
	public int getSdkChannelId() {
		JSONObject data = getChannelData();
		return data == null ? 0 : data.optInt("sdkChannelID", 0);
	}

	public String getSdkVersionCode() {
		return SDK_VERSION_CODE;
	}

	public Bundle getMetaData() {
		return SDKTools.getMetaData(context);
	}

	public SDKToken getSDKToken() {
		return sdkToken;
	}

	/**
	 * Null before login and after logout; getUserId below gives the same value.
	 */
	public String getUserID() {
		return sdkToken == null ? null : sdkToken.getUserID();
	}

	public String getUserId() {
		return getUserID();
	}

	public String getSDKUserID() {
		return sdkToken == null ? null : sdkToken.getSdkUserID();
	}

	public String getOrderID() {
		return payParams == null ? null : payParams.getOrderID();
	}

	public String createOrder(OrderParams orderParams) {
		return ServerRequests.createOrder(orderParams);
	}

	public void pay(PayParams payParams, boolean directCharge) {
		LogUtil.d("pay directCharge:" + directCharge);
		// Stored before paying so onPayResult and notifyPayResult report this order's id.
		this.payParams = payParams;
		PayPluginManager.getInstance().pay(payParams);
	}

	public void share(ShareParams shareParams) {
		getChannelSdk().share(shareParams);
	}

	/**
	 * The plugin gets the data on the caller's thread, then a separate thread posts it to the
	 * server; nothing orders that post against later calls.
	 */
	public void submitExtraData(final UserExtraData extraData) {
		UserPluginManager.getInstance().submitExtraData(extraData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerRequests.submitUserInfo(extraData);
			}
		}).start();
	}

	/**
	 * Always posts, even from the main thread, so r runs later and never inline.
	 */
	public void runOnUiThread(Runnable r) {
		mainHandler.post(r);
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void callWithString(String json) {
		invokeActionWithString(json);
	}

	/**
	 * Runs the IUser method that the JSON names, with its "param" when one is given, e.g.
	 * {"method":"postGiftCode","param":"X"}.
	 */
	public void invokeActionWithString(String json) {
		// The "method" must name a public UserPluginManager method taking one String when "param"
		// is present, or none otherwise. A numeric "param" is turned into text by getString. So
		// {"method":"logout"} calls logout(). Bad JSON, a missing method or an exception the
		// method throws are all logged and dropped.
		try {
			JSONObject action = new JSONObject(json);
			String method = action.getString("method");
			if (action.has("param")) {
				UserPluginManager.class.getMethod(method, String.class).invoke(UserPluginManager.getInstance(),
						action.getString("param"));
			} else {
				UserPluginManager.class.getMethod(method).invoke(UserPluginManager.getInstance());
			}
		} catch (Exception e) {
			LogUtil.e("invokeActionWithString " + json + " failed: " + e);
		}
	}

	/**
	 * The one action without arguments: real-name verification.
	 */
	public void invokeAction() {
		UserPluginManager.getInstance().realNameRegister();
	}

	/**
	 * Rechecks the stored order when a new intent arrives.
	 */
	public void onNewIntentCheck() {
		notifyPayResult();
	}

	/**
	 * Asks the server to check the last order.
	 */
	public void notifyPayResult() {
		// Before any pay, the order id is null and null is sent.
		onPayNotify(getOrderID());
	}

	public void onPayNotify(final String payInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerRequests.notifyPayCheck(payInfo);
			}
		}).start();
	}

	public void onInit() {
		listener.onInit();
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	/**
	 * The channel login is checked by the SDK server off the UI thread; the game gets the token,
	 * or -30 when the server refuses it.
	 */
	public void onLoginResult(final String extension) {
		// verifyLogin blocks, so it runs on its own thread; the result goes to the listener on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SDKToken token = ServerRequests.verifyLogin(extension);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After a refusal the previous sdkToken stays as it was, so a user already
						// logged in keeps their ids.
						if (token.isSuc()) {
							sdkToken = token;
							listener.onLoginResult(token);
						} else {
							listener.onResult(-30, token.getMsg());
						}
					}
				});
			}
		}).start();
	}

	public void onPayResult() {
		listener.onPayResult(getOrderID());
	}

	public void onLogout() {
		// Cleared before the listener runs, so getUserID already gives null inside onLogout.
		sdkToken = null;
		AnalyticsPluginManager.getInstance().logout();
		listener.onLogout();
	}

	public void onExit() {
		listener.onExit();
	}

	/**
	 * The back key takes the same path as BelnoTecSDK.sdkExit.
	 */
	public void onBackPressed() {
		UserPluginManager.getInstance().exit();
	}

	/**
	 * This and the lifecycle forwards below do nothing until setActivityCallback has been called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	/**
	 * Takes the configuration from context's resources instead of receiving it.
	 */
	public void onConfigurationChanged() {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(context.getResources().getConfiguration());
		}
	}
}
