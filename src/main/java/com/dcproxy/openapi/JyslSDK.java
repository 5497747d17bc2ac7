package com.dcproxy.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Entry point the hall screens share: the current host activity (kept weakly, so a finished
 * screen is not held) and a way back to the main thread.
 */
public class JyslSDK {

    private static volatile JyslSDK sInstance;

    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    private JyslSDK() {
    }

    public static JyslSDK getInstance() {
        if (sInstance == null) {
            synchronized (JyslSDK.class) {
                if (sInstance == null) {
                    sInstance = new JyslSDK();
                }
            }
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    /**
     * Runs the task now when called on the main thread, else posts it there.
     */
    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
