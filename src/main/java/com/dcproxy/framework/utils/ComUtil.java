/*
 * Reports whether a package is installed by asking the PackageManager for its info and treating a
 * not-found error as absent.
 */
package com.dcproxy.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ComUtil {

    /**
     * Whether a package of that name is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // Reaching here means the lookup found the package; flags 0 asks for no extra detail.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
