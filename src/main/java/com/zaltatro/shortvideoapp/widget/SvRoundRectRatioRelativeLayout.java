package com.zaltatro.shortvideoapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout;

/**
 * A rounded layout that takes a set size (a video preview card): setSize fixes its width and
 * height; until then it measures like any RelativeLayout.
 */
public class SvRoundRectRatioRelativeLayout extends RoundRelativeLayout {

    private int fixedWidth;
    private int fixedHeight;

    public SvRoundRectRatioRelativeLayout(Context context) {
        super(context);
    }

    public SvRoundRectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvRoundRectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
