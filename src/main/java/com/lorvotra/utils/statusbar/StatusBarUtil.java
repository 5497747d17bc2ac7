/*
 * Changes the status bar of an Activity: either a transparent bar with content drawn beneath it or
 * the normal layout, plus light or dark icons. Also reads the system status bar height. Both
 * helpers are static and keep no state.
 */
package com.lorvotra.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：沉浸式状态栏与状态栏高度。
 */
public class StatusBarUtil {

    /** type：内容延伸到透明状态栏之下（沉浸式） */
    public static final int TYPE_IMMERSIVE = 1;

    /**
     * @param activity     目标界面
     * @param lightContent true：状态栏图标与文字为浅色（页面顶部是深色或图片）；false：深色图标（浅色页面）
     * @param type         TYPE_IMMERSIVE 时状态栏透明、内容从屏幕顶端开始；其他值时内容排在状态栏之下
     */
    public static void setStutatusBar(Activity activity, boolean lightContent, int type) {
        // Nothing changes without an activity or before Lollipop, since setStatusBarColor and the
        // bar-drawing flag need API 21.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Starts from the current system UI flags so that bits already set elsewhere are kept.
        int flags = decorView.getSystemUiVisibility();
        if (type == TYPE_IMMERSIVE) {
            // Translucent status must be cleared, or the system draws its own tint instead of the
            // transparent colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only the fullscreen-layout bit is removed. LAYOUT_STABLE, the window flags and the
            // transparent colour from an earlier immersive call all stay.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Icon colour control exists only from Marshmallow, so on API 21–22 lightContent has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightContent) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }

    /** 系统状态栏高度（px），取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name. An id of 0 means it was not found, so 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
