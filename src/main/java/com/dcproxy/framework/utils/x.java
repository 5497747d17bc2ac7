package com.dcproxy.framework.utils;

import android.app.Application;

import java.lang.reflect.Method;

/**
 * The Application context for code that has no Context of its own, taken from the running process
 * through ActivityThread.
 */
public final class x {

    private x() {
    }

    public static Application app() {
        Application app = currentApplication();
        if (app == null) {
            throw new IllegalStateException("x.app(): no Application is running yet");
        }
        return app;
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
