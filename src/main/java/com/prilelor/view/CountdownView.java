package com.prilelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 验证码倒计时: a clickable text that, once a code is sent, counts down 60 seconds as "60s",
 * "59s", … while disabled, then shows its own text again and takes back the enabled state its
 * owner last asked for. Enabling it during the countdown (an InputTextManager, say) takes effect
 * only when the countdown ends.
 */
@SuppressLint("AppCompatCustomView")
public class CountdownView extends TextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;

    /** Ticks go through the main thread's queue, attached to a window or not. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mCurrentSecond;
    private CharSequence mRecordText;
    private boolean mCounting;
    /** The enabled state asked for through setEnabled, applied whenever no countdown runs. */
    private boolean mRequestedEnabled;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor may already have applied android:enabled from the layout.
        mRequestedEnabled = isEnabled();
    }

    /**
     * Starts (or restarts) the countdown.
     */
    public void start() {
        mHandler.removeCallbacks(this);
        if (!mCounting) {
            mRecordText = getText();
        }
        mCounting = true;
        mCurrentSecond = TOTAL_SECOND;
        super.setEnabled(false);
        setText(mCurrentSecond + "s");
        mHandler.postDelayed(this, 1000);
    }

    /**
     * Ends the countdown at once and restores the text and the enabled state.
     */
    public void stop() {
        mHandler.removeCallbacks(this);
        if (mCounting) {
            mCounting = false;
            setText(mRecordText);
        }
        super.setEnabled(mRequestedEnabled);
    }

    /**
     * Drops the pending tick when the screen goes away.
     */
    public void Destroy() {
        mHandler.removeCallbacks(this);
        mCounting = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mRequestedEnabled = enabled;
        super.setEnabled(enabled && !mCounting);
    }

    /**
     * One tick: a second less, or the end of the countdown.
     */
    @Override
    public void run() {
        if (!mCounting) {
            return;
        }
        mCurrentSecond--;
        if (mCurrentSecond <= 0) {
            stop();
            return;
        }
        setText(mCurrentSecond + "s");
        mHandler.postDelayed(this, 1000);
    }
}
