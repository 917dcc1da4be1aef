/*
 * Runs the channel SDK's flows: init, login, the login dialog's submit, logout, pay and role
 * reports. Each keeps its state in the shared BaseInfo, does its network calls on a new thread and
 * comes back through runOnUiThread to call the ChannelListener or show ControlUI screens. init
 * must run first because it sets mContext and replaces BaseInfo, and the listener must be set
 * before any result arrives, since results call it directly. A successful login puts the account
 * first in the saved list and keeps its session id, which the float menu and role reports depend
 * on.
 */
package com.sdk.inner.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.sdk.ChannelListener;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.base.PayParam;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.service.LoginService;
import com.sdk.inner.service.PayService;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel SDK's core: init, login, logout, pay and role reports against its server, the
 * current account, and the results reported to the ChannelListener on the UI thread.
 */
public class ControlCenter {
	/**
	 * init copies this into BaseInfo.sdkVersion.
	 */
	private static final String SDK_VERSION = "1.0";

	private static ControlCenter instance;

	/**
	 * Replaced on each init call, so anything set in an earlier BaseInfo is dropped.
	 */
	private BaseInfo baseInfo = new BaseInfo();
	private Context mContext;
	private ChannelListener listener;
	private RegListener regListener;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread creates
	 * ControlCenter.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ControlCenter getInstance() {
		if (instance == null) {
			instance = new ControlCenter();
		}
		return instance;
	}

	public BaseInfo getBaseInfo() {
		return baseInfo;
	}

	public Context getmContext() {
		return mContext;
	}

	public ChannelListener getListener() {
		return listener;
	}

	public void setListener(ChannelListener listener) {
		this.listener = listener;
	}

	public RegListener getRegListener() {
		return regListener;
	}

	public void setRegListener(RegListener regListener) {
		this.regListener = regListener;
	}

