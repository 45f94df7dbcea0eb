package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that wraps its content but never grows taller than its max height (pixels);
 * beyond that it scrolls. Without a max height it measures like a plain RecyclerView.
 */
public class MaxHeightRecycleView extends RecyclerView {

    private int maxHeight = Integer.MAX_VALUE;

    public MaxHeightRecycleView(Context context) {
        super(context);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs, int defStyle) {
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
