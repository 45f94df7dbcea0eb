/*
 * RecyclerView subclass meant to sit inside a scroll view.
 */
package com.zaltatro.android.kuqun.main.ugc.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;

public class ScrollViewNestedRecyclerView extends KgDataRecylerView {
    public ScrollViewNestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the height spec with AT_MOST and a huge size, so every item is measured instead
        // of the list being capped by its parent. The shift keeps the size inside the bits
        // MeasureSpec keeps for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
