package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid used with wrap_content height in scrolling pages: it measures all its rows instead of one.
 */
public class KGGridView extends GridView {

    public KGGridView(Context context) {
        super(context);
    }

    public KGGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
