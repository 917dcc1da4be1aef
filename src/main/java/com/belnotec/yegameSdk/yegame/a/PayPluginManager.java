/*
 * Keeps one shared payment plugin and passes pay requests on to it. init must run before pay:
 * until then payPlugin is null and pay does nothing at all. Channel ids 2 and 42 always get a
 * DefaultPay built from GameConfig's channel SDK. Any other id first asks PluginFactory for plugin
 * type 2, and falls back to DefaultPay when the factory returns null.
 */
package com.belnotec.yegameSdk.yegame.a;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.impl.DefaultPay;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class PayPluginManager {
	private IPay payPlugin;

	/**
	 * Created lazily by getInstance and shared by every caller in the process, so a later init
	 * call replaces the plugin for all of them.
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
	 * @param channelId
	 */
	public void init(int channelId) {
		LogUtil.d("init plgPay");
		switch (channelId) {
		case 2:
		case 42:
			payPlugin = new DefaultPay(GameConfig.getInstance()
					.getChannelSdk());
			break;
		default:
			// The returned object is cast to IPay, so whatever PluginFactory gives back for type 2
			// must implement that interface.
			payPlugin = (IPay) PluginFactory.getInstance()
					.initPlugin(2);

			if (payPlugin == null)
				payPlugin = new DefaultPay(GameConfig
						.getInstance().getChannelSdk());
			break;
		}
	}

	public void pay(PayParams payParams) {
		if (payPlugin != null) {
			LogUtil.d("pay");
			LogUtil.d("PayParams:" + payParams);
			payPlugin.pay(payParams);
		}
	}
}
