/*
 * Drives SdkFacade, as a game calls it, and chinaImpl, as channel code calls it, after
 * startWebActivity or startLoggedIn has run init and login against SdkServer. Results are checked
 * against the server's recorded requests, orders and accounts, and against Robolectric's log,
 * toast and WebView shadows. SdkTestBase resets the SDK singletons before each test, but
 * RecordingPay.paid carries over from one test to the next.
 */
package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.base.SdkFacade;
import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * SdkFacade as a game calls it and chinaImpl as channel code calls it, after init.
 */
public class SdkApiTest extends SdkTestBase {

	/** A pay plugin that the manifest meta-data can name. */
	public static class RecordingPay implements IPay {
		/**
		 * The field is static because the test holds no reference to the instance the SDK creates
		 * from the meta-data class name. Nothing resets it between tests.
		 */
		static PayParams paid;

		@Override
		public void pay(PayParams payParams) {
			paid = payParams;
		}
	}

	/**
	 * Looks through every entry Robolectric logged under the tag and needs an exact match of the
	 * message.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each order has price 6 and buy count 1, so only the order id differs between tests.
	 */
	private static PayParams order(String orderId) {
		PayParams payParams = new PayParams();
		payParams.setPrice(6);
		payParams.setBuyNum(1);
		payParams.setOrderID(orderId);
		return payParams;
	}

	/**
	 * Polls through waitFor so the main looper keeps running while the SDK threads send requests.
	 * The check is for equality, so a count that goes past the target keeps waiting until waitFor
	 * times out.
	 */
	private void waitForRequests(final String service, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests(service).size() == count;
			}
		});
	}

	@Test
	public void createOrderGivesTheServersOrder() throws Exception {
		startWebActivity();
		OrderParams orderParams = new OrderParams();
		orderParams.setIsH5game("1");
		// createOrder gives back JSON text in the server's ok form: state.code 1, and data holding
		// the orderID the server created, cp1 for the first order.
		JSONObject answer = new JSONObject(SdkFacade.getInstance().createOrder(orderParams));
		assertEquals(1, answer.getJSONObject("state").getInt("code"));
		assertTrue(server.orders.containsKey(answer.getJSONObject("data").getString("orderID")));
		// The "1" set with setIsH5game arrives at the server as the h5type field of the
		// cp.pay.create form.
		assertEquals("1", server.requests("cp.pay.create").get(0).get("h5type"));
	}

	@Test
	public void shareLogsThatSharingIsNotOpen() throws Exception {
		startWebActivity();
		SdkFacade.getInstance().share(new ShareParams());
		assertTrue(logged("share", "分享功能未开放"));
	}

	@Test
	public void exitIsSupportedOnceInitialised() throws Exception {
		// Before init, exit is reported as not supported.
		assertFalse(SdkFacade.getInstance().isExitSupported());
		startWebActivity();
		assertTrue(SdkFacade.getInstance().isExitSupported());
	}

	@Test
	public void extensionCallsReachTheirParts() throws Exception {
		WebViewActivity activity = startLoggedIn();
		SdkFacade.getInstance().invokeAction();
		assertTrue(logged("MergeSDK", "onIDVerification......"));
		SdkFacade.getInstance().callWithString("{\"method\":\"postGiftCode\",\"param\":\"X\"}");
		assertTrue(logged("MergeSDK", "postGiftCode"));
		SdkFacade.getInstance().invokeActionWithString("{\"method\":\"logout\"}");
		// The logout action reloads the WebView exactly once.
		assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());

		SdkFacade.getInstance().pay(order("cp-7"), true);
		SdkFacade.getInstance().onNewIntentCheck();
		SdkFacade.getInstance().onPayResult();
		// onNewIntentCheck and onPayResult each send one us.pay.checkPay, and both carry the last
		// order paid, cp-7.
		waitForRequests("us.pay.checkPay", 2);
		for (Map<String, String> check : server.requests("us.pay.checkPay")) {
			assertEquals("cp-7", new JSONObject(check.get("extension")).getString("orderID"));
		}
	}

	@Test
	public void chinaImplGivesWhatTheSdkHoldsAfterInitLoginAndPay() throws Exception {
		startLoggedIn();
		// guest1 is the account that sdk.game.initsdk created for this device's udid. As the first
		// account it has uid "1" and userId "100001".
		SdkServer.Account guest = server.accounts.get("guest1");
		chinaImpl sdk = chinaImpl.getInstance();
		assertEquals(guest.userId, sdk.getUserID());
		assertEquals(guest.uid, sdk.getSDKUserID());
		assertEquals(guest.userId, new JSONObject(sdk.getSDKToken().toString()).getString("userID"));
		assertEquals("yg1001", sdk.getMetaData().getString("YESDK_APPID"));
		assertEquals(GAME_URL, sdk.getSDKParams().getString("gameUrl"));
		SdkFacade.getInstance().pay(order("cp-8"), true);
		assertEquals("cp-8", sdk.getOrderID());
		sdk.showToast("你好");
		// showToast posts to the main looper, so the looper must run before the toast exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdkChannelTwoSwapsTheChannelIdsAndSignsWithIt() throws Exception {
		// Changes the sdkChannelID that us.info.channel hands to the client at init.
		server.apps.get("yg1001").sdkChannelId = 2;
		startLoggedIn();
		Map<String, String> check = server.requests("us.login.check").get(0);
		assertEquals("2", check.get("channelID"));
		assertEquals("66", check.get("sdkChannelID"));
	}

	@Test
	public void otherSdkChannelsSendTheManifestChannelId() throws Exception {
		startLoggedIn();
		Map<String, String> check = server.requests("us.login.check").get(0);
		assertEquals("66", check.get("channelID"));
		assertEquals("0", check.get("sdkChannelID"));
	}

	@Test
	public void refusedAndMalformedLoginChecksGiveTheLoginError() throws Exception {
		WebViewActivity activity = startWebActivity();
		// The session id "forged" is not in server.sessions, so us.login.check fails and the page
		// gets the login error -30.
		chinaImpl.getInstance().onLoginResult("{\"uid\":\"1\",\"username\":\"guest1\",\"sid\":\"forged\"}");
		waitForPage(activity, "javascript:asgdResult('-30')");

		// Blanking the page first lets waitForPage see the next call rather than the earlier -30.
		clearPage(activity);
		// The server answers /pay/ paths with its HTML order page, so the login check gets HTML
		// instead of JSON. The page again gets -30 and no token is kept.
		System.setProperty("sdk.server", System.getProperty("sdk.server") + "/pay/not-json");
		chinaImpl.getInstance().onLoginResult("{\"uid\":\"1\",\"username\":\"guest1\",\"sid\":\"forged\"}");
		waitForPage(activity, "javascript:asgdResult('-30')");
		assertEquals(null, chinaImpl.getInstance().getSDKToken());
	}

	@Test
	public void payPluginNamedInTheManifestIsUsedForChannelsWithoutTheirOwn() throws Exception {
		// The meta-data is added after the app exists but before startWebActivity, and the next
		// assertion confirms that PackageManager returns it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("YESDK_PAY_PLUGIN", RecordingPay.class.getName());
		assertEquals(RecordingPay.class.getName(), app.getPackageManager()
				.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("YESDK_PAY_PLUGIN"));
		startWebActivity();
		PayParams payParams = order("cp-5");
		SdkFacade.getInstance().pay(payParams, true);
		// The plugin receives the very PayParams object the game passed in.
		assertEquals(payParams, RecordingPay.paid);
		assertTrue(SdkFacade.getInstance().isExitSupported());
	}
}
