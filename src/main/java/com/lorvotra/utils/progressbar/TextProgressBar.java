/*
 * Shows a horizontal progress bar with a centered percentage label drawn over it. setProgress
 * turns the value into a percentage string, and onDraw draws that string after the bar. The label
 * text is set only through setProgress. The paint is created once by initText, which every
 * constructor calls.
 */
package com.lorvotra.utils.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private Paint mPaint;
    private String text;

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public TextProgressBar(Context context) {
        super(context);
        initText();
    }

    @Override
    public void setProgress(final int progress) {
        // The label is refreshed before the superclass stores the value, so any redraw shows the
        // new text.
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // The text bounds are measured relative to the baseline origin. For a 40 px tall view
        // whose glyph box spans -18..0, centerY is -9, so y = 20 + 9 = 29, and the glyph box ends
        // up vertically centered.
        mPaint.getTextBounds(text, 0, text.length(), rect);

        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, mPaint);
    }

    private void initText() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(Color.BLACK);
        this.mPaint.setTextSize(24);
    }

    private void setText(int progress) {
        // Float division avoids integer truncation to 0. For example, progress 30 with max 120
        // gives 0.25 * 100 = 25, so the text ends in "25%". With max 0 and progress 0, the result
        // is NaN, which casts to 0.
        int i = (int) ((progress * 1.0f / this.getMax()) * 100);
        this.text = "剩余"+String.valueOf(i) + "%";
    }
}
