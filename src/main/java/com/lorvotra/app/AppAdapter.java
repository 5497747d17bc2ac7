package com.lorvotra.app;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 数据适配器 of the app's own screens: the list adapter of com.prilelor, so its holders extend
 * BaseAdapter's ViewHolder with this adapter as their enclosing instance.
 */
public abstract class AppAdapter<T> extends com.prilelor.base.AppAdapter<T> {

    public AppAdapter(@NonNull Context context) {
        super(context);
    }
}
