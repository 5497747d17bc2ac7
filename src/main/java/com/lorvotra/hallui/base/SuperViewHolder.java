/*
 * RecyclerView holder that caches child views by id in a SparseArray, so repeated getView calls
 * skip findViewById once a view is found.
 */
package com.lorvotra.hallui.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * adapter使用的ViewHolder
 * 当上次从item中找出控件并保存后，都会保存再SparseArray中，下次如果需要获取控件，就找SparseArray中找出，从而不需要再深入。
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public SuperViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller.
        return (T) view;
    }
}
