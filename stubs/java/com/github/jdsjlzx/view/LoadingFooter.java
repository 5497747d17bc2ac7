/*
 * Stand-in for the list library's default load-more footer (used by
 * com.github.jdsjlzx.recyclerview.LRecyclerView when the caller sets none): a spinner and a hint that
 * show "loading", "no more" or "network error, tap to retry", and nothing when idle.
 */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

public class LoadingFooter extends LinearLayout implements ILoadMoreFooter {

    public enum State { NORMAL, LOADING, NO_MORE, NETWORK_ERROR }

    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private String mLoadingHint = "正在加载中...";
    private String mNoMoreHint = "已经到底了";
    private String mNoNetWorkHint = "网络不给力，点击重试";
    private OnNetWorkErrorListener mNetWorkErrorListener;
    private State mState = State.NORMAL;
    private int mProgressStyle;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(size, size));
        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams hintParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = padding / 2;
        addView(mHintView, hintParams);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (mState == State.NETWORK_ERROR && mNetWorkErrorListener != null) {
                onLoading();
                mNetWorkErrorListener.reload();
            }
        });
        onReset();
    }

    /** Shows the network error hint; a tap then calls the listener given to setNetworkErrorViewClickListener. */
    public void onNetWorkError() {
        show(State.NETWORK_ERROR, false, mNoNetWorkHint);
    }

    /** Spinner style: a negative style hides the spinner, any other keeps it. */
    public void setProgressStyle(int style) {
        mProgressStyle = style;
        if (mState == State.LOADING) {
            mProgressBar.setVisibility(style < 0 ? GONE : VISIBLE);
        }
    }

    private void show(State state, boolean spinner, String hint) {
        mState = state;
        setVisibility(state == State.NORMAL ? GONE : VISIBLE);
        mProgressBar.setVisibility(spinner && mProgressStyle >= 0 ? VISIBLE : GONE);
        mHintView.setText(hint);
    }

    @Override
    public void onReset() {
        show(State.NORMAL, false, "");
    }

    @Override
    public void onLoading() {
        show(State.LOADING, true, mLoadingHint);
    }

    @Override
    public void onComplete() {
        onReset();
    }

    @Override
    public void onNoMore() {
        show(State.NO_MORE, false, mNoMoreHint);
    }

    @Override
    public void setNetworkErrorViewClickListener(OnNetWorkErrorListener listener) {
        mNetWorkErrorListener = listener;
    }

    @Override
    public View getFootView() {
        return this;
    }

    @Override
    public void setLoadingHint(String hint) {
        mLoadingHint = hint;
        if (mState == State.LOADING) {
            mHintView.setText(hint);
        }
    }

    @Override
    public void setNoMoreHint(String hint) {
        mNoMoreHint = hint;
        if (mState == State.NO_MORE) {
            mHintView.setText(hint);
        }
    }

    @Override
    public void setNoNetWorkHint(String hint) {
        mNoNetWorkHint = hint;
        if (mState == State.NETWORK_ERROR) {
            mHintView.setText(hint);
        }
    }
}
