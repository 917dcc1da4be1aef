/*
 * Tests the H5 shell, WebViewActivity, under Robolectric against the SdkServer that SdkTestBase
 * starts. The tests cover how the shell handles the phone-state permission, which init requests it
 * sends, which links stay in its WebView, and how init failures reach the page as a
 * javascript:asgdResult call. The SDK does its network work on its own threads, so each test
 * builds the activity and then runs the main looper until the page URL changes.
 */
package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebViewClient;

import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class H5ShellTest extends SdkTestBase {

	@Test
	public void startLoadsTheGameUrlTheServerGave() throws Exception {
		startWebActivity();
		// startWebActivity returns only after the game URL has loaded, so by then init has
		// finished and has sent each of these four services once; a count of 2 would mean init ran
		// twice.
		assertEquals(1, server.requests("us.info.channel").size());
		assertEquals(1, server.requests("sdk.game.init").size());
		assertEquals(1, server.requests("sdk.game.initchannel").size());
		assertEquals(1, server.requests("sdk.game.initsdk").size());
	}

	@Test
	public void refusedPermissionEndsTheActivity() throws Exception {
		// No permission is granted before setup, so creating the activity makes it ask for
		// READ_PHONE_STATE.
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Robolectric does not answer the permission dialog, so the test passes the denied result
		// to the activity itself.
		activity.onRequestPermissionsResult(100, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
	}

	@Test
	public void initRunsOnceAndOnlyWhenEveryPermissionIsGranted() throws Exception {
		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION };
		WebViewActivity refused = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// One denial among the two results is enough to finish the activity.
		refused.onRequestPermissionsResult(100, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertTrue(refused.isFinishing());
		// The test waits for the SDK threads before counting, so that a late request can't arrive
		// after the check and the count of 0 means none was sent.
		joinSdkThreads();
		assertEquals(0, server.requests("us.info.channel").size());

		final WebViewActivity granted = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		shadowOf(app).grantPermissions(asked);
		granted.onRequestPermissionsResult(100, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		waitForPage(granted, GAME_URL);
		joinSdkThreads();
		assertEquals(1, server.requests("us.info.channel").size());
	}

	@Test
	public void emptyExtensionValueStillStarts() throws Exception {
		server.apps.clear();
		// The fourth argument is the cpLoginKey, which us.info.channel sends back inside its
		// extension, so the client gets an empty key there.
		server.addApp("yg1001", "yg1001key", "ch2001", "", GAME_URL);
		startWebActivity();
	}

	@Test
	public void onlyTheGameSiteLoadsInTheView() throws Exception {
		WebViewActivity activity = startWebActivity();
		WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
		// A link on the game host is handled by the client and loads into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView(activity), "http://game.example/level2.html"));
		assertEquals("http://game.example/level2.html", pageUrl(activity));
		// A link to another host is also handled, but the page stays as it was and the link goes
		// out as an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(webView(activity), "https://other.example/"));
		assertEquals("http://game.example/level2.html", pageUrl(activity));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://other.example/", intent.getDataString());
	}

	@Test
	public void serverDownGivesTheInitErrorToThePage() throws Exception {
		// With the server stopped every init request fails, and the page gets the init error -10.
		server.stop();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "javascript:asgdResult('-10')".equals(pageUrl(activity));
			}
		});
	}

	@Test
	public void requestSignedWithAnotherKeyIsRefused() throws Exception {
		server.apps.clear();
		server.addApp("yg1001", "another-key", "ch2001", "ch2001key", GAME_URL);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "javascript:asgdResult('-10')".equals(pageUrl(activity));
			}
		});
		assertEquals(1, server.requests("us.info.channel").size());
		// The expected value is the lowercase hex MD5 of "abc", the same form SdkServer.md5 gives,
		// so signs made by the client and checked by the server use the same digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", com.belnotec.yegameSdk.yegame.utils.SignUtil.sign("abc"));
	}
}
