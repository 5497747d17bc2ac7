package com.prilelor.onelogin;

import android.content.Context;

/**
 * dp / px conversion for the one-tap login page's custom views.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
