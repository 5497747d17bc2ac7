/*
 * Stand-in for the list library's load-more footer contract (com.github.jdsjlzx.interfaces.ILoadMoreFooter):
 * the view LRecyclerView shows after the last item while more items load, when none are left, or when the
 * network failed.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface ILoadMoreFooter {

    /** Back to the idle state (nothing shown). */
    void onReset();

    /** More items are being loaded. */
    void onLoading();

    /** The load finished; the footer goes back to idle. */
    void onComplete();

    /** Every item has been loaded. */
    void onNoMore();

    /** Called back when the user taps the footer while it shows the network error. */
    void setNetworkErrorViewClickListener(OnNetWorkErrorListener listener);

    /** The view that LRecyclerView adds after the items. */
    View getFootView();

    /** Text shown while loading. */
    void setLoadingHint(String hint);

    /** Text shown when no more items are left. */
    void setNoMoreHint(String hint);

    /** Text shown when the network failed. */
    void setNoNetWorkHint(String hint);
}
