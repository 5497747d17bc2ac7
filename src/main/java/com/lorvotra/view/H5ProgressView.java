/*
 * Draws a filled bar from the left edge whose width is the view width scaled by a progress clamped
 * to 0–100. The colour and the progress are set from outside, and each setter triggers a redraw.
 */
package com.lorvotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：从左到右按 0 到 100 的进度画一条色条。
 */
public class H5ProgressView extends View {

    private static final int MAX_PROGRESS = 100;

    /**
     * The paint keeps its default black until setColor is called.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public H5ProgressView(Context context) {
        this(context, null);
    }

    public H5ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** 进度 0 到 100，超出范围的值取边界 */
    public void setProgress(int progress) {
        // Clamps out-of-range values, e.g. 150 becomes 100 and -5 becomes 0, so the bar never goes
        // past the view.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps fractional widths: at 37 on a 1080 px view the bar ends at 399.6
        // px.
        float right = getWidth() * mProgress / (float) MAX_PROGRESS;
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
    }
}
