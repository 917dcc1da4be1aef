/*
 * Drives the Cocos activity through the static GameSDKProxy calls that the game's script would
 * make. It reads the answers back from the log under the bridge's tag, where each callback script
 * is recorded. Most tests grant the phone permission, start the activity and init the SDK, then
 * act. They wait until the expected callback script appears, since server calls run off the main
 * thread. The other tests cover the permission request, callbacks held while paused, device info,
 * the clipboard, network names and the pay callback address.
 */
package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.bririrex.sdk.DeviceInfo;
import com.bririrex.sdk.GameSDKProxy;
import com.sdk.inner.ui.pay.PayDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Cocos shell, driven through GameSDKProxy as the game's script drives it.
 */
public class CocosShellTest extends SdkTestBase {
	/**
	 * An order as the script sends it: price 6 and order id cp-9, which the pay test looks for in
	 * the server request and in the callback.
	 */
	private static final String ORDER = "{\"price\":6,\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\","
			+ "\"roleName\":\"hero\",\"roleLevel\":3,\"productId\":\"p1\",\"productName\":\"gem\",\"orderId\":\"cp-9\"}";

	private ActivityController<AppActivity> controller;

	private AppActivity startGame() {
		// setup() runs create, start and resume, so the activity can take calls at once.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		return controller.get();
	}

	private AppActivity startGameWithSdk() throws Exception {
		// The permission is granted first so that initSDK goes straight to the server;
		// initWaitsForThePhonePermission covers the path without it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AppActivity activity = startGame();
		GameSDKProxy.initSDK("{}");
		waitForScript("cc.shalou.Java2CCCallback('onInitResult',{\"code\":0});");
		return activity;
	}

