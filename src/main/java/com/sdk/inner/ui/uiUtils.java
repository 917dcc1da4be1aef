/*
 * Static helpers for the SDK's hand-built screens: dp to pixel conversion from the system display
 * density, and factory methods for plain views and layouts. Bitmaps come from the map that uiState
 * fills.
 */
package com.sdk.inner.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes in dp and the views the SDK's screens are built from.
 */
public class uiUtils {

	public enum LAYOUT {
		RELATIVELAYOUT, LINEARLAYOUT, FRAMELAYOUT
	}

	/**
	 * dp to pixels, rounded.
	 */
	public static int getDipSize(float dp) {
		// Resources.getSystem() means no Context is needed. Adding 0.5 before truncating rounds
		// positive values to nearest: 20 dp at density 1.33 gives 26.6 + 0.5 = 27.1, so 27.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(int dp) {
		return getDipSize(dp);
	}

	public static ImageView createImageView(Context context) {
		return new ImageView(context);
	}

	public static View createView(Context context) {
		return new View(context);
	}

	public static ViewGroup createLayout(Context context, LAYOUT layout, ViewGroup.LayoutParams params) {
		ViewGroup group;
		switch (layout) {
		case RELATIVELAYOUT:
			group = new RelativeLayout(context);
			break;
		case LINEARLAYOUT:
			group = new LinearLayout(context);
			break;
		// FRAMELAYOUT, and anything not matched above, gives a FrameLayout.
		default:
			group = new FrameLayout(context);
			break;
		}
		// The params are applied as given, so pass a type that matches the eventual parent.
		group.setLayoutParams(params);
		return group;
	}

	public static Bitmap getResBitmap(String name) {
		// Null when no PNG of that name was loaded, or before uiState.init has run.
		return uiState.getResMap().get(name);
	}
}
