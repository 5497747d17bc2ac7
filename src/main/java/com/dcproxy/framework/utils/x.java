package com.dcproxy.framework.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Holds the Application context for code that has no Context of its own. JyslSDK.setActivity sets
 * it; before that it is taken from the running process through ActivityThread.
 */
public final class x {

    private static volatile Application sApp;

    private x() {
    }

    public static void setApp(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            sApp = (Application) appContext;
        } else if (context instanceof Application) {
            sApp = (Application) context;
        }
    }

    public static Application app() {
        if (sApp == null) {
            synchronized (x.class) {
                if (sApp == null) {
                    sApp = currentApplication();
                }
            }
        }
        if (sApp == null) {
            throw new IllegalStateException("x.app(): no Application is running yet");
        }
        return sApp;
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
