package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A nested scroll view whose height can be capped: with a content height set, the view is at most
 * that tall and scrolls what does not fit.
 */
public class KuQunNestScrollSimpleLayout extends NestedScrollView {
    /** The largest height in px; 0 or less lets the view take the height it is offered. */
    private int contentHeight;

    public KuQunNestScrollSimpleLayout(Context context) {
        super(context);
    }

    public KuQunNestScrollSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuQunNestScrollSimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentHeight(int contentHeight) {
        if (this.contentHeight != contentHeight) {
            this.contentHeight = contentHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentHeight > 0) {
            int offered = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int height = mode == MeasureSpec.UNSPECIFIED ? contentHeight : Math.min(offered, contentHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
