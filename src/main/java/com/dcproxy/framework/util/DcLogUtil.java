package com.dcproxy.framework.util;

import android.util.Log;

/**
 * The hall's log. Long messages (JSON replies) are split, because logcat cuts a line at about
 * 4000 characters.
 */
public class DcLogUtil {

    private static final String TAG = "dcproxy";
    private static final int MAX_CHUNK = 3000;

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    private static void print(int priority, String msg) {
        String text = msg == null ? "null" : msg;
        int len = text.length();
        if (len <= MAX_CHUNK) {
            Log.println(priority, TAG, text);
            return;
        }
        for (int start = 0; start < len; start += MAX_CHUNK) {
            Log.println(priority, TAG, text.substring(start, Math.min(len, start + MAX_CHUNK)));
        }
    }
}
