package com.sdk.inner.platform;

import com.sdk.inner.ui.floatmenu.MenuItem;

/**
 * Told of a registration and of clicks on the float menu's items.
 */
public interface RegListener {
	public void onRegResult();

	public void onFloatMenuClick(MenuItem.TYPE type);
}
