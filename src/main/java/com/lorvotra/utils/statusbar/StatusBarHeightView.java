/*
 * Provides a spacer sized from the platform's status bar height, read once in init. The XML
 * attribute chooses the mode: type 0 forces the measured height to that value, and type 1 keeps
 * normal measuring but adds it as top padding. Every constructor takes an AttributeSet, so the
 * view is meant to be inflated from layout XML.
 */
package com.lorvotra.utils.statusbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvotra.xbhy.R;

public class StatusBarHeightView  extends LinearLayout {
    /**
     * type == 1: pads the top of the content by the status bar height
     * type == 0: the view itself is exactly as tall as the status bar
     */
    private int type = 0;
    private int statusBarHeight;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The height is looked up by name in the "android" package. A result of 0 means the
        // resource is not found, and statusBarHeight then keeps its default of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            // Below KitKat the height is always 0, so both modes add no space.
            statusBarHeight = 0;
        }
        if(attrs!=null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // Index 0 is the first attribute of the StatusBarHeightView styleable. A missing
            // attribute falls back to type 0.
            type = a.getInt(0, 0);
            a.recycle();
        }
        if(type==1){
            // Only the top padding is replaced, and left, right and bottom keep their XML values.
            // This runs once, so later padding changes can overwrite it.
            setPadding(getPaddingLeft(),statusBarHeight,getPaddingRight(),getPaddingBottom());
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(type==0) {
            // In type 0 the width follows the parent's spec, and the height ignores
            // heightMeasureSpec and the children entirely.
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = statusBarHeight;
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }
    }

}