	/**
	 * Runs at once on the UI thread, else posts to it: the bridge calls from another thread.
	 */
	private void runOnUiThread(Runnable r) {
		// Already on the UI thread, the runnable runs synchronously; from any other thread it is
		// queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	/**
	 * Reports the device and loads the platform channel and the saved account off the UI thread;
	 * with no platform channel from the server, init fails with -1.
	 */
	public void init(Context ctx, String appId, String appKey) {
		mContext = ctx;
		// A fresh BaseInfo drops any earlier session and pay; the saved account is reloaded on the
		// thread below.
		baseInfo = new BaseInfo();
		baseInfo.gAppId = appId;
		baseInfo.gAppKey = appKey;
		baseInfo.gChannnel = InitInfo.getInstance().getLogicChannel();
		baseInfo.androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The Android ID also serves as the UUID, which is sent as udid and as the pay uid.
		baseInfo.UUID = baseInfo.androidId;
		baseInfo.packageName = ctx.getPackageName();
		baseInfo.sdkVersion = SDK_VERSION;
		uiState.init(ctx);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Preferences and server calls run off the UI thread; the first saved account, the
				// most recent login, becomes the current one.
				ArrayList<LoginInfo> logins = CommonFunctionUtils.getLoginListFromSharePreferences(mContext);
				baseInfo.login = logins.isEmpty() ? null : logins.get(0);
				LoginService loginService = new LoginService();
				loginService.init();
				loginService.initChannel();
				loginService.notifyInitSDK();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success is judged only by whether platformChannel is set once the three
						// LoginService calls return.
						if (baseInfo.platformChannel == null) {
							onResult(-1, "初始化失败，无法连接服务器");
						} else {
							listener.onInit();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Logs in with the current saved account; with none, or when that login fails, the login
	 * dialog asks for one.
	 */
	public void login() {
		// Captured once, so the thread and its callback use the same account even if logout clears
		// baseInfo.login in between.
		final LoginInfo login = baseInfo.login;
		if (login == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControlUI.getInstance().showLoginDialog(mContext);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData result = new LoginService().login(login.getUsername(), login.getPassword());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed automatic login just shows the dialog without reporting -2;
						// only the dialog's own submit reports failures.
						if (result != null && result.isSuccess()) {
							onLoginSuccess(result, login.getPassword(), false);
						} else {
							ControlUI.getInstance().showLoginDialog(mContext);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The login dialog's 登录 and 注册.
	 */
	public void submitAccount(final String username, final String password, final boolean register) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginService loginService = new LoginService();
				// The register flag picks the call, and both answers take the same success path.
				final HttpResultData result = register ? loginService.register(username, password)
						: loginService.login(username, password);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null && result.isSuccess()) {
							ControlUI.getInstance().dismissLoginDialog();
							onLoginSuccess(result, password, register);
						} else {
							// A null result gives a generic message; otherwise the server's msg is
							// reported as -2 and also shown as a toast.
							String msg = result == null ? "登录失败" : result.getMsg();
							onResult(-2, msg);
							showToast(msg);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Saves the account as the current one, keeps the session and reports the login with an
	 * extension that the SDK server checks.
	 */
	private void onLoginSuccess(HttpResultData result, String password, boolean register) {
		// A success answer must carry data; keys missing from it come back as empty strings
		// through optString.
		String uid = result.data.optString("uid");
		String username = result.data.optString("username");
		String sid = result.data.optString("sid");
		LoginInfo login = new LoginInfo();
		login.setUsername(username);
		login.setPassword(password);
		ArrayList<LoginInfo> logins = CommonFunctionUtils.getLoginListFromSharePreferences(mContext);
		// Walks backward so a removal never shifts an index still to be visited. Every earlier
		// entry for this user is dropped, so logging in as a turns [b, a] into [a, b].
		for (int i = logins.size() - 1; i >= 0; i--) {
			if (username.equals(logins.get(i).getUsername())) {
				logins.remove(i);
			}
		}
		logins.add(0, login);
		CommonFunctionUtils.setLoginListToSharePreferences(mContext, logins);
		baseInfo.login = login;
		baseInfo.gSessionId = sid;
		// mContext must be an Activity here, because the float menu is attached to its content
		// view.
		ControlUI.getInstance().showFloatMenu((Activity) mContext);
		// The registration notice fires only for a registration, and only if a RegListener was
		// set.
		if (register && regListener != null) {
			regListener.onRegResult();
		}
		HashMap<String, String> extension = new HashMap<String, String>();
		extension.put("uid", uid);
		extension.put("username", username);
		extension.put("sid", sid);
		// The extension is the JSON of uid, username and sid; the HashMap fixes no key order.
		listener.onLoginResult(new LoginResult(uid, username, new JSONObject(extension).toString()));
	}

	public void logout() {
		// Cleared at once on the calling thread. With login null, the next login() shows the
		// dialog instead of signing in again, and the untouched saved list still fills the dialog
		// in.
		baseInfo.login = null;
		baseInfo.gSessionId = null;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ControlUI.getInstance().hideFloatMenu();
				listener.onLogout();
			}
		});
	}

	/**
	 * Gets the channel order for the game's order and shows the pay dialog with the pay channels
	 * the server offers.
	 */
	public void pay(String amount, String zoneName, String zoneId, String roleName, String roleId, String balance,
			String itemName, String itemId, String passback, String orderId) {
		final PayParam payParam = new PayParam();
		payParam.setPrice(amount);
		payParam.setServerName(zoneName);
		payParam.setServerId(zoneId);
		payParam.setRoleName(roleName);
		payParam.setRoleID(roleId);
		// The game's balance argument goes into roleLevel.
		payParam.setRoleLevel(balance);
		payParam.setGoodsName(itemName);
		payParam.setGoodsID(itemId);
		payParam.setExtendstr(passback);
		payParam.setCpOrder(orderId);
		// The user name is null when nobody is logged in; the pay still goes ahead.
		payParam.setUserName(baseInfo.login == null ? null : baseInfo.login.getUsername());
		payParam.setUid(baseInfo.UUID);
		// Becomes the pay in progress, replacing any earlier one.
		baseInfo.payParam = payParam;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HttpResultData result = new PayService().getOrderId(payParam);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed order request reports -3 with the server's message and shows no
						// dialog.
						if (!result.isSuccess()) {
							onResult(-3, result.getMsg());
							return;
						}
						payParam.setOrderId(result.data.optString("orderId"));
						ArrayList<String> channels = new ArrayList<String>();
						JSONArray payChannels = result.data.optJSONArray("payChannel");
						// A missing payChannel array gives an empty list, and the dialog still
						// opens.
						for (int i = 0; payChannels != null && i < payChannels.length(); i++) {
							channels.add(payChannels.optString(i));
						}
						ControlUI.getInstance().showPayDialog(mContext, channels);
					}
				});
			}
		}).start();
	}

	/**
	 * Reports the game's role to the channel server.
	 */
	public void subExtraData(String gameState, String zoneId, String zoneName, String roleId, String roleName,
			String roleCTime, String sylevel, String extension) {
		final HashMap<String, Object> role = new HashMap<String, Object>();
		role.put("gameState", gameState);
		role.put("zoneId", zoneId);
		role.put("zoneName", zoneName);
		role.put("roleId", roleId);
		role.put("roleName", roleName);
		role.put("roleCTime", roleCTime);
		role.put("sylevel", sylevel);
		role.put("extension", extension);
		// User and session are read on the calling thread; the user is empty when logged out, and
		// sid may be null.
		final String username = baseInfo.login == null ? "" : baseInfo.login.getUsername();
		final String sid = baseInfo.gSessionId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sent as service sdk.game.role, with the role map added as extra data fields; the
				// answer is only logged, and nothing goes to the listener.
				HttpResultData result = new LoginService().getResult(username, "", "", "", "sdk.game.role",
						"https://mp.sdkhost.example", sid, "", "", role);
				LogUtil.i("subExtraData:" + result);
			}
		}).start();
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onPayResult(String orderId) {
		listener.onPayResult(orderId);
	}

	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void onActivityResume() {
		// The menu comes back only while a session is held, that is, after a login and before
		// logout.
		if (baseInfo.gSessionId != null) {
			ControlUI.getInstance().showFloatMenu((Activity) mContext);
		}
	}

	public void onActivityPause() {
		ControlUI.getInstance().hideFloatMenu();
	}

	/**
	 * Removes the float menu and any dialog.
	 */
	public void onActivityDestroy() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ControlUI.getInstance().destroy();
			}
		});
	}
}
