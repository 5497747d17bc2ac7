/*
 * A single shared instance with no state of its own. Each call opens the named preferences file
 * with the given mode and reads or writes one string key.
 */
package com.dcproxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences kept in the SharedPreferences file named by the caller.
 */
public class SharePreferencesHelper {

    private static volatile SharePreferencesHelper sInstance;

    private SharePreferencesHelper() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when the
     * first calls come at the same time.
     */
    public static SharePreferencesHelper getInstance() {
        if (sInstance == null) {
            synchronized (SharePreferencesHelper.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferencesHelper();
                }
            }
        }
        return sInstance;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(file, mode);
        return sp.getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(file, mode);
        // apply writes to disk in the background, while getCommonPreferences sees the new value at
        // once.
        sp.edit().putString(key, value).apply();
    }
}
