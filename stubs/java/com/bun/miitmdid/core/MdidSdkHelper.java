/*
 * Stand-in for the device-identifier (OAID) SDK's entry point (com.bun.miitmdid.core.MdidSdkHelper).
 * No device vendor's identifier service runs here, so every device is reported as not supported:
 * InitSdk calls back OnSupport(false, null) and returns INIT_ERROR_DEVICE_NOSUPPORT.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** The identifier service of this device is not supported. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** JLibrary.InitEntry has not run. */
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008615;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (JLibrary.context() == null && context != null) {
            JLibrary.InitEntry(context);
        }
        if (JLibrary.context() == null) {
            return INIT_ERROR_LOAD_CONFIGFILE;
        }
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
