/*
 * Stand-in for the list library's listener (com.github.jdsjlzx.interfaces.OnLoadMoreListener):
 * the list was scrolled to its last item and asks for the next page.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
