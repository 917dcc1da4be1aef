/*
 * Runs the H5 web activity's account calls through the page's bridge object. It checks the
 * javascript: addresses the page gets back, what the server records, and what is shown. Most tests
 * begin logged in as the guest account. loginDialogAfterLogout logs out and asks to log in again
 * so that the account dialog appears, and type fills the dialog's two fields beside its login
 * button. Other tests cover submitted role info, logout and switch, the exit dialog, customer
 * service from the float menu, lifecycle effects on that menu, code mapping and the saved login
 * list.
 */
package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belnotec.yegameSdk.yegame.impl.permission.SobotMainActivity;
import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.ui.floatmenu.MenuItemView;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The H5 shell's account, role, exit, service and lifecycle calls.
 */
public class H5AccountTest extends SdkTestBase {

	private Dialog loginDialogAfterLogout(WebViewActivity activity) throws Exception {
		page(activity).apkLogout();
		page(activity).apkLogin();
		clearPage(activity);
		return waitForDialog(Dialog.class);
	}

	private static void type(Dialog dialog, String account, String password) {
		// The inputs are the first children of the login button's parent, account at 0 and
		// password at 1, so every dialog test depends on that layout.
		ViewGroup form = (ViewGroup) findText(dialog.getWindow().getDecorView(), "登录").getParent();
		((EditText) form.getChildAt(0)).setText(account);
		((EditText) form.getChildAt(1)).setText(password);
	}

	@Test
	public void loginWithTheGuestAccountGivesTheCheckedTokenToThePage() throws Exception {
		WebViewActivity activity = startLoggedIn();
		assertTrue(pageUrl(activity).contains("guest1"));
		Map<String, String> check = server.requests("us.login.check").get(0);
		assertEquals("guest1", new JSONObject(check.get("extension")).getString("username"));
		// The SDK's user id must be the one the server gave the guest account.
		assertEquals(server.accounts.get("guest1").userId, com.belnotec.yegameSdk.yegame.chinaImpl.getInstance().getUserID());
	}

	@Test
	public void wrongPasswordInTheDialogGivesTheLoginErrorAndAToast() throws Exception {
		WebViewActivity activity = startLoggedIn();
		Dialog dialog = loginDialogAfterLogout(activity);
		type(dialog, "guest1", "wrong");
		click(dialog, "登录");
		// A wrong password reaches the page as code -30, shows the server's message in a toast,
		// and leaves the dialog open for another try.
		waitForPage(activity, "javascript:asgdResult('-30')");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void registerMakesTheAccountLogsItInAndFiresOnRegResult() throws Exception {
		WebViewActivity activity = startLoggedIn();
		Dialog dialog = loginDialogAfterLogout(activity);
		type(dialog, "player1", "pw123");
		click(dialog, "注册");
		waitForPage(activity, "javascript:asgdLoginCallback(");
		assertTrue(pageUrl(activity).contains("player1"));
		assertEquals("pw123", server.accounts.get("player1").password);
		// onRegResult shows only as a log line under the gameSDK tag, so the log is scanned for
		// it.
		boolean regFired = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gameSDK")) {
			regFired |= item.msg.equals("onRegResult");
		}
		assertTrue(regFired);
		// The newly registered account is saved first in the login list.
		assertEquals("player1", CommonFunctionUtils.getLoginListFromSharePreferences(app).get(0).getUsername());
	}

