/*
 * Connects the SDK to the external ChannelSDK. init registers the channel and registration
 * listeners and the activity-lifecycle adapter. It then reads appId and cpLoginKey from the
 * channel info and calls wdInital. Channel callbacks flow back through chinaImpl into GameConfig,
 * and each also notifies UploadManager. Outgoing calls (login, logout, pay, extra data, real-name
 * check) turn the SDK's parameter objects into the string arguments the channel API expects. init
 * must run before exit, because exit needs the stored context.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.impl.permission.SobotMainActivity;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.sdk.ChannelListener;
import com.sdk.ChannelSDK;
import com.sdk.inner.base.LoginResult;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.RegListener;
import com.sdk.inner.ui.floatmenu.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSdkImpl implements ISDK {
	private static ChannelSdkImpl inst = null;
	/**
	 * Set by init; exit builds its dialog on this context, so it must not be null when exit runs.
	 */
	private Context context;
	private ChannelSDK channelSdk;
	/**
	 * The most recent PayParams given to pay. It is overwritten by each pay call and read when the
	 * channel reports a pay result, so the upload reflects the latest order.
	 */
	private PayParams payParams;
	/**
	 * uuid and username are filled from each LoginResult in onLoginResult and keep the last
	 * logged-in user's values.
	 */
	private String uuid;
	private String username;
	private chinaImpl chinaImpl;

	// 从extension中获取参数
	private String appId = "";
	/**
	 * Both default to empty strings and stay empty when loadChannelConfig fails or the extension
	 * lacks the key. wdInital then receives "".
	 */
	private String cpLoginKey = "";

	private ChannelSdkImpl() {
		channelSdk = ChannelSDK.getInstance();
		chinaImpl = chinaImpl.getInstance();
	}

	public static ChannelSdkImpl getInstance() {
		if (inst == null) {
			inst = new ChannelSdkImpl();
		}
		return inst;
	}

	/**
	 * Expects JSON shaped like {"state":{"code":1,"msg":...},"data":{"extension":...}}. A missing
	 * or malformed info string or a state code other than 1 reports -10 and leaves appId and
	 * cpLoginKey unchanged. init still goes on to call wdInital afterwards.
	 */
	private void loadChannelConfig() {
		String infoJson = chinaImpl.getChannelInfo();
		if (TextUtils.isEmpty(infoJson)) {
			chinaImpl.onResult(-10, "初始化时获取渠道信息失败");
			return;
		}

		try {
			JSONObject chnInfoObj = new JSONObject(infoJson);
			JSONObject stateObj = chnInfoObj.getJSONObject("state");
			if (stateObj.getInt("code") != 1) {
				chinaImpl.onResult(-10, "初始化时获取渠道信息失败,MSG:" + stateObj.getString("msg"));
				return;
			}

			JSONObject dataObj = chnInfoObj.getJSONObject("data");
			String extension = dataObj.getString("extension");
			Map<String, String> infoMap = new HashMap<String, String>();
			// Drops the first and last characters, assumed to be the wrapping braces, and then
			// removes all double quotes. For example {"appid":"a1","cpLoginKey":"k9"} becomes
			// appid:a1,cpLoginKey:k9 and splits into two pairs. An extension shorter than two
			// characters makes substring throw.
			extension = extension.substring(1, extension.length() - 1);
			extension = extension.replaceAll("\"", "");
			String[] strings = extension.split(",");
			for (String str : strings) {
				// Values must not contain commas or colons. Only the text before the first colon
				// and the text between the first and second colons are kept; a pair with no colon
				// (an empty extension) is skipped, and an empty value is kept as "".
				String[] ss = str.split(":", -1);
				if (ss.length > 1) {
					infoMap.put(ss[0], ss[1]);
				}
			}
			// 从extension字段中解析渠道的appid和cploginkey
			if (infoMap.containsKey("appid")) {
				appId = infoMap.get("appid");
			}
			if (infoMap.containsKey("cpLoginKey")) {
				cpLoginKey = infoMap.get("cpLoginKey");
			}
		} catch (JSONException e1) {
			// Only JSON errors are caught here. They are reported as -10 and appId and cpLoginKey
			// stay as they were.
			e1.printStackTrace();
			chinaImpl.onResult(-10, "初始化时获取渠道信息失败");
		}
	}

	@Override
	public void exit() {
		// Positive button "好吧" only closes the dialog and keeps the game running. The neutral
		// button tears down ControlCenter's activity state before reporting exit, so cleanup
		// happens before the core hears of it. Cancelling the dialog also leaves the game running.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("退出确认");
		builder.setMessage("现在还早，要不要再玩一会？");
		builder.setCancelable(true);

		builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 好吧，就不做了
			}
		});

		builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ControlCenter.getInstance().onActivityDestroy();
				chinaImpl.onExit();
			}
		});
		builder.show();
	}

	@Override
	public void init(Context ctx) {
		LogUtil.i("channel platform init");
		// Stored first, because the onInit callback and exit both read this field.
		context = ctx;

		// The listener is registered before wdInital so that callbacks raised during channel
		// initialisation are not missed.
		channelSdk.wdSetListener(new ChannelListener() {

			@Override
			public void onEnterGameResult() {

			}

			@Override
			public void onIDVerification() {
				LogUtil.e("onIDVerification......");
			}

			@Override
			public void onInit() {
				chinaImpl.onInit();
				// UploadManager starts only after the channel reports init, and it receives
				// ControlCenter's base info, which carries the platform channel name.
				UploadManager.getInstance().init(context, ControlCenter.getInstance().getBaseInfo());
			}

			@Override
			public void onLoginResult(LoginResult loginResult) {
				// The user fields are stored before the result is forwarded, so code triggered by
				// onLoginResult already sees the new uuid and username.
				uuid = loginResult.getUuid();
				username = loginResult.getUsername();

				chinaImpl.onLoginResult(loginResult.getExtension());

				UploadManager.getInstance().onLogin();
			}

			@Override
			public void onLogout() {
				chinaImpl.onLogout();
				UploadManager.getInstance().onLogout();
			}

			@Override
			public void onPayResult(String orderId) {
				LogUtil.i(orderId + "===");
				// The core is told about the result before it gets the order id. The upload then
				// uses the last stored payParams, which may belong to a different order if pay was
				// called again.
				chinaImpl.onPayResult();
				chinaImpl.onPayNotify(orderId);

				UploadManager.getInstance().onPay(payParams);
			}

			@Override
			public void onResult(int code, String msg) {
				// 将渠道的错误码转换为本SDK的错误码
				switch (code) {
				case -4:
					chinaImpl.onResult(-70, msg);
					break;
				case -3:
					chinaImpl.onResult(-50, msg);
					break;
				case -2:
					chinaImpl.onResult(-30, msg);
					break;
				case -1:
					chinaImpl.onResult(-10, msg);
					break;
				default:
					chinaImpl.onResult(code, msg);
					break;
				}
			}
		});

		ControlCenter.getInstance().setRegListener(new RegListener() {
			@Override
			public void onRegResult() {
				Log.i("gameSDK", "onRegResult");
				UploadManager.getInstance().onRegister();
			}

			@Override
			public void onFloatMenuClick(MenuItem.TYPE type) {
				// Only the SERVICE menu item is handled, by opening SobotMainActivity with an
				// "address" extra. FLAG_ACTIVITY_NEW_TASK is needed because ctx may not be an
				// Activity.
				if (type == MenuItem.TYPE.SERVICE) {
					Intent i = new Intent(ctx, SobotMainActivity.class);
					i.putExtra("address", "https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=6");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
				}
			}
		});

		// Registered before wdInital, so GameConfig can pass lifecycle events to this adapter from
		// the start.
		chinaImpl.setActivityCallback(activityCallback);

		// Must run before wdInital so that appId and cpLoginKey hold the parsed values rather than
		// the empty defaults.
		loadChannelConfig();
		channelSdk.wdInital(ctx, appId, cpLoginKey);
	}

	/**
	 * Created by a field initializer while the constructor runs, so it is already non-null when
	 * init registers it. Only resume, pause and destroy do anything beyond the base behaviour:
	 * they are passed on to channelSdk.
	 */
	ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public void onCreate(Activity activity) {
			super.onCreate();
			LogUtil.d("onCreate");
		}

		@Override
		public void onRestart() {
			super.onRestart();
		}

		@Override
		public void onResume() {
			super.onResume();

			channelSdk.onActivityResume();
		}

		@Override
		public void onPause() {
			super.onPause();

			channelSdk.onActivityPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			channelSdk.onActivityDestroy();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
	};

	@Override
	public void login() {
		channelSdk.wdLogin();
	}

	@Override
	public void loginCustom(String custom) {

	}

	@Override
	public void logout() {
		LogUtil.i("logout");
		channelSdk.wdLogout();
	}

	@Override
	public void pay(PayParams payParams) {
		// The amount is the product of buy count and price turned into text. For example, 2 and 6
		// give "12" when both are integers.
		String amount = payParams.getBuyNum() * payParams.getPrice() + "";
		String zoneName = payParams.getServerName();
		String zoneId = payParams.getServerID() + "";
		String roleName = payParams.getRoleName();
		String roleId = payParams.getRoleID();
		// The channel's balance argument is filled with the role level as text.
		String balance = payParams.getRoleLevel() + "";
		String itemName = payParams.getProductName();
		String itemId = payParams.getProductID();
		// The order id is sent twice: once as the passback value and once as the final argument.
		String passback_params = payParams.getOrderID();
		// Saved so the onPayResult callback can hand the same params to UploadManager.
		this.payParams = payParams;

		channelSdk.wdPay(amount, zoneName, zoneId, roleName, roleId, balance, itemName, itemId, passback_params, payParams.getOrderID());
	}

	@Override
	public void postGiftCode(String giftCode) {

	}

	@Override
	public void queryAntiAddiction() {

	}

	@Override
	public void realNameRegister() {
		LogUtil.i("channel realNameRegister");
		channelSdk.wdIDVerification();
	}

	@Override
	public void share(ShareParams shareParams) {
		Log.e("share","分享功能未开放");
	}

	@Override
	public void showAccountCenter() {

	}

	@Override
	public void submitExtendData(UserExtraData userExtraData) {
		// The data type becomes a string so it can be matched against "2" below. Role level is
		// sent in the roleCTime slot and pay level in sylevel.
		String gameState = userExtraData.getDataType() + "";
		String zoneId = userExtraData.getServerID() + "";
		String zoneName = userExtraData.getServerName();
		String roleId = userExtraData.getRoleID();
		String roleName = userExtraData.getRoleName();
		String roleCTime = userExtraData.getRoleLevel();
		String sylevel = userExtraData.getPayLevel();
		String extension = userExtraData.getExtension();

		channelSdk.wdSubExtraData(gameState, zoneId, zoneName, roleId, roleName, roleCTime, sylevel, extension);

		// Only data type 2 is also forwarded to UploadManager; every type is still sent to the
		// channel first.
		switch (gameState) {
		case "2": {
			UploadManager.getInstance().onSubmitExtraData(gameState, zoneId, zoneName, roleId, roleName, roleCTime, sylevel, extension);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void switchLogin() {
		// Logs out of the channel first and then starts a fresh login, so the user can pick
		// another account.
		channelSdk.wdLogout();
		channelSdk.wdLogin();
	}

}
