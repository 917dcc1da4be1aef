/*
 * Shows one MenuItem as a square image, loading the bitmap named by the item's icon and keeping
 * the item so callers can get it back through getMenuItem.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.inner.ui.uiUtils;

public class MenuItemView extends ImageView {
    private static int mGapSize = 40;

    private MenuItem mMenuItem;

    public MenuItemView(Context context, MenuItem menuItem) {
        super(context);
        this.mMenuItem = menuItem;
        init(context);
    }

    private void init(Context context) {
        // Width and height both come from mGapSize passed through uiUtils.dp2px, so the image is
        // square; these are LinearLayout params, centred in their parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                uiUtils.dp2px(mGapSize), uiUtils.dp2px(mGapSize));
        params.gravity = Gravity.CENTER;
        setVisibility(VISIBLE);
        setLayoutParams(params);
        setImageBitmap(uiUtils.getResBitmap(mMenuItem.getIcon()));
    }

    public MenuItem getMenuItem() {
        return mMenuItem;
    }
}
