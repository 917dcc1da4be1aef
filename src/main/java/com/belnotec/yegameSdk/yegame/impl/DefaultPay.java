package com.belnotec.yegameSdk.yegame.impl;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * The pay plugin used when a channel brings none: pays through the channel's ISDK.
 */
public class DefaultPay implements IPay {
	private ISDK sdk;

	public DefaultPay(ISDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void pay(PayParams payParams) {
		sdk.pay(payParams);
	}
}
