package com.sdk.inner.utils.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/**
 * Ticket pay, settled by the server's answer at once, and platform pay, made in a web page whose
 * result is asked for when the page is closed.
 */
public class TPPayTask {
	private Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public TPPayTask(Context context) {
		mContext = context;
	}

	public void payByTicket(String payChannel) {
		requestOrder(payChannel, false);
	}

	public void payOnPlatform(String payChannel) {
		requestOrder(payChannel, true);
	}

	/**
	 * Asks the server for the order of the pay channel off the UI thread; a ticket pay is settled
	 * by that answer, a platform pay goes on in its pay page.
	 */
	private void requestOrder(final String payChannel, final boolean onPage) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData data = new PayService().getOrderInfo(payChannel);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (onPage && data.isSuccess()) {
							showPayPage(data.data.optString("payUrl"));
						} else {
							settle(data);
						}
					}
				});
			}
		}).start();
	}

	private void showPayPage(String payUrl) {
		final PayParam payParam = ControlCenter.getInstance().getBaseInfo().payParam;
		payParam.setPayUrl(payUrl);
		ControlUI.getInstance().dismissPayDialog();
		WebView webView = new WebView(mContext);
		Dialog page = new Dialog(mContext);
		page.setContentView(webView);
		page.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final HttpResultData state = new PayService().getPayState(payParam);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								settle(state);
							}
						});
					}
				}).start();
			}
		});
		page.show();
		new PayService().pay(webView);
	}

	/**
	 * Paid: the order goes to the game; otherwise -3 with the server's message.
	 */
	private void settle(HttpResultData data) {
		ControlUI.getInstance().dismissPayDialog();
		if (data.isSuccess()) {
			ControlCenter.getInstance().onPayResult(ControlCenter.getInstance().getBaseInfo().payParam.getOrderId());
		} else {
			ControlCenter.getInstance().onResult(-3, data.getMsg());
		}
	}
}
