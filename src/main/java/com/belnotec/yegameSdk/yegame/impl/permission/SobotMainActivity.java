/*
 * A single-page activity that fills the screen with a WebView and loads the "address" extra, with
 * JavaScript and DOM storage on.
 */
package com.belnotec.yegameSdk.yegame.impl.permission;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Customer service: shows the page at the "address" extra.
 */
public class SobotMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// The "address" extra must be set by the starting intent.
		webView.loadUrl(getIntent().getStringExtra("address"));
	}
}