	private static List<String> scripts() {
		List<String> scripts = new ArrayList<String>();
		// The bridge's scripts are logged under its tag, so this list is the scripts sent, oldest
		// first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
			scripts.add(item.msg);
		}
		return scripts;
	}

	/** Waits for a script that starts with the text, and gives the last such. */
	private String waitForScript(final String start) throws Exception {
		final String[] found = new String[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (String script : scripts()) {
					// Scanning goes on to the end, so the last matching script is the one
					// returned.
					if (script.startsWith(start)) {
						found[0] = script;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	@Test
	public void startStoresTheAppVersionGivesThePlatConfigAndReplaysQueuedCallbacks() throws Exception {
		startGame();
		// Starting the activity alone stores the app version and makes the platform config
		// readable, before any init.
		assertEquals("1.0.0", Cocos2dxLocalStorage.getItem("AppVersion"));
		assertEquals("yegame", new JSONObject(GameSDKProxy.getPlatConfig("")).getString("platform"));

		// While paused, callbacks are held: none reaches the log even after the main looper runs,
		// and resume sends both in call order.
		controller.pause();
		GameSDKProxy.callCCFunctionWithString("first", "1");
		GameSDKProxy.callCCFunctionWithString("second", "2");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scripts().isEmpty());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> scripts = scripts();
		assertEquals("cc.shalou.Java2CCCallback('first',1);", scripts.get(0));
		assertEquals("cc.shalou.Java2CCCallback('second',2);", scripts.get(1));
	}

	@Test
	public void initSdkAnswersTheScriptAndAnErrorCodeWhenTheServerFails() throws Exception {
		startGameWithSdk();
		assertEquals(1, server.requests("sdk.game.initsdk").size());

		// With the server stopped, the second init reports code -10 instead of 0.
		setUpSdk();
		server.stop();
		GameSDKProxy.initSDK("{}");
		waitForScript("cc.shalou.Java2CCCallback('onInitResult',{\"code\":-10});");
	}

	@Test
	public void loginGivesTheTokenAndLogoutItsResult() throws Exception {
		startGameWithSdk();
		GameSDKProxy.login("");
		String login = waitForScript("cc.shalou.Java2CCCallback('onLoginResult',");
		assertTrue(login.contains("\"username\":\"guest1\""));
		GameSDKProxy.logout("");
		waitForScript("cc.shalou.Java2CCCallback('onLogoutResult',{\"code\":0");
	}

	@Test
	public void payReadsTheOrderJsonAndGivesTheResultToTheScript() throws Exception {
		startGameWithSdk();
		GameSDKProxy.login("");
		waitForScript("cc.shalou.Java2CCCallback('onLoginResult',");
		// A balance of 6 covers the order's price of 6, so row 1, the ticket row, pays at once and
		// gives code 0 with the game's order id.
		server.accounts.get("guest1").tickets = 6;
		GameSDKProxy.pay(ORDER);
		PayDialog dialog = (PayDialog) waitForDialog(PayDialog.class);
		payRow(dialog, 1).performClick();
		click(dialog, "确认充值");
		waitForScript("cc.shalou.Java2CCCallback('onPayResult',{\"code\":0,\"orderId\":\"cp-9\"}");
		// The order sent to the server carries the script's fields, with the game's order id under
		// cpOrder.
		JSONObject order = new JSONObject(server.requests("sdk.pay.getAppOrder").get(0).get("data"));
		assertEquals("6", order.getString("price"));
		assertEquals("hero", order.getString("roleName"));
		assertEquals("cp-9", order.getString("cpOrder"));
	}

	@Test
	public void submitDataReadsTheUserJsonAndReachesBothServers() throws Exception {
		startGameWithSdk();
		GameSDKProxy.login("");
		waitForScript("cc.shalou.Java2CCCallback('onLoginResult',");
		GameSDKProxy.submitData("{\"dataType\":2,\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"5\","
				+ "\"roleCreateTime\":1700000000,\"serverId\":3,\"serverName\":\"s3\"}");
		// Both requests are sent off the main thread, so the test waits until each server has
		// recorded exactly one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("us.info.user").size() == 1 && server.requests("sdk.game.role").size() == 1;
			}
		});
		assertEquals("5", new JSONObject(server.requests("us.info.user").get(0).get("extension")).getString("roleLevel"));
		// The script's serverName arrives as zoneName in the channel's role data.
		assertEquals("s3", new JSONObject(server.requests("sdk.game.role").get(0).get("data")).getString("zoneName"));
	}

	@Test
	public void exitGameAndTheBackKeyShowTheExitDialog() throws Exception {
		AppActivity activity = startGameWithSdk();
		// Back on key up shows the exit dialog and its positive button closes it. exitGame's
		// dialog, through its neutral button, answers with code 0 and finishes the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		GameSDKProxy.exitGame("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitForScript("cc.shalou.Java2CCCallback('onEixtResult',{\"code\":0");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void phoneInfoAndClipboard() throws Exception {
		AppActivity activity = startGame();
		GameSDKProxy.loadPhoneInfo("");
		JSONObject info = new JSONObject(waitForScript("cc.shalou.Java2CCCallback('onPhoneInfoResult',")
				.replaceFirst("^cc.shalou.Java2CCCallback\\('onPhoneInfoResult',", "").replaceFirst("\\);$", ""));
		assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
		assertEquals(Build.MODEL, info.getString("model"));
		assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
		// Compared with DeviceInfo's own answer, since the name depends on the device's current
		// connection.
		assertEquals(DeviceInfo.getNetworkName(activity), info.getString("network"));

		GameSDKProxy.copyToClipboard("gift-123");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void networkNamesFollowTheConnectionAndRadio() throws Exception {
		AppActivity activity = startGame();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi is named from the connection type alone. For a mobile connection the radio type
		// picks the generation, so LTE gives 4G and EDGE gives 2G. No active network gives NULL.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Wifi", DeviceInfo.getNetworkName(activity));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("4G", DeviceInfo.getNetworkName(activity));
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("2G", DeviceInfo.getNetworkName(activity));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("NULL", DeviceInfo.getNetworkName(activity));
	}

	@Test
	public void payCallbackUrlGoesWithAnOrderThatHasNoExtension() throws Exception {
		startGameWithSdk();
		// Since the order JSON has no extension, the pay params logged under MergeSDK carry the
		// set callback address as the extension. substring(10) skips the ten-character PayParams:
		// prefix.
		GameSDKProxy.setPayCbUrl("http://game.example/paycb");
		GameSDKProxy.pay(ORDER);
		boolean sent = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MergeSDK")) {
			sent |= item.msg.startsWith("PayParams:") && new JSONObject(item.msg.substring(10)).optString("extension").equals("http://game.example/paycb");
		}
		assertTrue(sent);
	}

	@Test
	public void initWaitsForThePhonePermission() throws Exception {
		AppActivity activity = startGame();
		GameSDKProxy.initSDK("{}");
		// Without the permission, init asks for it and sends nothing to the server. A grant for
		// request 100 runs the init, and a denial finishes the activity.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(server.requests("us.info.channel").isEmpty());
		String[] permissions = { Manifest.permission.READ_PHONE_STATE };
		activity.onRequestPermissionsResult(100, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		waitForScript("cc.shalou.Java2CCCallback('onInitResult',{\"code\":0});");
		activity.onRequestPermissionsResult(100, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
	}
}
