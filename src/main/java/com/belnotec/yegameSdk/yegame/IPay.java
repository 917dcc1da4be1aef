/*
 * DefaultPay implements it by handing the params straight to ISDK.pay.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * Pay plugin.
 */
public interface IPay {
	public void pay(PayParams payParams);
}
