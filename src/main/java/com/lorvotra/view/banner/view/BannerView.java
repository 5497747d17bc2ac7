/*
 * A ViewPager that turns pages by itself. start() sets the playing flag and posts a runnable that
 * moves one page forward and reposts itself every INTERVAL_MS. stop() clears the flag and drops
 * the runnable. A finger down cancels the pending turn, and lifting it restarts a full interval.
 * Detaching drops the runnable but keeps the flag, so reattaching resumes play.
 */
package com.lorvotra.view.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 自动轮播的 ViewPager：start() 后每隔一段时间翻到下一页（最后一页之后回到第一页），stop() 停止。
 * 手指按住时暂停翻页，松开后重新计时。
 */
public class BannerView extends ViewPager {

    private static final long INTERVAL_MS = 3000;

    private boolean mPlaying;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            // The flag check stops a run already queued when stop() was called.
            if (!mPlaying) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages and the current one at index 2, (2 + 1) % 3 = 0 wraps back to the
                // first.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // It reposts even with one page or no adapter, so pages added later start turning.
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开始自动轮播 */
    public void start() {
        mPlaying = true;
        // Removing first keeps repeated start() calls from queuing two runnables, which would turn
        // pages twice per interval.
        removeCallbacks(mTurnPage);
        postDelayed(mTurnPage, INTERVAL_MS);
    }

    /** 停止自动轮播 */
    public void stop() {
        mPlaying = false;
        removeCallbacks(mTurnPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mTurnPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPlaying) {
            removeCallbacks(mTurnPage);
            postDelayed(mTurnPage, INTERVAL_MS);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            removeCallbacks(mTurnPage);
            postDelayed(mTurnPage, INTERVAL_MS);
        }
    }
}
