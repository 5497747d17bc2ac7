/*
 * Stand-in for the list library's listener (com.github.jdsjlzx.interfaces.OnItemClickListener):
 * an item of the wrapped adapter was tapped; position is the wrapped adapter's own position.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
