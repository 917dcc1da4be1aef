/*
 * Reads device and network facts from Android system services for reporting: display size and
 * density, Android ID, Wi-Fi MAC, SIM operator and a coarse network class. Most methods query a
 * service on each call. getResolution instead reads static fields that loadDisplayMetrics fills,
 * so loadDisplayMetrics must run first or the result is "0x0". getNetworkName builds on
 * getNetworkType, which builds on getActiveNetworkType.
 */
package com.bririrex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class DeviceInfo {
	/**
	 * These three fields are filled by loadDisplayMetrics and stay zero until it runs.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static int screenDensityDpi;

	public enum NetworkType {
		/**
		 * Each constant carries a numeric code, e.g. NET_4_G is 4 and UN_KNOWN is -1.
		 */
		UN_KNOWN(-1), WIFI(1), NET_2_G(2), NET_3_G(3), NET_4_G(4);
		public int code;

		private NetworkType(int code) {
			this.code = code;
		}
	}

	/**
	 * Overwrites the three cached fields with the default display's pixel width, pixel height and
	 * DPI; calling it again refreshes them.
	 */
	public static void loadDisplayMetrics(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensityDpi = metrics.densityDpi;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		// With no connection info the literal "unknow" is returned rather than null.
		if (wi == null) {
			return "unknow";
		}
		String mac = wi.getMacAddress();
		// A null MAC is only logged; null is still returned to the caller.
		if (mac == null) {
			Log.e("SDKHelper", "mac:0000000");
		}
		Log.d("SDKHelper", "mac:" + mac);
		return mac;
	}

	public static String getResolution(Context context) {
		// Width comes first, then height, e.g. 1080 and 1920 give "1080x1920".
		return screenWidth + "x" + screenHeight;
	}

	public static String getSimOperator(Context context) {
		// Prefixing "" turns a null operator into the string "null" instead of passing null on.
		return "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}

	public static String getNetworkName(Context context) {
		NetworkType ntype = getNetworkType(context);
		// Turns the enum into a label; UN_KNOWN falls through to "NULL".
		switch (ntype) {
		case NET_2_G:
			return "2G";
		case NET_3_G:
			return "3G";
		case NET_4_G:
			return "4G";
		case WIFI:
			return "Wifi";
		default:
			break;
		}
		return "NULL";
	}

	public static float getDensity(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Returns -1 when there is no active network, which getNetworkType maps to UN_KNOWN.
	 */
	public static int getActiveNetworkType(Context context) {
		NetworkInfo activeNetwork = getConnectivityManager(context).getActiveNetworkInfo();
		if (activeNetwork != null) {
			return activeNetwork.getType();
		} else {
			return -1;
		}
	}

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static NetworkType getNetworkType(Context context) {
		int netType = getActiveNetworkType(context);
		// Wi-Fi maps directly; the five mobile connection kinds are refined by radio technology,
		// e.g. TYPE_MOBILE with NETWORK_TYPE_LTE gives NET_4_G and with EDGE gives NET_2_G.
		switch (netType) {
		case ConnectivityManager.TYPE_WIFI:
			return NetworkType.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			switch (getTelephonyManager(context).getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return NetworkType.NET_3_G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetworkType.NET_4_G;
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return NetworkType.NET_2_G;
			// Unknown or unlisted radio types leave the inner switch and end at UN_KNOWN, as do no
			// network (-1) and other connection kinds such as Ethernet.
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
			}
			break;
		default:
			break;
		}
		return NetworkType.UN_KNOWN;
	}
}
