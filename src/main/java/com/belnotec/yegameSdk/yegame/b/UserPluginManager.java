/*
 * Keeps one shared user plugin and passes account calls on to it, in the same way as the package-a
 * manager. init(userId) picks the plugin: ids 2, 42 and 66 always get DefaultUser on GameConfig's
 * channel SDK. Other ids take PluginFactory type 1 and fall back to DefaultUser when it is null.
 * This instance is separate from package a's, so initialising one leaves the other's plugin null
 * and its calls ignored.
 */
package com.belnotec.yegameSdk.yegame.b;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.PluginFactory;
import com.belnotec.yegameSdk.yegame.impl.DefaultUser;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

public class UserPluginManager {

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
	 * @param userId
	 */
	public void init(int userId) {
		LogUtil.d("init plgUser");
		// For example, userId 66 skips the factory and gets DefaultUser, while userId 7 reaches
		// the default branch and consults PluginFactory first.
		switch (userId) {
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
		if (userPlugin == null)
			return;
		LogUtil.d("submitExtraData:" + userExtraData);
		userPlugin.submitExtraData(userExtraData);
	}

	/**
	 * False before init, and otherwise whatever the plugin reports for the given method name.
	 */
	public boolean isSupportMethod(String method) {
		if (userPlugin == null)
			return false;
		return userPlugin.isSupportMethod(method);
	}

	/**
	 * Each forwarding method below returns early while userPlugin is null, so nothing is logged or
	 * called before init.
	 */
	public void login() {
		if (userPlugin == null)
			return;
		LogUtil.d("login");
		userPlugin.login();
	}

	public void loginCustom(String flag) {
		if (userPlugin == null)
			return;
		LogUtil.d("loginCustom");
		userPlugin.loginCustom(flag);
	}

	public void switchLogin() {
		if (userPlugin == null)
			return;
		LogUtil.d("switchLogin");
		userPlugin.switchLogin();
	}

	public void postGiftCode(String giftCode) {
		if (userPlugin == null)
			return;
		LogUtil.d("postGiftCode");
		userPlugin.postGiftCode(giftCode);
	}

	public void logout() {
		if (userPlugin == null)
			return;
		LogUtil.d("logout");
		userPlugin.logout();
	}

	public void realNameRegister() {
		if (userPlugin == null)
			return;
		LogUtil.d("realNameRegister");
		userPlugin.realNameRegister();
	}

	public void exit() {
		if (userPlugin == null)
			return;
		LogUtil.d("exit");
		userPlugin.exit();
	}

	public void queryAntiAddiction() {
		if (userPlugin == null)
			return;
		LogUtil.d("queryAntiAddiction");
		userPlugin.queryAntiAddiction();
	}
}
