/*
 * Keeps the screen width in a static field and pads a root layout away from a notch, choosing
 * which side from the orientation it is given.
 */
package com.lorvotra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.lorvotra.utils.statusbar.StatusBarUtil;

/**
 * 屏幕尺寸与刘海屏适配。
 */
public class DisplayUtils {

    /** 屏幕宽度（px），由 initScreen 更新 */
    public static int screenWidth;

    /**
     * screenWidth stays 0 until this runs and changes only when it is called again.
     */
    public static void initScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    /**
     * 刘海屏时给根布局留出状态栏高度的边距，使内容不被刘海遮挡：
     * 横屏（type 为 Configuration.ORIENTATION_LANDSCAPE）时刘海在侧边，留左边距；否则留上边距。
     */
    public static void onConfigurationChanged(Activity activity, Boolean isNotch, int type, ViewGroup root) {
        if (activity == null || root == null || isNotch == null || !isNotch) {
            return;
        }
        int inset = StatusBarUtil.getStatusBarHeight(activity);
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape replaces the left padding and sets the top to 0, while portrait sets the
            // left to 0; right and bottom padding are kept in both cases.
            root.setPadding(inset, 0, root.getPaddingRight(), root.getPaddingBottom());
        } else {
            root.setPadding(0, inset, root.getPaddingRight(), root.getPaddingBottom());
        }
    }
}
