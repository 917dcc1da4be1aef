/*
 * Connects the script bridge GameSDKProxy to the yegame SDK. Script calls arrive as JSON strings,
 * are parsed into PayParams or UserExtraData and are passed to BelnoTecSDK, and each SDK event
 * comes back as a GameSDKProxy call through the listener set in startSdk. Startup depends on the
 * phone-state permission: initSdk starts at once when it is held and otherwise requests it, and
 * handlePermissionsResult then starts the SDK or finishes the activity. attachActivity must come
 * first, since startup, exit and the permission path all use the activity.
 */
package com.bririrex.sdk;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.base.SdkFacade;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store SDK behind GameSDKProxy: the yegame SDK, driven as WebViewActivity drives it, with
 * every SDK event given back to the script.
 */
public class BelnoTecPlatform implements SdkPlatform {
	private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();
	private GameActivity activity;
	/**
	 * Used as the pay extension when an order has no "ext"; empty until setPayCallbackUrl.
	 */
	private String payCbUrl = "";
	/**
	 * Turns true only when the SDK reports onInit and never goes back to false.
	 */
	private boolean ready = false;

	@Override
	public void attachActivity(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setPayCallbackUrl(String payCbUrl) {
		this.payCbUrl = payCbUrl;
	}

	@Override
	public void initSdk(String initJson) {
		// A request made here is answered in handlePermissionsResult with request code 100.
		if (SDKTools.isPermission(activity)) {
			startSdk();
		} else {
			SDKTools.checkPermission(activity);
		}
	}

	private void startSdk() {
		// The listener is set before sdkInit, so it is in place for any event init raises.
		sdk.setSdkListener(new BelnoTecListener() {
			@Override
			public void onResult(int code, String msg) {
				// Code -10 goes to the script as an init result, not as a general onResult.
				if (code == -10) {
					GameSDKProxy.onInitSDKResult(code);
					return;
				}
				try {
					// Other codes go as JSON, e.g. a refused login gives {"code":-30,"msg":"…"}
					// with the server's message.
					GameSDKProxy.callCCFunctionWithString("onResult", new JSONObject().put("code", code).put("msg", msg).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onInit() {
				ready = true;
				GameSDKProxy.onInitSDKResult(0);
			}

			@Override
			public void onLoginResult(SDKToken token) {
				// The script gets the whole token as JSON, including suc, userID, sdkUserID and
				// token.
				GameSDKProxy.onLoginResult(token.toString());
			}

			@Override
			public void onPayResult(String data) {
				try {
					// The order id comes from the stored PayParams, so the script sees e.g.
					// {"code":0,"orderId":"A1"}.
					GameSDKProxy.callCCFunctionWithString("onPayResult", new JSONObject().put("code", 0).put("orderId", data).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLogout() {
				GameSDKProxy.onLogoutResult(0);
			}

			@Override
			public void onExit() {
				GameSDKProxy.onExitGameResult(0);
				// The activity is finished right after the script is told of the exit.
				activity.finish();
			}
		});
		// Debug logging is always on here; the app id and key come from the YESDK_APPID and
		// YESDK_APPKEY meta-data, and a missing key gives null.
		sdk.sdkInit(activity, true, SDKTools.getMetaData(activity, "YESDK_APPID"),
				SDKTools.getMetaData(activity, "YESDK_APPKEY"));
	}

	@Override
	public void login(String platCfg) {
		sdk.sdkLogin();
	}

	@Override
	public void showAccountCenter(String platCfg) {
		// Goes straight to the channel ISDK, past the user plugin manager.
		GameConfig.getInstance().getChannelSdk().showAccountCenter();
	}

	@Override
	public void logout(String platCfg) {
		sdk.sdkLogout();
	}

	/**
	 * userJson: dataType, roleId, roleName, roleLevel, roleCreateTime, serverId, serverName.
	 */
	@Override
	public void submitData(String userJson) {
		try {
			JSONObject user = new JSONObject(userJson);
			UserExtraData userExtraData = new UserExtraData();
			// A missing required key or a wrong type throws JSONException, so nothing is submitted
			// and the error is only printed.
			userExtraData.setDataType(user.getInt("dataType"));
			userExtraData.setRoleID(user.getString("roleId"));
			userExtraData.setRoleName(user.getString("roleName"));
			userExtraData.setRoleLevel(user.getString("roleLevel"));
			userExtraData.setRoleCTime(user.optInt("roleCreateTime"));
			// payLevel is always "0" and the extension always empty for script reports.
			userExtraData.setPayLevel("0");
			userExtraData.setServerID(user.getInt("serverId"));
			userExtraData.setServerName(user.getString("serverName"));
			userExtraData.setExtension("");
			sdk.sdkSubmit(userExtraData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * orderJson: price, serverId, serverName, roleId, roleName, roleLevel, productId, productName,
	 * orderId and ext; without ext the pay callback URL goes as the extension.
	 */
	@Override
	public void pay(String orderJson) {
		try {
			JSONObject order = new JSONObject(orderJson);
			PayParams payParams = new PayParams();
			// Ratio and buy count are fixed at 1 for every script order.
			payParams.setRatio(1);
			payParams.setProductID(order.getString("productId"));
			payParams.setProductName(order.getString("productName"));
			payParams.setPrice(order.getInt("price"));
			payParams.setBuyNum(1);
			payParams.setRoleID(order.getString("roleId"));
			payParams.setRoleName(order.getString("roleName"));
			// A missing "roleLevel" becomes 0, while a missing required key drops the whole pay
			// with only a printed error.
			payParams.setRoleLevel(order.optInt("roleLevel"));
			payParams.setServerID(order.getString("serverId"));
			payParams.setServerName(order.getString("serverName"));
			// With {"ext":"x"} the extension is "x"; without "ext" it is payCbUrl, which is empty
			// until setPayCallbackUrl.
			payParams.setExtension(order.optString("ext", payCbUrl));
			payParams.setOrderID(order.getString("orderId"));
			// directCharge is always true from the script.
			sdk.sdkPay(payParams, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exitGame() {
		sdk.sdkExit();
	}

	@Override
	public void restart() {
		sdk.sdkonRestart();
	}

	@Override
	public void resume() {
		sdk.sdkonResume();
	}

	@Override
	public void pause() {
		sdk.sdkonPause();
	}

	@Override
	public void start() {
		sdk.sdkonStart();
	}

	@Override
	public void stop() {
		sdk.sdkonStop();
	}

	@Override
	public void destroy() {
		sdk.sdkonDestroy();
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void handleNewIntent(Intent intent) {
		sdk.sdkonNewIntent(intent);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.sdkonActivityResult(requestCode, resultCode, data);
	}

	/**
	 * As WebViewActivity: the SDK starts once the phone permission is granted, and the game ends
	 * when it is refused.
	 */
	@Override
	public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes, or an empty result array from a cancelled request, are ignored, and
		// the SDK stays unstarted.
		if (requestCode == 100 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startSdk();
			} else {
				activity.finish();
			}
		}
	}

	@Override
	public void handleBackPressed(String params) {
		// Hands the back key to SdkFacade; the params string is not read.
		SdkFacade.getInstance().onBackPressed();
	}
}
