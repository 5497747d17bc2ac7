/*
 * Passes each click to onSingleClick only when more than timeInterval ms have passed since the
 * last accepted click, and to onFastClick otherwise.
 */
package com.lorvotra.listener;

import android.view.View;

/**
 * 防止1秒内快速点击两次
 */

public abstract class DoubleClickListener implements View.OnClickListener {

    /**
     * 默认1000ms
     */
    private long timeInterval = 1000L;

    // 最后一次点击的时间
    private long mLastClickTime;

    public DoubleClickListener() {
    }

    public DoubleClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - mLastClickTime;

        // The test is strictly greater than, and fast clicks never move mLastClickTime: with 1000
        // ms and an accepted click at 0, a click at 1000 is fast and one at 1001 is single.
        if (timeD > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTime;
        } else {
            onFastClick();
        }
    }

    /**
     * 判定为非快速点击事件，这里处理正常的点击事件
     */
    protected abstract void onSingleClick();

    /**
     * 判定为快速点击事件，这里处理快速点击事件
     */
    protected abstract void onFastClick();
}
