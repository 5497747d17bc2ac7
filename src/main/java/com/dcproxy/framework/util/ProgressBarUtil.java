/*
 * Both methods post their work to the activity's UI thread and find the spinner again by its tag
 * under android.R.id.content. They may be called from any thread and need no shared field.
 */
package com.dcproxy.framework.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A round progress spinner laid over the centre of an activity's content while it loads.
 */
public class ProgressBarUtil {

    /**
     * Marks the spinner view, so each content view gets at most one.
     */
    private static final String TAG = "dc_progress_bar";

    public static void showProgressBar(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                // A second show adds no spinner, because an existing tagged view ends the call.
                if (content == null || content.findViewWithTag(TAG) != null) {
                    return;
                }
                ProgressBar bar = new ProgressBar(activity);
                bar.setTag(TAG);
                bar.setIndeterminate(true);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                content.addView(bar, lp);
            }
        });
    }

    /**
     * Unlike show, hide does not check isFinishing, so it still removes the spinner while the
     * activity closes. Calling it when no spinner is present does nothing.
     */
    public static void hideProgressBar(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                View bar = content.findViewWithTag(TAG);
                if (bar != null) {
                    content.removeView(bar);
                }
            }
        });
    }
}
