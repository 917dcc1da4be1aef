/*
 * Builds and tracks the SDK's views: one pay dialog, one login dialog and one float menu, held in
 * fields so that a second show replaces the first instead of stacking. ControlCenter calls in on
 * the UI thread. The login dialog's buttons lead back to ControlCenter.submitAccount, and the
 * float menu's item leads to the RegListener. destroy tears all three down.
 */
package com.sdk.inner.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.ui.floatmenu.MenuItem;
import com.sdk.inner.ui.floatmenu.MenuItemView;
import com.sdk.inner.ui.pay.PayDialog;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;

/**
 * The channel SDK's screens: the pay dialog, the login dialog and the float menu.
 */
public class ControlUI {
	private static ControlUI instance;

	private PayDialog payDialog;
	private Dialog loginDialog;
	private LinearLayout floatMenu;

	public static ControlUI getInstance() {
		if (instance == null) {
			instance = new ControlUI();
		}
		return instance;
	}

	public void showPayDialog(Context context, ArrayList<String> channels) {
		// Any earlier pay dialog is dismissed first, but that dismiss is posted, so the old dialog
		// closes just after the new one shows.
		dismissPayDialog();
		payDialog = new PayDialog(context, channels);
		payDialog.show();
	}

	/**
	 * Posts the dismiss: the pay dialog asks for it while the system still hands its window the
	 * focus, back from a pay page.
	 */
	public void dismissPayDialog() {
		if (payDialog != null) {
			final PayDialog dialog = payDialog;
			// The field is cleared at once, so a repeat call cannot post a second dismiss for the
			// same dialog.
			payDialog = null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Account and password, with 登录 and 注册; the last saved account is filled in.
	 */
	public void showLoginDialog(Context context) {
		dismissLoginDialog();
		loginDialog = new Dialog(context);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back cannot close the dialog, so the user has to log in or register.
		loginDialog.setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = uiUtils.getDipSize(20);
		layout.setPadding(padding, padding, padding, padding);
		final EditText account = new EditText(context);
		account.setHint("账号");
		account.setSingleLine(true);
		// Fills in the most recent account; the password stays empty.
		ArrayList<LoginInfo> logins = CommonFunctionUtils.getLoginListFromSharePreferences(context);
		if (!logins.isEmpty()) {
			account.setText(logins.get(0).getUsername());
		}
		final EditText password = new EditText(context);
		password.setHint("密码");
		password.setSingleLine(true);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final Button login = new Button(context);
		login.setText("登录");
		Button register = new Button(context);
		register.setText("注册");
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons share this listener; any view other than the login button means
				// register.
				ControlCenter.getInstance().submitAccount(account.getText().toString(),
						password.getText().toString(), v != login);
			}
		};
		login.setOnClickListener(onClick);
		register.setOnClickListener(onClick);
		layout.addView(account);
		layout.addView(password);
		layout.addView(login);
		layout.addView(register);
		loginDialog.setContentView(layout);
		loginDialog.show();
	}

	public void dismissLoginDialog() {
		// A second call does nothing.
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
	}

	/**
	 * Shows the float menu at the activity's left edge: one item, customer service.
	 */
	public void showFloatMenu(Activity activity) {
		// Built once and reused; later calls only make it visible again, on the activity it was
		// first added to.
		if (floatMenu == null) {
			floatMenu = new LinearLayout(activity);
			final MenuItem.TYPE type = MenuItem.TYPE.SERVICE;
			MenuItem item = new MenuItem(type, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The RegListener is read at click time, so it can be set after the menu is
					// built, but it must be set before a click.
					ControlCenter.getInstance().getRegListener().onFloatMenuClick(type);
				}
			});
			MenuItemView itemView = new MenuItemView(activity, item);
			itemView.setOnClickListener(item.getOnClickListener());
			floatMenu.addView(itemView);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatMenu,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
		}
		floatMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Hidden, not removed, so showFloatMenu can reuse it.
	 */
	public void hideFloatMenu() {
		if (floatMenu != null) {
			floatMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the float menu and closes any dialog.
	 */
	public void destroy() {
		dismissPayDialog();
		dismissLoginDialog();
		if (floatMenu != null) {
			((ViewGroup) floatMenu.getParent()).removeView(floatMenu);
			floatMenu = null;
		}
	}
}
