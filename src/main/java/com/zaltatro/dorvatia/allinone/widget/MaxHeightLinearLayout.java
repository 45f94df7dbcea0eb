/*
 * Lowers the height spec to maxHeight before LinearLayout measures, so the layout wraps its
 * children up to that height at most.
 */
package com.zaltatro.dorvatia.allinone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that wraps its children but never grows taller than its max height (pixels).
 * Without a max height it measures like a plain LinearLayout.
 */
public class MaxHeightLinearLayout extends LinearLayout {

    private int maxHeight = Integer.MAX_VALUE;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A max of 0 or less, or the default, leaves the spec unchanged. An unspecified height
        // becomes at-most maxHeight. An exact or at-most size above the max keeps its mode and
        // takes the max as its size; for example, at-most 800 with a max of 500 measures at-most
        // 500.
        if (maxHeight > 0 && maxHeight < Integer.MAX_VALUE) {
            int size = View.MeasureSpec.getSize(heightSpec);
            int mode = View.MeasureSpec.getMode(heightSpec);
            if (mode == View.MeasureSpec.UNSPECIFIED) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            } else if (size > maxHeight) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
