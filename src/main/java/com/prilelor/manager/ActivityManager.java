package com.prilelor.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理类: keeps every live Activity of the app. The first Activity handed to register
 * installs lifecycle callbacks on its Application, after which each Activity is added when created
 * and dropped when destroyed, whatever its base class.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityManager sInstance;

    private final List<Activity> mActivitySet = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts tracking through the Activity's Application (once) and adds the Activity itself if
     * it is not known yet.
     */
    public synchronized void register(@NonNull Activity activity) {
        Application application = activity.getApplication();
        if (mApplication == null && application != null) {
            mApplication = application;
            application.registerActivityLifecycleCallbacks(this);
        }
        add(activity);
    }

    private synchronized List<Activity> getActivities() {
        return new ArrayList<>(mActivitySet);
    }

    /**
     * Finishes every tracked Activity except those of the given classes; with no class given,
     * all of them.
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        for (Activity activity : getActivities()) {
            if (activity.isFinishing() || isOneOf(activity, classArray)) {
                continue;
            }
            activity.finish();
        }
    }

    private static boolean isOneOf(Activity activity, Class<? extends Activity>[] classArray) {
        if (classArray == null) {
            return false;
        }
        for (Class<? extends Activity> clazz : classArray) {
            if (activity.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    private synchronized void add(Activity activity) {
        if (!mActivitySet.contains(activity)) {
            mActivitySet.add(activity);
        }
    }

    private synchronized void remove(Activity activity) {
        mActivitySet.remove(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        remove(activity);
    }

    // Only creation and destruction change the set; the other lifecycle steps leave it as it is.

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
