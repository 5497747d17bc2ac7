package com.dcproxy.framework.view.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * A download button: a rounded bar that fills with the progress, with its text in the middle.
 * <ul>
 * <li>state 0 (idle): the whole bar in the button colour, showing the current text ("开始玩").</li>
 * <li>state 1 (downloading) and 2 (paused): a light track filled from the left up to the progress
 * (0-100); setProgressText shows e.g. "继续 45%" (the number only while setProgressTextVis is on).</li>
 * </ul>
 * With setTextProgress on, the text is in the text colour over the filled part and in the
 * background-text colour over the track, so it stays readable on both.
 */
public class DownloadProgressButton extends View {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;

    private static final float MAX_PROGRESS = 100f;
    private static final int DEFAULT_COLOR = Color.parseColor("#3385FF");

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mState = STATE_NORMAL;
    private float mProgress;
    private String mCurrentText = "";
    private boolean mShowBorder = true;
    private boolean mProgressTextVis = true;
    private boolean mTextProgress = true;
    private float mButtonRadius;
    private final float mBorderWidth;

    private int mBackgroundColor = DEFAULT_COLOR;
    private int mTextColor = Color.WHITE;
    private int mBackgroundTextColor = DEFAULT_COLOR;

    public DownloadProgressButton(Context context) {
        super(context);
        mBorderWidth = dp(1);
        mButtonRadius = dp(4);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- state

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (mState != state) {
            mState = state;
            invalidate();
        }
    }

    /**
     * The progress in percent, kept within 0-100.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /**
     * Sets the progress and shows text with the percent after it (only the text while the percent
     * is switched off with setProgressTextVis(false)).
     */
    public void setProgressText(String text, float progress) {
        setProgress(progress);
        String label = text == null ? "" : text;
        mCurrentText = mProgressTextVis ? label + " " + (int) mProgress + "%" : label;
        invalidate();
    }

    public void setCurrentText(String text) {
        mCurrentText = text == null ? "" : text;
        invalidate();
    }

    // ---------------------------------------------------------------- look

    public void setShowBorder(boolean showBorder) {
        mShowBorder = showBorder;
        invalidate();
    }

    /** Whether setProgressText adds the percent to its text. */
    public void setProgressTextVis(boolean visible) {
        mProgressTextVis = visible;
    }

    /** Whether the text changes colour where the progress has filled the bar. */
    public void setTextProgress(boolean textProgress) {
        mTextProgress = textProgress;
        invalidate();
    }

    /** Corner radius in px; values above half the height give a pill. */
    public void setButtonRadius(float radius) {
        mButtonRadius = Math.max(0f, radius);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /**
     * The button colour: the idle bar and the filled part (the track is a lighter shade of it).
     * The view's own background stays untouched.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    /** The text colour over the unfilled track. */
    public void setBackgroundTextColor(int color) {
        mBackgroundTextColor = color;
        invalidate();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mShowBorder ? mBorderWidth / 2f : 0f;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        float radius = Math.min(mButtonRadius, mRect.height() / 2f);
        float progressRight = mRect.left + mRect.width() * (mProgress / MAX_PROGRESS);

        if (mState == STATE_NORMAL) {
            mBarPaint.setColor(mBackgroundColor);
            canvas.drawRoundRect(mRect, radius, radius, mBarPaint);
            progressRight = mRect.right;
        } else {
            mBarPaint.setColor(trackColor(mBackgroundColor));
            canvas.drawRoundRect(mRect, radius, radius, mBarPaint);
            if (progressRight > mRect.left) {
                canvas.save();
                canvas.clipRect(mRect.left, mRect.top, progressRight, mRect.bottom);
                mBarPaint.setColor(mBackgroundColor);
                canvas.drawRoundRect(mRect, radius, radius, mBarPaint);
                canvas.restore();
            }
        }
        if (mShowBorder) {
            mBorderPaint.setColor(mBackgroundColor);
            canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
        }
        drawText(canvas, progressRight);
    }

    private void drawText(Canvas canvas, float progressRight) {
        if (mCurrentText.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        if (!mTextProgress || mState == STATE_NORMAL) {
            mTextPaint.setColor(mTextColor);
            canvas.drawText(mCurrentText, x, y, mTextPaint);
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, progressRight, getHeight());
        mTextPaint.setColor(mTextColor);
        canvas.drawText(mCurrentText, x, y, mTextPaint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(progressRight, 0, getWidth(), getHeight());
        mTextPaint.setColor(mBackgroundTextColor);
        canvas.drawText(mCurrentText, x, y, mTextPaint);
        canvas.restore();
    }

    /** The same colour at a third of its opacity. */
    private static int trackColor(int color) {
        int alpha = Color.alpha(color) / 3;
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
