/*
 * Sends messages to Android's Log at error, warn, debug, info or verbose level, always under the
 * same fixed tag. A message is dropped when the game configuration reports logging as off. The
 * flag is checked again on every call, so changing it takes effect on the next message.
 */
package com.belnotec.yegameSdk.yegame.log;

import android.util.Log;

import com.belnotec.yegameSdk.yegame.GameConfig;

/**
 * Log日志工具类
 */
public class LogUtil {

    public static void e(String log) {
        if(GameConfig.getInstance().isLogEnabled()) {
            Log.e("MergeSDK", log);
        }
    }

    public static void w(String log) {
        if(GameConfig.getInstance().isLogEnabled()) {
            Log.w("MergeSDK", log);
        }
    }

    public static void d(String log) {
        if(GameConfig.getInstance().isLogEnabled()) {
            Log.d("MergeSDK", log);
        }
    }

    public static void i(String log) {
        if(GameConfig.getInstance().isLogEnabled()) {
            Log.i("MergeSDK", log);
        }
    }

    public static void v(String log) {
        if(GameConfig.getInstance().isLogEnabled()) {
            Log.v("MergeSDK", log);
        }
    }
}
