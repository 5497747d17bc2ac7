package com.dcproxy.framework.util;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Looks up the app's resources by type and name. An id of 0 means no resource of that name
 * exists; it is logged so a missing name shows up.
 */
public class ResourcesUtil {

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    /**
     * The colour (or colour selector) of that name. A missing name throws Resources.NotFoundException.
     */
    public static ColorStateList getColorState(Context context, String name) {
        int id = getColorId(context, name);
        return context.getResources().getColorStateList(id, context.getTheme());
    }

    /**
     * The text of the string resource of that name. A missing name throws Resources.NotFoundException.
     */
    public static String getStringFormResouse(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }

    private static int getId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            DcLogUtil.e("ResourcesUtil: no " + type + " named " + name);
        }
        return id;
    }
}
