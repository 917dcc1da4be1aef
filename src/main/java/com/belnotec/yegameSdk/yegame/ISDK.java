/*
 * Lists what GameConfig, DefaultUser and DefaultPay ask of a channel. GameConfig calls init with
 * the activity only after both plugin managers are initialised, and share and showAccountCenter
 * are reached without going through a plugin.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * A channel SDK as the yegame SDK drives it.
 */
public interface ISDK {
	public void init(Context ctx);

	public void exit();

	public void login();

	public void loginCustom(String custom);

	public void logout();

	public void pay(PayParams payParams);

	public void postGiftCode(String giftCode);

	public void queryAntiAddiction();

	public void realNameRegister();

	public void share(ShareParams shareParams);

	public void showAccountCenter();

	/**
	 * DefaultUser.submitExtraData maps to this method.
	 */
	public void submitExtendData(UserExtraData userExtraData);

	public void switchLogin();
}
