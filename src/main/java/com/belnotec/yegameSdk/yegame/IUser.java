/*
 * Implementations are made from the YESDK_USER_PLUGIN meta-data class or, in DefaultUser, forward
 * each call to ISDK.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * User plugin: the account calls the user plugin managers forward.
 */
public interface IUser {
	public void submitExtraData(UserExtraData userExtraData);

	/**
	 * DefaultUser answers from a fixed list of names.
	 */
	public boolean isSupportMethod(String method);

	public void login();

	public void loginCustom(String flag);

	public void switchLogin();

	public void postGiftCode(String giftCode);

	public void logout();

	public void realNameRegister();

	public void exit();

	public void queryAntiAddiction();
}
