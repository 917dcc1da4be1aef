/*
 * Calls LoginService and PayService directly, without their dialogs, and checks their results and
 * the server's recorded state. The login test runs registration, login, phone binding by SMS code,
 * password reset and phone registration in order, each step relying on the account state the step
 * before left. The pay test creates an order, then asks for channel order info, posts the pay
 * page, and polls the pay state before and after marking the order paid.
 */
package com.cynoren.hjgz.liulian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.service.PayService;

import org.junit.Test;

/**
 * The channel services' public calls against the stand-in server, after init.
 */
public class ChannelServicesTest extends SdkTestBase {

	/** Records what is posted to it, as no page is loaded here. */
	static class RecordingWebView extends WebView {
		String postedUrl;
		String postedData;

		RecordingWebView(Context context) {
			super(context);
		}

		@Override
		public void postUrl(String url, byte[] postData) {
			// Keeps the address and body that PayService.pay sends instead of loading them, so the
			// test can read them.
			postedUrl = url;
			postedData = new String(postData);
		}
	}

	@Test
	public void loginServiceAccountsCodesAndPasswords() throws Exception {
		startWebActivity();
		LoginService service = new LoginService();
		assertTrue(service.register("alice", "pw1").isSuccess());
		assertEquals("账号已存在", service.register("alice", "pw2").getMsg());
		assertTrue(service.login("alice", "pw1").isSuccess());
		assertEquals("密码错误", service.login("alice", "nope").getMsg());

		service.sendAuthMsg("13800000000");
		String code = server.smsCodes.get("13800000000");
		// Picks a code that certainly differs from the one sent, so this binding must fail.
		assertFalse(service.bindingPhone("alice", "13800000000", "000000".equals(code) ? "111111" : "000000").isSuccess());
		assertTrue(service.bindingPhone("alice", "13800000000", code).isSuccess());
		// The reset is refused before the SMS code is checked and allowed once checkAuthMsg has
		// succeeded.
		assertFalse(service.resetPassword("alice", "pw9").isSuccess());
		assertFalse(service.checkAuthMsg("alice", "13800000000", "x").isSuccess());
		assertTrue(service.checkAuthMsg("alice", "13800000000", code).isSuccess());
		assertTrue(service.resetPassword("alice", "pw9").isSuccess());
		assertFalse(service.login("alice", "pw1").isSuccess());
		assertTrue(service.login("alice", "pw9").isSuccess());

		service.sendAuthMsg("13900000000");
		HttpResultData phoneUser = service.regPhone("bob", "pw2", "13900000000", server.smsCodes.get("13900000000"));
		assertEquals("bob", phoneUser.data.getString("username"));
		assertEquals("13900000000", server.accounts.get("bob").phone);
	}

	@Test
	public void payServiceOrdersStatesAndThePayPage() throws Exception {
		startLoggedIn();
		PayParam payParam = new PayParam();
		payParam.setUserName("guest1");
		payParam.setPrice("6");
		payParam.setCpOrder("cp-3");
		ControlCenter.getInstance().getBaseInfo().payParam = payParam;
		PayService service = new PayService();
		HttpResultData order = service.getOrderId(payParam);
		String orderId = order.data.getString("orderId");
		// The H5 pay tests' row indexes line up with this order: row 0 is channel 3 and row 3 is
		// channel 10.
		assertEquals("[\"3\",\"4\",\"6\",\"10\"]", order.data.getJSONArray("payChannel").toString());

		HttpResultData alipay = service.getOrderInfo("3");
		assertTrue(alipay.data.getString("payUrl").endsWith("/pay/" + orderId));
		assertTrue(service.getWeChatOrder("10").isSuccess());
		// Both calls set the channel on the same order, so the later WeChat call leaves 10 in
		// place of 3.
		assertEquals("10", server.orders.get(orderId).payChannel);

		payParam.setPayUrl(service.getOrderInfo("6").data.getString("payUrl"));
		RecordingWebView webView = new RecordingWebView(app);
		service.pay(webView);
		assertEquals(payParam.getPayUrl(), webView.postedUrl);
		// The body carries only the current payParam's price, here 6.
		assertEquals("&money=6", webView.postedData);

		assertEquals("订单未支付", service.getPayState(payParam).getMsg());
		assertEquals("订单未支付", service.checkPayResult(orderId).getMsg());
		// Marking the order paid on the server turns both the pay-state call and the check call
		// into success.
		server.orders.get(orderId).paid = true;
		assertTrue(service.getPayState(payParam).isSuccess());
		assertTrue(service.checkPayResult(orderId).isSuccess());
	}
}
