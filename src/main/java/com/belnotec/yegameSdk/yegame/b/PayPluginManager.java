/*
 * Keeps one shared payment plugin and passes pay requests on to it, in the same way as the manager
 * in package a. init(payId) must run first: ids 2 and 42 always get DefaultPay on GameConfig's
 * channel SDK. Other ids take PluginFactory type 2, or DefaultPay when that returns null. Before
 * init, pay returns without logging or forwarding.
 */
package com.belnotec.yegameSdk.yegame.b;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.impl.DefaultPay;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class PayPluginManager {
	private IPay payPlugin;

	/**
	 * Shared for the whole process and separate from the package-a manager's instance, so each
	 * must be initialised on its own.
	 */
	private static PayPluginManager instance = null;

	private PayPluginManager() {

	}

	public static PayPluginManager getInstance() {
		if (instance == null)
			instance = new PayPluginManager();
		return instance;
	}

	/**
	 * 初始化支付接口 步骤，先从渠道接口实现获取，如果渠道实现为空，则从内置接口实现中获取
	 * 
	 * @param payId
	 */
	public void init(int payId) {
		LogUtil.d("init plgPay");
		switch (payId) {
		case 2:
		case 42:
			payPlugin = new DefaultPay(GameConfig
					.getInstance().getChannelSdk());
			break;
		default:
			payPlugin = (IPay) PluginFactory.getInstance()
					.initPlugin(2);

			if (payPlugin == null)
				payPlugin = new DefaultPay(GameConfig
						.getInstance().getChannelSdk());
			break;
		}
	}

	public void pay(PayParams payParams) {
		if (payPlugin == null)
			return;
		LogUtil.d("pay");
		LogUtil.d("PayParams:" + payParams);
		payPlugin.pay(payParams);
	}
}
