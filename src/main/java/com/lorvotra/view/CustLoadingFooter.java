/*
 * Builds a load-more footer in code: a centred row with a small indeterminate spinner and a hint
 * text, inside a full-width RelativeLayout. Every ILoadMoreFooter callback and every hint or style
 * setter goes through showState. showState records the current state and redraws the row, so a
 * setter called mid-state updates the visible text at once. The footer is clickable only in the
 * network-error state, where a tap switches to loading and calls the stored listener's reload.
 * Reset and complete both return to the idle state, which hides the content row.
 */
package com.lorvotra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

/**
 * 列表底部的“加载更多”视图：加载中、已到底、网络出错（点击重试）三种提示，空闲时不显示内容。
 */
public class CustLoadingFooter extends RelativeLayout implements ILoadMoreFooter {

    /** setProgressStyle 的取值：使用系统的圆形进度条 */
    public static final int STYLE_SYS_PROGRESS = -1;

    /**
     * mState remembers which of these is shown, so setters can redraw it and the click handler can
     * tell whether a retry is allowed.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_NETWORK_ERROR = 3;

    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    private String mLoadingHint = "正在加载…";
    private String mNoMoreHint = "已经到底了";
    private String mNoNetWorkHint = "网络不给力，点击重试";
    private int mProgressStyle = STYLE_SYS_PROGRESS;
    private int mState = STATE_NORMAL;
    private OnNetWorkErrorListener mNetWorkErrorListener;

    public CustLoadingFooter(Context context) {
        this(context, null);
    }

    public CustLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels for the current display, e.g. 36 px at density 3.
        int padding = dp(12);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(padding, padding, padding, padding);

        // Uses the small progress bar style, sized 20dp square with an 8dp gap before the hint.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setIndeterminate(true);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        barParams.rightMargin = dp(8);
        mContent.addView(mProgressBar, barParams);

        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setTextColor(Color.parseColor("#646464"));
        mContent.addView(mHintView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        addView(mContent, contentParams);

        // The handler stays attached, but showState keeps the view clickable only in the error
        // state. The state and null checks cover any other tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_NETWORK_ERROR && mNetWorkErrorListener != null) {
                    // Switching to loading first leaves the error state, so a second tap before
                    // reload finishes does not trigger another reload.
                    onLoading();
                    mNetWorkErrorListener.reload();
                }
            }
        });
        // Starts idle, with the content hidden and the view not clickable.
        onReset();
    }

    /** 加载指示的样式；STYLE_SYS_PROGRESS 显示系统进度条，其他值只显示文字 */
    public void setProgressStyle(int style) {
        // Takes effect on the visible state at once. Only the loading state reads the style.
        mProgressStyle = style;
        showState(mState);
    }

    @Override
    public void onReset() {
        showState(STATE_NORMAL);
    }

    @Override
    public void onLoading() {
        showState(STATE_LOADING);
    }

    @Override
    public void onComplete() {
        showState(STATE_NORMAL);
    }

    @Override
    public void onNoMore() {
        showState(STATE_NO_MORE);
    }

    /** 显示网络出错，点击后回调 listener 重新加载 */
    @Override
    public void setNetworkErrorViewClickListener(OnNetWorkErrorListener listener) {
        // Setting the listener is itself what moves the footer into the error state. No other call
        // shows it.
        mNetWorkErrorListener = listener;
        showState(STATE_NETWORK_ERROR);
    }

    @Override
    public View getFootView() {
        return this;
    }

    @Override
    public void setLoadingHint(String hint) {
        // A null hint is ignored. Otherwise the current state is redrawn, which changes the
        // visible text only if this hint is the one showing.
        if (hint != null) {
            mLoadingHint = hint;
            showState(mState);
        }
    }

    @Override
    public void setNoMoreHint(String hint) {
        if (hint != null) {
            mNoMoreHint = hint;
            showState(mState);
        }
    }

    @Override
    public void setNoNetWorkHint(String hint) {
        if (hint != null) {
            mNoNetWorkHint = hint;
            showState(mState);
        }
    }

    private void showState(int state) {
        mState = state;
        // STATE_NORMAL and any unknown value fall to default and hide the content row.
        switch (state) {
            case STATE_LOADING:
                mContent.setVisibility(VISIBLE);
                // Any style other than STYLE_SYS_PROGRESS shows the loading hint without the
                // spinner.
                mProgressBar.setVisibility(mProgressStyle == STYLE_SYS_PROGRESS ? VISIBLE : GONE);
                mHintView.setText(mLoadingHint);
                break;
            case STATE_NO_MORE:
                mContent.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mHintView.setText(mNoMoreHint);
                break;
            case STATE_NETWORK_ERROR:
                mContent.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mHintView.setText(mNoNetWorkHint);
                break;
            default:
                mContent.setVisibility(GONE);
                break;
        }
        // Clickability is recomputed on every state change, so leaving the error state turns off
        // retry taps.
        setClickable(state == STATE_NETWORK_ERROR);
    }

    /**
     * Converts dp to pixels using the display density and truncates, e.g. 20dp at density 2.75
     * gives 55 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
