/*
 * View holder that inflates the given layout into the parent without attaching it; refreshData
 * does nothing here and is overridden to bind an item at a position.
 */
package com.lorvotra.hallui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(int resId, ViewGroup parent, int type) {
        super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, parent, false));
    }

    /**
     * 适配器的刷新数据方法
     *
     * @param data
     */
    public void refreshData(T data, int position) {

    }

}
