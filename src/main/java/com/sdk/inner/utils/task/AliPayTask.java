package com.sdk.inner.utils.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;

/**
 * Alipay: opens the pay address the server gives for the order and sets WxPayFlag, so the pay
 * dialog checks the order when it has the focus again.
 */
public class AliPayTask {
	protected Context mContext;
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AliPayTask(Context context) {
		mContext = context;
	}

	public void aliPay(String payChannel) {
		pay(payChannel);
	}

	protected HttpResultData getOrder(String payChannel) {
		return new PayService().getOrderInfo(payChannel);
	}

	protected void pay(final String payChannel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData data = getOrder(payChannel);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!data.isSuccess()) {
							ControlUI.getInstance().dismissPayDialog();
							ControlCenter.getInstance().onResult(-3, data.getMsg());
							return;
						}
						ControlCenter.getInstance().getBaseInfo().WxPayFlag = true;
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.data.optString("payUrl"))));
					}
				});
			}
		}).start();
	}
}
