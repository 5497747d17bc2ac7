/*
 * Stand-in for the device-identifier (OAID) SDK's loader (com.bun.miitmdid.core.JLibrary): InitEntry
 * must run once before MdidSdkHelper.InitSdk; it keeps the application context the SDK works with.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private static Context sContext;

    public static void InitEntry(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("JLibrary.InitEntry needs a context");
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context context() {
        return sContext;
    }
}
