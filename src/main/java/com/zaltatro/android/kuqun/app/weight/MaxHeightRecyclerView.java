/*
 * Measures a data-collecting RecyclerView with its height capped whenever maxHeight is positive;
 * otherwise it measures exactly as the parent class does.
 */
package com.zaltatro.android.kuqun.app.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;

public class MaxHeightRecyclerView extends KgDataRecylerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // The incoming height spec is replaced by AT_MOST, so content may be shorter but never
            // taller: with maxHeight 400 and 600 px of rows, the measured height stays at 400 or
            // less.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
