/*
 * Stand-in for Bugly's crash reporting agent (the service can't be had here): logs that it was
 * started for the app id and reports nothing.
 */
package com.BuglyAgent;

import android.app.Activity;
import android.util.Log;

public class BuglyAgent {

    public static void initSDK(Activity context, String appId) {
        Log.i("BuglyAgent", "crash reporting stand-in started for " + appId + " in " + context.getPackageName());
    }
}
