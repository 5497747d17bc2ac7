/*
 * Callback the login account adapter fires after a selection or deletion.
 */
package com.lorvotra.hallui.mine.login.listener;

public interface OnListRefreshListener {
    void onDataChangeRefresh();
}
