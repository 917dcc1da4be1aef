/*
 * Caches the screen metrics and the decoded art in static fields filled by init, which
 * ControlCenter.init calls; uiUtils.getResBitmap reads the art map. Until init runs, the sizes are
 * 0 and the map is empty.
 */
package com.sdk.inner.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sdk.inner.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen size and orientation, and the SDK's art: each PNG in assets/sdk_res under its name
 * without ".png".
 */
public class uiState {
	private static final String RES_DIR = "sdk_res";

	public static int screenWidth;
	public static int screenHeight;
	/**
	 * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT.
	 */
	public static int screenOrientation;
	/**
	 * Shared by every caller; a repeat init overwrites bitmaps of the same name and keeps the
	 * rest.
	 */
	private static final Map<String, Bitmap> resMap = new HashMap<String, Bitmap>();

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Only landscape maps to landscape; any other configuration value, undefined included,
		// counts as portrait.
		screenOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		AssetManager assets = context.getAssets();
		try {
			for (String file : assets.list(RES_DIR)) {
				if (file.endsWith(".png")) {
					InputStream in = assets.open(RES_DIR + "/" + file);
					// Strips the four characters of .png, so button_bg.png is stored as button_bg;
					// files without that exact suffix are skipped.
					resMap.put(file.substring(0, file.length() - 4), BitmapFactory.decodeStream(in));
					in.close();
				}
			}
		} catch (IOException e) {
			// An I/O error ends the loop, keeping the art loaded so far; the screen metrics are
			// already set.
			LogUtil.e("sdk art not loaded: " + e);
		}
	}

	public static Map<String, Bitmap> getResMap() {
		return resMap;
	}
}
