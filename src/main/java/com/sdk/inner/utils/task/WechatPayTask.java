/*
 * Runs AliPayTask's pay flow unchanged, but because pay calls the overridden getOrder, the order
 * comes from the WeChat order call.
 */
package com.sdk.inner.utils.task;

import android.content.Context;

import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.service.PayService;

/**
 * WeChat pay: as Alipay, with the server's WeChat order.
 */
public class WechatPayTask extends AliPayTask {

	public WechatPayTask(Context context) {
		super(context);
	}

	public void payOnWechat(String payChannel) {
		pay(payChannel);
	}

	@Override
	protected HttpResultData getOrder(String payChannel) {
		return new PayService().getWeChatOrder(payChannel);
	}
}
