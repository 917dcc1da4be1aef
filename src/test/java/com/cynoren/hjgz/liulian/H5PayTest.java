/*
 * Opens the pay dialog from the page's pay call, picks a channel row and confirms, then follows
 * each channel to its result on the page. Alipay and WeChat open the pay address in another
 * activity and are checked when the dialog regains focus. Ticket pay is settled by the server's
 * answer. Platform pay opens a web page in a dialog and is checked when that page closes. An
 * unpaid order gives -50 on the page; a paid one gives asgdPayResult with the game's order id.
 */
package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnotec.yegameSdk.yegame.ui.WebViewActivity;
import com.sdk.inner.ui.pay.PayDialog;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Pay from the page through the pay dialog and each channel's task. The stand-in server
 * takes no money, so only where a test sets an order paid, or gives a ticket balance, is it paid.
 */
public class H5PayTest extends SdkTestBase {
	/**
	 * Row indexes in the dialog for the server's default channel order 3, 4, 6, 10.
	 */
	private static final int ALIPAY = 0, TICKET = 1, PLATFORM = 2, WECHAT = 3;

	private PayDialog pay(WebViewActivity activity, int row) throws Exception {
		clearPage(activity);
		// Price 6 and the game's order id cp-1, which a paid result gives back to the page.
		page(activity).apkPay(6, "s1", "1", "hero", "r1", "gem", "p1", "ext", "cp-1");
		PayDialog dialog = (PayDialog) waitForDialog(PayDialog.class);
		payRow(dialog, row).performClick();
		return dialog;
	}

	private Intent waitForPayPage(final WebViewActivity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pay task starts the activity from a posted runnable after its server call,
				// so the test polls for it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	/** Gives the dialog's window the focus back the way the system does, back from the pay page. */
	private static void focus(Dialog dialog) {
		// The pay dialog checks the order on regaining focus, so the return from the pay page is
		// replayed as a focus change on its window, followed by a run of the main looper.
		ShadowViewRootImpl root = Shadow.extract(dialog.getWindow().getDecorView().getViewRootImpl());
		root.callWindowFocusChanged(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void alipayIsCheckedWhenTheDialogHasTheFocusAgain() throws Exception {
		WebViewActivity activity = startLoggedIn();
		PayDialog dialog = pay(activity, ALIPAY);
		click(dialog, "确认充值");
		// The pay address ends with the order id, so its last path segment names the server's
		// order.
		String orderId = waitForPayPage(activity).getData().getLastPathSegment();
		assertEquals("3", server.orders.get(orderId).payChannel);
		focus(dialog);
		// The order is unpaid, so the check gives -50 and the dialog closes.
		waitForPage(activity, "javascript:asgdResult('-50')");
		assertTrue(!dialog.isShowing());

		dialog = pay(activity, ALIPAY);
		click(dialog, "确认充值");
		orderId = waitForPayPage(activity).getData().getLastPathSegment();
		server.orders.get(orderId).paid = true;
		focus(dialog);
		waitForPage(activity, "javascript:asgdPayResult(\"cp-1\")");
		// A paid Alipay order is also reported through checkPay with the same order id, sent off
		// the main thread.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("us.pay.checkPay").size() == 1;
			}
		});
		assertEquals(orderId, new JSONObject(server.requests("us.pay.checkPay").get(0).get("extension")).getString("orderID"));
	}

	@Test
	public void ticketIsRefusedWithoutBalanceAndPaidWithIt() throws Exception {
		WebViewActivity activity = startLoggedIn();
		click(pay(activity, TICKET), "确认充值");
		waitForPage(activity, "javascript:asgdResult('-50')");

		// With 10 tickets, a price of 6 is paid and 4 remain; with no balance, the first try was
		// refused.
		server.accounts.get("guest1").tickets = 10;
		click(pay(activity, TICKET), "确认充值");
		waitForPage(activity, "javascript:asgdPayResult(\"cp-1\")");
		assertEquals(4, server.accounts.get("guest1").tickets);
	}

	@Test
	public void platformPayPageIsCheckedWhenClosed() throws Exception {
		WebViewActivity activity = startLoggedIn();
		click(pay(activity, PLATFORM), "确认充值");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog page = ShadowDialog.getLatestDialog();
				return !(page instanceof PayDialog) && page.findViewById(android.R.id.content) != null
						&& ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView;
			}
		});
		// Closing the page dialog asks for the pay state once, and the unpaid order gives -50.
		ShadowDialog.getLatestDialog().dismiss();
		waitForPage(activity, "javascript:asgdResult('-50')");
		assertEquals(1, server.requests("sdk.pay.getPayState").size());
	}

	@Test
	public void wechatNeedsTheWechatApp() throws Exception {
		WebViewActivity activity = startLoggedIn();
		PayDialog dialog = pay(activity, WECHAT);
		click(dialog, "确认充值");
		// Without the WeChat package, confirming only shows a toast, and the dialog stays up for a
		// second try.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		click(dialog, "确认充值");
		String orderId = waitForPayPage(activity).getData().getLastPathSegment();
		assertEquals("10", server.orders.get(orderId).payChannel);
		focus(dialog);
		waitForPage(activity, "javascript:asgdResult('-50')");
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void confirmPaysTheChannelOfTheChosenRow() throws Exception {
		// The channel paid is the one on the last row clicked; with this list, row 2 gives channel
		// 3.
		server.apps.get("yg1001").payChannels = new java.util.ArrayList<String>(java.util.Arrays.asList("7", "3", "4"));
		WebViewActivity activity = startLoggedIn();
		PayDialog dialog = pay(activity, 0);
		payRow(dialog, 2).performClick();
		click(dialog, "确认充值");
		assertEquals("3", server.orders.get(waitForPayPage(activity).getData().getLastPathSegment()).payChannel);
	}

	@Test
	public void closingThePayDialogGivesThePayError() throws Exception {
		WebViewActivity activity = startLoggedIn();
		PayDialog dialog = pay(activity, ALIPAY);
		// Closing the dialog this way reports a pay error to the page as -50.
		dialog.findViewById(0x03).performClick();
		waitForPage(activity, "javascript:asgdResult('-50')");
		assertTrue(!dialog.isShowing());
	}
}
