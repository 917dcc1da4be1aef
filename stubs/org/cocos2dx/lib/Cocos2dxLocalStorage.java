/*
 * Stand-in for Cocos2d-x's Cocos2dxLocalStorage: the script's key-value store, kept in
 * SharedPreferences named by the database and table.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxLocalStorage {
    private static SharedPreferences store;

    public static boolean init(String dbName, String tableName) {
        store = Cocos2dxActivity.getContext().getSharedPreferences(dbName + "." + tableName, Context.MODE_PRIVATE);
        return true;
    }

    public static void setItem(String key, String value) {
        store.edit().putString(key, value).apply();
    }

    public static String getItem(String key) {
        return store.getString(key, null);
    }
}
