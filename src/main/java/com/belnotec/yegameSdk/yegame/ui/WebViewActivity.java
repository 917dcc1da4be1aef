/*
 * Hosts an H5 game in a full-screen WebView and links it to the native SDK in both directions.
 * Page scripts call native login, payment, role reporting, logout, exit and account switch through
 * the JsBridge object registered as "yesdk". The SDK listener set in initSdk sends results back by
 * running named JavaScript functions in the page. Startup runs in this order: build and configure
 * the WebView, attach the bridge, then start the SDK, either at once or after the permission
 * request is granted. The game URL comes only from the SDK's init result, so no page loads before
 * onInit, and the overridden lifecycle callbacks pass each event to the SDK before calling super.
 */
package com.belnotec.yegameSdk.yegame.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.belnotec.yegameSdk.BelnoTecListener;
import com.belnotec.yegameSdk.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.GameConfig;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    /**
     * SDK instance used by the bridge methods, the listener callbacks and the lifecycle forwarding
     * below.
     */
    private final BelnoTecSDK sdk = BelnoTecSDK.getInstance();
    private WebView webView;
    /**
     * Null until onInit reads it from the init result; while it is null, every link the page
     * follows is handed to an external app.
     */
    private String gameUrl;

    /**
     * Wraps the data in a success response envelope and renames "token_bg" to "token".
     */
    private String wrapResponse(String data) {
        // data is pasted in raw, so it must already be valid JSON text: {"a":1} becomes
        // {"state":{"code":1,"msg":""},"data":{"a":1}}. replaceAll then renames every match
        // anywhere in the text, keys and values alike, so a key "token_bg_x" would become
        // "token_x".
        String json= "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":" + data + "}";
        return json.replaceAll("token_bg", "token");
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * init webview
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the no-title feature requested above, which Android requires before
        // setContentView, this lets the game fill the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(layoutParams);
        setContentView(webView);

        // Settings are applied before the clients are attached and before any URL is loaded, so
        // the first page already runs with JavaScript, DOM storage and cookies on.
        configureWebView();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只有游戏站点的页面在带桥接的视图里打开，其它站点交给系统浏览器
                if (gameUrl != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(gameUrl).getHost())) {
                    // Same host as the game URL: the link loads in this view, where the "yesdk"
                    // bridge is still attached. Any other host, including every link followed
                    // while gameUrl is still null, is sent out as an ACTION_VIEW intent.
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app can open the link, so it is dropped and the game page stays as it
                        // was.
                        e.printStackTrace();
                    }
                }
                // Returning true in both branches means the WebView never navigates on its own;
                // this method decides every load.
                return true;
            }
        });

        /**
         * javascript bridge init
         */
        webView.addJavascriptInterface(new JsBridge(), "yesdk");

        /**
         * sdk init
         */
        if (SDKTools.isPermission(WebViewActivity.this)) {
            // Permission is already held, so the SDK starts now. Otherwise checkPermission asks
            // for it, and onRequestPermissionsResult calls initSdk once it is granted.
            initSdk();
        } else {
            SDKTools.checkPermission(WebViewActivity.this);
        }
    }

    private void configureWebView() {
        // disable safe browsing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The setter exists only from API 26, hence the version guard.
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 是否支持javaScript
        webSettings.setUseWideViewPort(true);// 是否使用宽视口
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);// 是否支持任意比例缩放
        webSettings.setBuiltInZoomControls(true);// 是否支持缩放
        webSettings.setDisplayZoomControls(false);// 是否显示缩放工具
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许JS自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);// 是否自动加载图像
        webSettings.setDefaultTextEncodingName("utf-8");// 设置默认的编码
        // Accepting cookies, plus third-party cookies from API 21 where that call exists, lets the
        // game's sessions persist inside the view.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // DOM storage is needed for page scripts that use localStorage or sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * The listener is registered before sdkInit, so any callback raised during initialisation
     * finds it. The app id and key are read from the values stored under the two named meta-data
     * keys.
     */
    private void initSdk() {
        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {
            @Override
            public void onResult(int code, String msg) {
                LogUtil.i(""+code+"==========");
                // The int code is wrapped in single quotes, so the page function receives it as a
                // string.
                webView.loadUrl("javascript:asgdResult('" +
                        code +
                        "')");
            }

            @Override
            public void onInit() {
                // Expects an envelope shaped {state:{code}, data:{extension:{gameUrl}}}. Only
                // state.code 1 with a non-empty gameUrl leads to a page load; any other result
                // leaves the view blank.
                String initData = GameConfig.getInstance().getInitResult();
                try {
                    JSONObject jsonObject = new JSONObject(initData);
                    JSONObject stateJsonObject = jsonObject.optJSONObject("state");
                    int code = stateJsonObject.optInt("code", 0);
                    if (code == 1) {
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        JSONObject extension = dataJsonObject.optJSONObject("extension");
                        // Stored on the field before loading, so shouldOverrideUrlLoading can
                        // compare later links against this host.
                        gameUrl = extension.optString("gameUrl");
                        if (!TextUtils.isEmpty(gameUrl)) {
                            // The load is posted through the SDK's main-thread runner because
                            // WebView methods must be called on the UI thread.
                            sdk.sdkRunOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(gameUrl);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginResult(SDKToken token) {
                LogUtil.d(token.toString());
                // The token text gets the success envelope, and JSONObject.quote turns it into an
                // escaped JS string literal, so the page receives a string that it must parse
                // itself.
                String json = wrapResponse(token.toString());
                // pass the data as a safely quoted JS string literal
                webView.loadUrl("javascript:asgdLoginCallback(" +
                        JSONObject.quote(json) +
                        ")");
            }

            @Override
            public void onPayResult(String data) {
                // Payment data is quoted the same way but is passed without the envelope.
                webView.loadUrl("javascript:asgdPayResult(" +
                        JSONObject.quote(data) +
                        ")");
            }

            @Override
            public void onLogout() {
                // Reloads whatever page is showing; nothing else is reset here.
                webView.reload();
            }

            @Override
            public void onExit() {
                // finish() closes the activity, then System.exit ends the whole process.
                finish();
                System.exit(0);
            }
        });
        BelnoTecSDK.getInstance().sdkInit(
                this,
                true,
                SDKTools.getMetaData(WebViewActivity.this, "YESDK_APPID"),
                SDKTools.getMetaData(WebViewActivity.this, "YESDK_APPKEY"));
    }

    public class JsBridge {

        @JavascriptInterface
        public void apkPay(int price, String serverName, String serverId, String roleName, String roleId, String productName, String productId, String ext, String orderId) {
            // Ratio and quantity are always fixed at 1. Price, product, role, server, extension
            // and order id are passed through exactly as the page sends them.
            PayParams payParams = new PayParams();
            payParams.setRatio(1);
            payParams.setProductID(productId);
            payParams.setProductName(productName);
            payParams.setPrice(price);
            payParams.setBuyNum(1);
            payParams.setRoleID(roleId);
            payParams.setRoleName(roleName);
            payParams.setServerID(serverId);
            payParams.setServerName(serverName);
            payParams.setExtension(ext);
            payParams.setOrderID(orderId);
            LogUtil.i("start apkpay:"+payParams.toString());
            sdk.sdkPay(payParams, true);
        }

        @JavascriptInterface
        public void apkSubmitInfo(int submitDataType, String roleId, String roleName, String roleLevel, int serverId, String serverName, int roleCreateTime) {
            // The pay level is always "0" and the extension is always empty; the other fields come
            // from the page's arguments.
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(submitDataType);
            userExtraData.setRoleID(roleId);
            userExtraData.setRoleName(roleName);
            userExtraData.setRoleLevel(roleLevel);
            userExtraData.setRoleCTime(roleCreateTime);
            userExtraData.setPayLevel("0");
            userExtraData.setServerID(serverId);
            userExtraData.setServerName(serverName);
            userExtraData.setExtension("");
            sdk.sdkSubmit(userExtraData);
        }

        @JavascriptInterface
        public void apkLogin() {
            // The login outcome comes back asynchronously through the listener's onLoginResult.
            BelnoTecSDK.getInstance().sdkLogin();
        }

        @JavascriptInterface
        public void apkLogout() {
            sdk.sdkLogout();
        }

        @JavascriptInterface
        public void apkExit() {
            sdk.sdkExit();
        }

        @JavascriptInterface
        public void apkSwitch() {
            sdk.sdkSwitch();
        }
    }

    // activity lifecycle method binding
    @Override
    public void onStart() {
        // Each override below passes its lifecycle event to the SDK before the framework's own
        // handling runs.
        sdk.sdkonStart();
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        sdk.sdkonNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        sdk.sdkonPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        sdk.sdkonStop();
        super.onStop();
    }

    @Override
    public void onRestart() {
        sdk.sdkonRestart();
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        sdk.sdkonDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        sdk.sdkonResume();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.sdkonActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first. With no history left, it hands exit to the
        // SDK and does not call super, so Back alone never closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            sdk.sdkExit();
        }
    }

    /**
     * permission request return
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 100 is handled here; any other code goes straight to super.
        if (requestCode == 100) {
            // Starts true only if something was requested. For example, results [0, -1] turn it
            // false, which finishes the activity. An empty array, as from a cancelled request,
            // gives false without finishing, so the activity stays open without the SDK.
            boolean granted = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                // PackageManager.PERMISSION_GRANTED 授权结果 0
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                initSdk();
            } else if (permissions.length > 0) {
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
