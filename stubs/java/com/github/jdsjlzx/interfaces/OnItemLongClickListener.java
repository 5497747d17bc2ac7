/*
 * Stand-in for the list library's listener (com.github.jdsjlzx.interfaces.OnItemLongClickListener):
 * an item of the wrapped adapter was long-pressed; position is the wrapped adapter's own position.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
