package com.prilelor.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 状态布局: a FrameLayout around a screen's content that can lay a loading, empty or
 * error-with-retry panel over it. The panel is built in code and added on first use, on top of
 * the children declared in the layout.
 */
public class StatusLayout extends FrameLayout {

    private static final String TEXT_LOADING = "加载中…";
    public static final String TEXT_EMPTY = "暂无数据";
    public static final String TEXT_EMPTY_GIFT = "暂无礼包";
    private static final String TEXT_ERROR = "加载失败，点击重试";

    /**
     * Called when the error panel is tapped, after the panel has switched to loading.
     */
    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }

    private LinearLayout mPanel;
    private ProgressBar mProgressView;
    private TextView mHintView;
    private OnRetryListener mRetryListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        show(true, TEXT_LOADING, null);
    }

    public void showEmpty(CharSequence hint) {
        show(false, hint, null);
    }

    public void showError(OnRetryListener listener) {
        show(false, TEXT_ERROR, listener);
    }

    /**
     * Removes the panel from view, so the content shows again.
     */
    public void showComplete() {
        mRetryListener = null;
        if (mPanel != null) {
            mPanel.setVisibility(GONE);
        }
    }

    private void show(boolean loading, CharSequence hint, OnRetryListener listener) {
        if (mPanel == null) {
            buildPanel();
        }
        mRetryListener = listener;
        mProgressView.setVisibility(loading ? VISIBLE : GONE);
        mHintView.setText(hint);
        mPanel.setVisibility(VISIBLE);
        // Views added after the panel (a floating image, say) would cover it; keep it on top.
        mPanel.bringToFront();
    }

    private void buildPanel() {
        Context context = getContext();
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setGravity(Gravity.CENTER);
        mPanel.setBackgroundColor(Color.WHITE);
        // The panel swallows touches so the covered content cannot be used; a tap retries when an
        // error panel has a listener.
        mPanel.setClickable(true);
        mPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRetryListener listener = mRetryListener;
                if (listener == null) {
                    return;
                }
                showLoading();
                listener.onRetry(StatusLayout.this);
            }
        });

        int size = dp(36);
        mProgressView = new ProgressBar(context);
        mProgressView.setIndeterminate(true);
        mPanel.addView(mProgressView, new LinearLayout.LayoutParams(size, size));

        mHintView = new TextView(context);
        mHintView.setTextColor(Color.parseColor("#999999"));
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = dp(10);
        mPanel.addView(mHintView, hintParams);

        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
