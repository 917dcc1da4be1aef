/*
 * Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge: there is no script engine here, so each
 * script it is given is logged under the tag "Cocos2dxJavascriptJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
