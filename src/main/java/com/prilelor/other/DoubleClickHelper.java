package com.prilelor.other;

import android.os.SystemClock;

/**
 * 防双击判断: tells whether a press is the second one within the time window (used for "press
 * back again to leave").
 */
public final class DoubleClickHelper {

    /** The window, in milliseconds, in which a second press counts as a double click. */
    private static final long TIME_WINDOW = 1500;

    private static boolean sHasFirst;
    private static long sFirstTime;

    private DoubleClickHelper() {
    }

    public static boolean isOnDoubleClick() {
        return isOnDoubleClick(TIME_WINDOW);
    }

    /**
     * False for a first press, which opens the window; true for a press inside the window, which
     * closes it (so a third press starts over).
     */
    private static synchronized boolean isOnDoubleClick(long time) {
        long now = SystemClock.uptimeMillis();
        if (sHasFirst && now - sFirstTime <= time) {
            sHasFirst = false;
            return true;
        }
        sHasFirst = true;
        sFirstTime = now;
        return false;
    }
}
