/*
 * Keeps one shared user/account plugin and passes login, logout, exit, gift-code, real-name,
 * anti-addiction and extra-data calls on to it. init picks the plugin. Channel ids 2, 42 and 66
 * always get a DefaultUser built from GameConfig's channel SDK. Any other id asks PluginFactory
 * for plugin type 1 and falls back to DefaultUser when that is null. Before init, every forwarding
 * method returns silently and isSupportMethod returns false.
 */
package com.belnotec.yegameSdk.yegame.a;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.impl.DefaultUser;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

public class UserPluginManager {

	/**
	 * Null until init runs; each public method checks it before forwarding, so early calls are
	 * dropped rather than failing.
	 */
	private IUser userPlugin;

	private static UserPluginManager instance = null;

	private UserPluginManager() {

	}

	public static UserPluginManager getInstance() {
		if (instance == null)
			instance = new UserPluginManager();
		return instance;
	}

	/**
	 * 初始化用户接口 步骤，先从渠道接口实现获取，如果渠道实现为空，则从内置接口实现中获取
	 * 
	 * @param channelId
	 */
	public void init(int channelId) {
		LogUtil.d("init plgUser");
		// The id set here has one more member than the pay manager's: id 66 uses DefaultUser for
		// accounts but still goes through PluginFactory for payment.
		switch (channelId) {
		case 2:
		case 42:
		case 66:
			userPlugin = new DefaultUser(GameConfig
					.getInstance().getChannelSdk());
			break;
		default:
			userPlugin = (IUser) PluginFactory.getInstance()
					.initPlugin(1);
			if (userPlugin == null)
				userPlugin = new DefaultUser(GameConfig
						.getInstance().getChannelSdk());
			break;
		}
	}

	public void submitExtraData(UserExtraData userExtraData) {
		if (userPlugin != null) {
			LogUtil.d("submitExtraData:" + userExtraData);
			userPlugin.submitExtraData(userExtraData);
		}
	}

	/**
	 * Returns false both before init and when the plugin rejects the method name, so callers
	 * cannot tell the two cases apart.
	 */
	public boolean isSupportMethod(String method) {
		if (userPlugin == null)
			return false;
		return userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin != null) {
			LogUtil.d("login");
			userPlugin.login();
		}
	}

	public void loginCustom(String flag) {
		if (userPlugin != null) {
			LogUtil.d("loginCustom");
			userPlugin.loginCustom(flag);
		}
	}

	public void switchLogin() {
		if (userPlugin != null) {
			LogUtil.d("switchLogin");
			userPlugin.switchLogin();
		}
	}

	public void postGiftCode(String giftCode) {
		if (userPlugin != null) {
			LogUtil.d("postGiftCode");
			userPlugin.postGiftCode(giftCode);
		}
	}

	public void logout() {
		if (userPlugin != null) {
			LogUtil.d("logout");
			userPlugin.logout();
		}
	}

	public void realNameRegister() {
		if (userPlugin != null) {
			LogUtil.d("realNameRegister");
			userPlugin.realNameRegister();
		}
	}

	public void exit() {
		if (userPlugin != null) {
			LogUtil.d("exit");
			userPlugin.exit();
		}
	}

	public void queryAntiAddiction() {
		if (userPlugin != null) {
			LogUtil.d("queryAntiAddiction");
			userPlugin.queryAntiAddiction();
		}
	}
}
