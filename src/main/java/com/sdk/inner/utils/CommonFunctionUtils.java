/*
 * Provides the SDK's shared helpers: an MD5 hex digest and the request sign built on it, a list of
 * accounts kept as one JSON array string in private shared preferences, and a check for the WeChat
 * package. Reading and writing the list use the same preference file and key. Because of that, the
 * reader returns what the writer last stored, in the stored order.
 */
package com.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.sdk.inner.base.LoginInfo;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs, the saved login list, and app checks.
 */
public class CommonFunctionUtils {
	private static final String PREFS = "sdk_login";
	private static final String LOGINS = "logins";

	/**
	 * The MD5 of the text's UTF-8 bytes, in lower-case hex.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff maps a negative byte to 0..255, so each byte gives exactly two hex
				// digits; for example, -1 becomes ff rather than a sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// A null text also ends here, as the NullPointerException wrapped.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The sign of a channel request: MD5 of the service, the app id, the data JSON and the app key,
	 * joined.
	 */
	public static String getSignString(String service, String appid, String key, JSONObject data) {
		// The pieces are joined with no separator in this order, so any change of order changes
		// the hash.
		return md5(service + appid + data.toString() + key);
	}

	/**
	 * The saved accounts, the current one first.
	 */
	public static ArrayList<LoginInfo> getLoginListFromSharePreferences(Context context) {
		ArrayList<LoginInfo> logins = new ArrayList<LoginInfo>();
		try {
			// A missing entry reads as an empty array, giving an empty list. A malformed entry, or
			// an item without u or p, stops the loop and returns the accounts read so far.
			JSONArray array = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
					.getString(LOGINS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				LoginInfo login = new LoginInfo();
				login.setUsername(array.getJSONObject(i).getString("u"));
				login.setPassword(array.getJSONObject(i).getString("p"));
				logins.add(login);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logins;
	}

	/**
	 * Replaces the whole stored list with the given one, in its order, so a caller that wants the
	 * current account first must put it first.
	 */
	public static void setLoginListToSharePreferences(Context context, ArrayList<LoginInfo> logins) {
		JSONArray array = new JSONArray();
		try {
			for (LoginInfo login : logins) {
				array.put(new JSONObject().put("u", login.getUsername()).put("p", login.getPassword()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(LOGINS, array.toString());
		editor.apply();
	}

	public static boolean isWXAppInstalled(Context context) {
		try {
			// The lookup throws NameNotFoundException when the package is absent, and that is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
