package com.dcproxy.framework.utils.common.util;

import com.dcproxy.framework.utils.x;

public class DensityUtil {

    /**
     * The screen height in px, from the Application's display metrics.
     */
    public static int getScreenHeight() {
        return x.app().getResources().getDisplayMetrics().heightPixels;
    }
}
