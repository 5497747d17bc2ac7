/*
 * Stacks a content TextView above a clickable toggle TextView and decides in onMeasure whether the
 * toggle is needed. Setters for text, size and line count only mark the layout as dirty. The next
 * measure pass measures the full text, compares its line count with the collapsed limit, and shows
 * the toggle and caps the lines only when that limit is exceeded. Clicking the toggle switches
 * between collapsed and expanded without repeating the check.
 */
package com.lorvotra.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的文字：超过 setTextLines 行时只显示前几行，下方的“展开 / 收起”切换全文。
 */
public class ExpandTextView extends LinearLayout {

    private static final int DEFAULT_COLLAPSED_LINES = 4;
    private static final String TEXT_EXPAND = "展开";
    private static final String TEXT_COLLAPSE = "收起";

    private final TextView mContentView;
    private final TextView mToggleView;
    private int mCollapsedLines = DEFAULT_COLLAPSED_LINES;
    private boolean mExpanded;
    /** 文字或行数变了，需要在下次测量时重新判断是否超出 */
    private boolean mRelayout = true;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        mContentView = new TextView(context);
        mContentView.setLineSpacing(0, 1.2f);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggleView = new TextView(context);
        mToggleView.setTextColor(Color.parseColor("#F37000"));
        mToggleView.setGravity(Gravity.END);
        mToggleView.setText(TEXT_EXPAND);
        mToggleView.setVisibility(GONE);
        mToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
        addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 文字大小（sp） */
    public void setTextSize(int sp) {
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        mToggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        mRelayout = true;
        requestLayout();
    }

    /** 折叠时显示的行数 */
    public void setTextLines(int lines) {
        // Values below 1 become 1, so the collapsed state still shows a line.
        mCollapsedLines = Math.max(1, lines);
        mRelayout = true;
        requestLayout();
    }

    /** 设置文字，回到折叠状态 */
    public void setText(String text) {
        mContentView.setText(text);
        // Resetting to collapsed is what makes the next onMeasure cap the new text at
        // mCollapsedLines.
        mExpanded = false;
        mToggleView.setText(TEXT_EXPAND);
        mRelayout = true;
        requestLayout();
    }

    private void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mToggleView.setText(expanded ? TEXT_COLLAPSE : TEXT_EXPAND);
        // Leaves mRelayout alone because the text's line count is unchanged; only the cap moves.
        mContentView.setMaxLines(expanded ? Integer.MAX_VALUE : mCollapsedLines);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A GONE view skips the check but keeps mRelayout true, so the check runs once the view is
        // shown and measured.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先按全文测量，得到实际行数
        mToggleView.setVisibility(GONE);
        mContentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 6 lines with a limit of 4 shows the toggle and, when collapsed, measures again
        // at 4 lines; 3 lines return here with the toggle hidden and no cap.
        if (mContentView.getLineCount() <= mCollapsedLines) {
            return;
        }
        mToggleView.setVisibility(VISIBLE);
        if (!mExpanded) {
            mContentView.setMaxLines(mCollapsedLines);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