	@Test
	public void submitInfoReachesBothServers() throws Exception {
		WebViewActivity activity = startLoggedIn();
		page(activity).apkSubmitInfo(2, "r1", "hero", "10", 3, "s3", 1700000000);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("us.info.user").size() == 1 && server.requests("sdk.game.role").size() == 1;
			}
		});
		JSONObject game = new JSONObject(server.requests("us.info.user").get(0).get("extension"));
		assertEquals("r1", game.getString("roleID"));
		assertEquals(server.accounts.get("guest1").userId, game.getString("userID"));
		JSONObject channel = new JSONObject(server.requests("sdk.game.role").get(0).get("data"));
		assertEquals("hero", channel.getString("roleName"));
		assertEquals("3", channel.getString("zoneId"));
	}

	@Test
	public void logoutReloadsThePageAndSwitchAsksForAnAccount() throws Exception {
		final WebViewActivity activity = startLoggedIn();
		View menu = (View) floatMenuItem(activity).getParent();
		// Logout runs on the bridge's thread as the page would call it. onBridgeThread gives back
		// what was thrown, so null means it ended without a throwable.
		assertNull(onBridgeThread(new Runnable() {
			public void run() {
				page(activity).apkLogout();
			}
		}));
		// The login is cleared at once, but the reload and the hiding of the float menu appear
		// only after the main looper runs.
		assertNull(ControlCenter.getInstance().getBaseInfo().login);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
		assertEquals(View.GONE, menu.getVisibility());

		page(activity).apkLogin();
		clearPage(activity);
		Dialog login = waitForDialog(Dialog.class);
		// The password is left empty, and the guest login still reaches the login callback.
		type(login, "guest1", "");
		click(login, "登录");
		waitForPage(activity, "javascript:asgdLoginCallback(");

		assertNull(onBridgeThread(new Runnable() {
			public void run() {
				page(activity).apkSwitch();
			}
		}));
		Dialog dialog = waitForDialog(Dialog.class);
		// Switch reloads the page a second time, hides the menu, and opens the account dialog with
		// its register button.
		assertEquals(2, shadowOf(webView(activity)).getReloadInvocations());
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(findText(dialog.getWindow().getDecorView(), "注册") != null);
	}

	@Test
	public void exitDialogKeepsTheGameOnStayAndEndsItOnLeave() throws Exception {
		final WebViewActivity activity = startLoggedIn();
		View menu = (View) floatMenuItem(activity).getParent();
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// A security manager that refuses exit turns the exit call into an exception, so apkExit's
		// status 0 can be seen without ending the test run. The empty checkPermission lets all
		// other checks pass, and the previous manager is restored in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		Throwable thrown;
		try {
			thrown = onBridgeThread(new Runnable() {
				public void run() {
					page(activity).apkExit();
					ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
				}
			});
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals("exit 0", thrown.getMessage());
		shadowOf(Looper.getMainLooper()).idle();
		// After exit the float menu is taken off the window and the activity finishes.
		assertNull(menu.getParent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void floatMenuServiceOpensCustomerService() throws Exception {
		WebViewActivity activity = startLoggedIn();
		View item = floatMenuItem(activity);
		item.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The float menu item starts the customer-service activity, which loads its address extra
		// in its web view.
		assertEquals(SobotMainActivity.class.getName(), intent.getComponent().getClassName());
		String address = intent.getStringExtra("address");
		SobotMainActivity service = Robolectric.buildActivity(SobotMainActivity.class, intent).setup().get();
		View page = ((ViewGroup) service.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(address, shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
	}

	private static View floatMenuItem(WebViewActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// The float menu is the content child whose first child is a MenuItemView; null is
			// returned when there is no such child.
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof MenuItemView) {
				return ((ViewGroup) child).getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void pauseResumeAndDestroyReachTheFloatMenu() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Built by hand rather than with startLoggedIn, so that the controller can drive pause,
		// resume and destroy.
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
		final WebViewActivity activity = controller.get();
		waitForPage(activity, GAME_URL);
		page(activity).apkLogin();
		waitForPage(activity, "javascript:asgdLoginCallback(");
		View menu = (View) floatMenuItem(activity).getParent();
		controller.pause();
		assertEquals(View.GONE, menu.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, menu.getVisibility());
		controller.pause().stop().destroy();
		assertNull(menu.getParent());
	}

	@Test
	public void channelCodesReachThePageMappedAndOthersAsTheyAre() throws Exception {
		WebViewActivity activity = startWebActivity();
		// Each pair is a channel code and the code the page gets: -1 to -4 map to -10, -30, -50
		// and -70, while 7 passes unchanged.
		int[][] codes = { { -1, -10 }, { -2, -30 }, { -3, -50 }, { -4, -70 }, { 7, 7 } };
		for (int[] code : codes) {
			ControlCenter.getInstance().onResult(code[0], "x");
			assertEquals("javascript:asgdResult('" + code[1] + "')", pageUrl(activity));
		}
	}

	@Test
	public void savedLoginListKeepsEachAccountOnceWithTheCurrentFirst() throws Exception {
		WebViewActivity activity = startLoggedIn();
		Dialog dialog = loginDialogAfterLogout(activity);
		type(dialog, "player1", "pw123");
		click(dialog, "注册");
		waitForPage(activity, "javascript:asgdLoginCallback(");
		dialog = loginDialogAfterLogout(activity);
		// The account field opens filled with the first saved login, here the newly registered
		// account.
		assertEquals("player1", ((EditText) ((ViewGroup) findText(dialog.getWindow().getDecorView(), "登录").getParent()).getChildAt(0)).getText().toString());
		type(dialog, "guest1", "");
		click(dialog, "登录");
		waitForPage(activity, "javascript:asgdLoginCallback(");
		java.util.List<com.sdk.inner.base.LoginInfo> logins = CommonFunctionUtils.getLoginListFromSharePreferences(app);
		// Logging in again as guest moves that account to the front without a duplicate, and the
		// registered account keeps its password.
		assertEquals(2, logins.size());
		assertEquals("guest1", logins.get(0).getUsername());
		assertEquals("player1", logins.get(1).getUsername());
		assertEquals("pw123", logins.get(1).getPassword());
	}
}
