/*
 * Stand-in for the list library's pull-to-refresh header (the view LRecyclerView shows at the top of
 * com.github.jdsjlzx.recyclerview.LRecyclerView while it is pulled down or refreshing): a spinner and a
 * hint, whose visible height follows the finger and is zero when idle.
 */
package com.github.jdsjlzx.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private final int mRefreshHeight;
    private int mState = -1;

    public RefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mRefreshHeight = dp(context, 60);
        mProgressBar = new ProgressBar(context);
        int size = dp(context, 24);
        addView(mProgressBar, new LayoutParams(size, size));
        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams hintParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = dp(context, 8);
        addView(mHintView, hintParams);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Height at which a released pull starts a refresh, and the height shown while refreshing. */
    public int getRefreshHeight() {
        return mRefreshHeight;
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(INVISIBLE);
                mHintView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(VISIBLE);
                mHintView.setText("正在刷新...");
                break;
            case STATE_DONE:
                mProgressBar.setVisibility(INVISIBLE);
                mHintView.setText("刷新完成");
                break;
            default:
                mProgressBar.setVisibility(INVISIBLE);
                mHintView.setText("下拉刷新");
                break;
        }
    }

    /** Colours from colour resource ids: the spinner, the hint text and the background. */
    public void setColors(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        Context context = getContext();
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(context.getResources().getColor(indicatorColorRes, null)));
        mHintView.setTextColor(context.getResources().getColor(hintColorRes, null));
        setBackgroundColor(context.getResources().getColor(backgroundColorRes, null));
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params == null ? 0 : Math.max(params.height, 0);
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = Math.max(height, 0);
        setLayoutParams(params);
    }

    /** Follows a downward pull of delta pixels, switching between the normal and release hints. */
    public void onMove(float delta) {
        if (mState == STATE_REFRESHING) {
            return;
        }
        setVisibleHeight(getVisibleHeight() + (int) delta);
        setState(getVisibleHeight() >= mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
    }

    /** Shows the header at its full height in the refreshing state. */
    public void startRefreshing() {
        setState(STATE_REFRESHING);
        setVisibleHeight(mRefreshHeight);
    }

    /** Hides the header again after a refresh or an aborted pull. */
    public void reset() {
        setState(mState == STATE_REFRESHING ? STATE_DONE : STATE_NORMAL);
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }
}
