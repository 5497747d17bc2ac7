/*
 * Stand-in for the list library's listener (com.github.jdsjlzx.interfaces.OnRefreshListener):
 * the list was pulled down past the threshold (or refresh() was called) and asks for its first page again.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
