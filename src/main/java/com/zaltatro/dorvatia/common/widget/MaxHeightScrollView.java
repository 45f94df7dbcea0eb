package com.zaltatro.dorvatia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that wraps its content but never grows taller than its max height (pixels); past
 * that the content scrolls. Without a max height it measures like a plain ScrollView.
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = Integer.MAX_VALUE;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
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
