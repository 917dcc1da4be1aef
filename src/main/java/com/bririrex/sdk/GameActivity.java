/*
 * Hosts the Cocos2d-x game and connects its Android lifecycle to the platform SDK through
 * GameSDKProxy. onCreate prepares local storage, keeps the screen on and starts an orientation
 * listener when auto-rotate is on. It also clears notifications and reads two asset files: the app
 * version goes into local storage and the platform parameters into a string that getPlatConfig
 * returns. The other lifecycle callbacks, activity and permission results, new intents and the
 * back key are forwarded to GameSDKProxy, which needs initSdkPlatform to have run first. Work
 * posted while paused waits in pendingRunnables until onResume runs it on the GL thread.
 */
package com.bririrex.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.BuglyAgent.BuglyAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
    /**
     * Package name plus ".d", e.g. "com.bririrex.sdk.d".
     */
    public static final String logTag = GameActivity.class.getPackage().getName() + ".d";
    /**
     * Shared with GameSDKProxy.addRunable and guarded by its own monitor; it is null until
     * initSdkPlatform creates it, so onResume needs that call to have happened.
     */
    public static List<Runnable> pendingRunnables;
    /**
     * Set false in onPause and true at the end of onResume, after the queue is drained;
     * GameSDKProxy reads it to choose between running at once and queueing.
     */
    public boolean isResumed = false;
    private String platParams = "";
    private OrientationListener orientationListener;

    private String readAsset(String fileName) {
        StringBuilder buf = new StringBuilder();
        AssetManager am = getAssets();
        // Lines are appended without separators, so a multi-line JSON file becomes one line;
        // try-with-resources closes the stream.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure any partial content is discarded and an empty string is returned,
            // which the JSON parse in the callers then rejects.
            buf.delete(0, buf.length());
        }
        return buf.toString().trim();
    }

    private void loadAppVersion() {
        try {
            String vmStr = readAsset("version.manifest");
            // A missing file, bad JSON or no "version" key throws and is caught below, leaving
            // AppVersion unset.
            JSONObject vmJson = new JSONObject(vmStr);
            String appVer = vmJson.getString("version");
            Log.d(logTag, "java: appVer" + appVer);
            Cocos2dxLocalStorage.setItem("AppVersion", appVer);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void loadPlatParams() {
        try {
            String platInfo = readAsset("plat_info.json");
            // Parsing and reserializing checks that the text is JSON; on failure platParams keeps
            // its previous value, "" on first load.
            platParams = new JSONObject(platInfo).toString();
            Log.d(logTag, "platParams:" + platParams);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // Hook for subclasses; called on create, restart, resume and system UI visibility changes
    protected void refreshUi() {
    }

    /**
     * Registers this activity and the platform with GameSDKProxy and replaces the pending queue
     * with an empty list; it must be called before onResume.
     */
    public void initSdkPlatform(SdkPlatform sdkPlat) {
        GameSDKProxy.onCreate(this, sdkPlat);
        pendingRunnables = new ArrayList<Runnable>();
    }

    public String getPlatConfig() {
        return platParams;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            // The back key is consumed on both press and release, so the system never handles it,
            // and the platform is told once per press, on release.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                GameSDKProxy.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local storage must be initialized before loadAppVersion writes to it at the end of
        // onCreate.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        refreshUi();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                refreshUi();
            }
        });
        Log.i("examplesdk", "*************p8 start*************");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        orientationListener = new OrientationListener(this);
        // Reads the system auto-rotate setting, defaulting to 0; only a value of 1 enables the
        // listener, and the setting is read once per create.
        int status = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        boolean autoRotateOn = (status == 1);
        if (autoRotateOn) {
            Log.d(logTag, "autoRotateOn");
            orientationListener.enable();
        }
        String platAppId = "YOUR_BUGLY_APP_ID";
        BuglyAgent.initSDK(this, platAppId);
        NotificationManager manager = (NotificationManager) this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, each time the activity is created.
        manager.cancelAll();
        loadAppVersion();
        loadPlatParams();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orientationListener is created in onCreate, so it exists here even if it was never
        // enabled.
        orientationListener.disable();
        GameSDKProxy.onDestroy(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        GameSDKProxy.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDKProxy.onPause(this);
        isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameSDKProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshUi();
        GameSDKProxy.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUi();
        GameSDKProxy.onResume(this);
        // Runs everything queued while paused on the GL thread in insertion order and empties the
        // queue under the same lock addRunable uses, so nothing is added mid-drain.
        synchronized (pendingRunnables) {
            for (Runnable r : pendingRunnables) {
                this.runOnGLThread(r);
            }
            pendingRunnables.clear();
        }
        isResumed = true;
    }

    @Override
    protected void onStart() {
        // The platform's start is called before the superclass onStart, whereas the other
        // callbacks call super first.
        GameSDKProxy.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDKProxy.onStop(this);
    }

    class OrientationListener extends OrientationEventListener {
        /**
         * Starts from the configuration's orientation value; later updates store ActivityInfo
         * screen orientation constants.
         */
        private int lastOrientation = getResources().getConfiguration().orientation;

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Angles are in degrees. Entering the 225–315 band reports 3 and entering 45–135
            // reports 4, e.g. 270 after portrait sends 3 once, and later readings in that band
            // send nothing. The other two bands only update lastOrientation. Exactly 45, 135, 225
            // or 315, and -1 when the device lies flat, match no branch.
            if ((orientation >= 0 && orientation < 45) || orientation > 315) {
                if (lastOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == 9) {
                    // no change
                } else {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            } else if (orientation > 225 && orientation < 315) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    GameSDKProxy.changeOrientation(3);
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            } else if (orientation > 45 && orientation < 135) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    GameSDKProxy.changeOrientation(4);
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else if (orientation > 135 && orientation < 225) {
                if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            }
        }
    }

}
