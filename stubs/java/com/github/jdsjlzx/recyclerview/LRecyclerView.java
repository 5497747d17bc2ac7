/*
 * Stand-in for the list library's RecyclerView (com.github.jdsjlzx.recyclerview.LRecyclerView):
 * pull-to-refresh from the top (a header follows a downward drag; released past its height it fires
 * OnRefreshListener; refresh() does the same from code; refreshComplete ends it) and load-more at the
 * end (scrolled to the last item with load-more enabled, not refreshing, not already loading and not
 * marked "no more": the footer shows loading and OnLoadMoreListener fires; setNoMore(true) makes the
 * footer show "no more"). Used with LRecyclerViewAdapter.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.view.LoadingFooter;
import com.github.jdsjlzx.view.RefreshHeader;

public class LRecyclerView extends RecyclerView {

    /** A drag moves the header by this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;

    private final RefreshHeader mRefreshHeader;
    private ILoadMoreFooter mLoadMoreFooter;
    private LRecyclerViewAdapter mWrapAdapter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnNetWorkErrorListener mNetWorkErrorListener;
    private LScrollListener mLScrollListener;

    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingData;
    private boolean mNoMore;
    private int mPageSize = 10;

    private String mLoadingHint;
    private String mNoMoreHint;
    private String mNetErrorHint;
    private int[] mFooterColors;
    private int mProgressStyle;

    private float mLastY = -1;
    private int mScrolledX;
    private int mScrolledY;

    public LRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mLoadMoreFooter = new LoadingFooter(context);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            mWrapAdapter = (LRecyclerViewAdapter) adapter;
            mWrapAdapter.setRefreshHeaderView(mRefreshHeader);
            mWrapAdapter.setFooterView(mLoadMoreFooter.getFootView());
            mWrapAdapter.setFooterEnabled(mLoadMoreEnabled);
        } else {
            mWrapAdapter = null;
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        mNetWorkErrorListener = listener;
        registerNetWorkErrorListener();
    }

    private void registerNetWorkErrorListener() {
        if (mNetWorkErrorListener == null) {
            mLoadMoreFooter.setNetworkErrorViewClickListener(null);
            return;
        }
        // A tap on the footer's error state counts as a new load.
        mLoadMoreFooter.setNetworkErrorViewClickListener(() -> {
            mLoadingData = true;
            mLoadMoreFooter.onLoading();
            mNetWorkErrorListener.reload();
        });
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            mLoadingData = false;
            mLoadMoreFooter.onReset();
        }
        if (mWrapAdapter != null) {
            mWrapAdapter.setFooterEnabled(enabled);
        }
    }

    /**
     * Uses footer as the load-more footer. With replace false a footer already set by the caller is
     * kept (only the default one is replaced).
     */
    public void setLoadMoreFooter(ILoadMoreFooter footer, boolean replace) {
        if (footer == null || (!replace && !(mLoadMoreFooter instanceof LoadingFooter))) {
            return;
        }
        mLoadMoreFooter = footer;
        if (mLoadingHint != null) {
            footer.setLoadingHint(mLoadingHint);
            footer.setNoMoreHint(mNoMoreHint);
            footer.setNoNetWorkHint(mNetErrorHint);
        }
        if (mFooterColors != null) {
            applyFooterColors();
        }
        applyProgressStyle();
        registerNetWorkErrorListener();
        showFooterState();
        if (mWrapAdapter != null) {
            mWrapAdapter.setFooterView(footer.getFootView());
        }
    }

    private void showFooterState() {
        if (mLoadingData) {
            mLoadMoreFooter.onLoading();
        } else if (mNoMore) {
            mLoadMoreFooter.onNoMore();
        } else {
            mLoadMoreFooter.onReset();
        }
    }

    public void setFooterViewHint(String loading, String noMore, String netError) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
        mNetErrorHint = netError;
        mLoadMoreFooter.setLoadingHint(loading);
        mLoadMoreFooter.setNoMoreHint(noMore);
        mLoadMoreFooter.setNoNetWorkHint(netError);
    }

    /** Colours (colour resource ids) of the refresh header's spinner, hint text and background. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mRefreshHeader.setColors(indicatorColor, hintColor, backgroundColor);
    }

    /** Colours (colour resource ids) of the footer's spinner, hint text and background. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mFooterColors = new int[]{indicatorColor, hintColor, backgroundColor};
        applyFooterColors();
    }

    private void applyFooterColors() {
        View footView = mLoadMoreFooter.getFootView();
        Context context = getContext();
        footView.setBackgroundColor(context.getResources().getColor(mFooterColors[2], null));
        tintFooter(footView, context.getResources().getColor(mFooterColors[0], null),
                context.getResources().getColor(mFooterColors[1], null));
    }

    private static void tintFooter(View view, int indicatorColor, int hintColor) {
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(indicatorColor));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(hintColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintFooter(group.getChildAt(i), indicatorColor, hintColor);
            }
        }
    }

    /** Spinner style of the default footer while loading more (a negative style hides the spinner). */
    public void setLoadingMoreProgressStyle(int style) {
        mProgressStyle = style;
        applyProgressStyle();
    }

    private void applyProgressStyle() {
        if (mLoadMoreFooter instanceof LoadingFooter) {
            ((LoadingFooter) mLoadMoreFooter).setProgressStyle(mProgressStyle);
        }
    }

    /** Scrolls to the top, shows the refresh header and fires OnRefreshListener. */
    public void refresh() {
        if (mRefreshing || mRefreshListener == null) {
            return;
        }
        scrollToPosition(0);
        startRefresh();
    }

    private void startRefresh() {
        mRefreshing = true;
        mLoadingData = false;
        mNoMore = false;
        mLoadMoreFooter.onReset();
        mRefreshHeader.startRefreshing();
        mRefreshListener.onRefresh();
    }

    /**
     * Ends the refresh (the header goes away) or the load-more in progress (the footer goes back to
     * idle). pageSize is the number of items one load asks for.
     */
    public void refreshComplete(int pageSize) {
        mPageSize = pageSize;
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.reset();
        } else if (mLoadingData) {
            mLoadingData = false;
            mLoadMoreFooter.onComplete();
        }
    }

    /**
     * Like refreshComplete(pageSize); when showNoMore is true and the list already holds total items
     * (or more), the footer then shows "no more".
     */
    public void refreshComplete(int pageSize, int total, boolean showNoMore) {
        refreshComplete(pageSize);
        if (showNoMore && innerItemCount() >= total) {
            setNoMore(true);
        }
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
        if (noMore) {
            mLoadMoreFooter.onNoMore();
        } else {
            mLoadMoreFooter.onComplete();
        }
    }

    private int innerItemCount() {
        return mWrapAdapter == null ? 0 : mWrapAdapter.getInnerAdapter().getItemCount();
    }

    // ---- pull to refresh ----

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (isOnTop() && mRefreshListener != null && !mRefreshing && !mLoadingData) {
                    mRefreshHeader.onMove(deltaY * DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // The drag pulls the header; the list itself does not scroll.
                        return true;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && mRefreshListener != null && !mRefreshing) {
                    if (mRefreshHeader.getVisibleHeight() >= mRefreshHeader.getRefreshHeight()) {
                        startRefresh();
                    } else if (mRefreshHeader.getVisibleHeight() > 0) {
                        mRefreshHeader.reset();
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** True when the refresh header's slot is laid out at the top, i.e. the list is scrolled to its start. */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null && ((View) mRefreshHeader.getParent()).getParent() == this
                && ((View) mRefreshHeader.getParent()).getTop() >= 0;
    }

    // ---- load more ----

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrolledX += dx;
        mScrolledY += dy;
        if (mLScrollListener != null) {
            if (dy > 0) {
                mLScrollListener.onScrollUp();
            } else if (dy < 0) {
                mLScrollListener.onScrollDown();
            }
            mLScrollListener.onScrolled(Math.max(mScrolledX, 0), Math.max(mScrolledY, 0));
        }
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) {
            mLScrollListener.onScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * Starts a load-more when the last item is on screen and the list has been scrolled away from its
     * top (a list that fits on one screen does not load more by itself).
     */
    private void checkLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mRefreshing || mLoadingData || mNoMore
                || mWrapAdapter == null || innerItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        int last = linear.findLastVisibleItemPosition();
        int lastItem = mWrapAdapter.getAdapterPosition(false, innerItemCount() - 1);
        if (last >= lastItem && canScrollVertically(-1)) {
            mLoadingData = true;
            if (!isNetworkConnected() && mLoadMoreFooter instanceof LoadingFooter && mNetWorkErrorListener != null) {
                // Without a connection the default footer offers a retry instead of loading.
                ((LoadingFooter) mLoadMoreFooter).onNetWorkError();
                mLoadingData = false;
                return;
            }
            mLoadMoreFooter.onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public interface LScrollListener {
        /** The content moved up (the finger swiped up). */
        void onScrollUp();

        /** The content moved down (the finger swiped down). */
        void onScrollDown();

        /** Total distance scrolled from the start of the list. */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }
}
