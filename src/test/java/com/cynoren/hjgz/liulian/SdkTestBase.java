package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * Each test gets fresh SDK singletons and its own stand-in server, reached through sdk.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	static final String GAME_URL = "http://game.example/index.html";
	static final String[] SINGLETONS = { "com.belnotec.yegameSdk.BelnoTecSDK",
			"com.belnotec.yegameSdk.yegame.GameConfig", "com.belnotec.yegameSdk.yegame.chinaImpl",
			"com.belnotec.yegameSdk.yegame.PluginFactory", "com.belnotec.yegameSdk.yegame.base.SdkFacade",
			"com.belnotec.yegameSdk.yegame.a.UserPluginManager", "com.belnotec.yegameSdk.yegame.a.PayPluginManager",
			"com.belnotec.yegameSdk.yegame.impl.ChannelSdkImpl", "com.belnotec.yegameSdk.yegame.impl.UploadManager",
			"com.sdk.ChannelSDK", "com.sdk.inner.platform.ControlCenter", "com.sdk.inner.platform.ControlUI",
			"com.sdk.inner.base.InitInfo" };

	protected SdkServer server;
	protected Application app;

	@Before
	public void setUpSdk() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> type = Class.forName(name);
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		server = new SdkServer();
		server.addApp("yg1001", "yg1001key", "ch2001", "ch2001key", GAME_URL);
		System.setProperty("sdk.server", "http://127.0.0.1:" + server.start(0));
	}

	/** Lets the SDK's threads of this test end before the next test's SDK and server are set up. */
	@After
	public void stopServer() throws InterruptedException {
		joinSdkThreads();
		server.stop();
		System.clearProperty("sdk.server");
	}

	/** Waits for the SDK's own threads to end. */
	protected static void joinSdkThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) {
				thread.join(15000);
			}
		}
	}

	/** Runs the main looper until the condition holds, while the SDK's threads do their work. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the call on a looper thread other than the main one, as WebView calls the page's bridge,
	 * then what the call posted to that thread; gives back what was thrown there, or null.
	 */
	protected static Throwable onBridgeThread(final Runnable call) throws InterruptedException {
		final Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				final Handler handler = new Handler(Looper.myLooper());
				handler.post(new Runnable() {
					public void run() {
						call.run();
						handler.post(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						});
					}
				});
				try {
					Looper.loop();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		}, "JavaBridge");
		bridge.start();
		bridge.join(15000);
		return thrown[0];
	}

	protected WebViewActivity startWebActivity() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GAME_URL.equals(pageUrl(activity));
			}
		});
		return activity;
	}

	protected static WebView webView(WebViewActivity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The last URL the page was given, javascript: calls included. */
	protected static String pageUrl(WebViewActivity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	protected static WebViewActivity.JsBridge page(WebViewActivity activity) {
		return (WebViewActivity.JsBridge) shadowOf(webView(activity)).getJavascriptInterface("yesdk");
	}

	protected void waitForPage(final WebViewActivity activity, final String urlStart) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String url = pageUrl(activity);
				return url != null && url.startsWith(urlStart);
			}
		});
	}

	/** Forgets the page's last URL, so that the next call to the page can be waited for. */
	protected static void clearPage(WebViewActivity activity) {
		webView(activity).loadUrl("about:blank");
	}

	/** Starts the H5 shell and logs in with the guest account the server made at init. */
	protected WebViewActivity startLoggedIn() throws Exception {
		WebViewActivity activity = startWebActivity();
		page(activity).apkLogin();
		waitForPage(activity, "javascript:asgdLoginCallback(");
		return activity;
	}

	protected Dialog waitForDialog(final Class<? extends Dialog> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return type.isInstance(dialog) && dialog.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The pay dialog's row for the server's i-th pay channel. */
	protected static View payRow(Dialog payDialog, int i) {
		ViewGroup main = (ViewGroup) ((ViewGroup) payDialog.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) ((ViewGroup) main.getChildAt(1)).getChildAt(0)).getChildAt(i);
	}

	protected static void click(Dialog dialog, String text) {
		findText(dialog.getWindow().getDecorView(), text).performClick();
	}

	/** The first view under root showing the text, or null. */
	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
