package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * The room skin's layer: a RelativeLayout measured to the size the room gives it (updateSize), or
 * to the whole screen while no size is given, whatever its children ask for.
 */
public class FullScreenRelativeLayout extends RelativeLayout {

    private int fixedWidth;
    private int fixedHeight;

    public FullScreenRelativeLayout(Context context) {
        super(context);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The size of the room's video area; 0 or less falls back to the screen size. */
    public void updateSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    /** Measures again, after the screen size changed (rotation, fold). */
    public void refreshLayout() {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = fixedWidth > 0 ? fixedWidth : metrics.widthPixels;
        int height = fixedHeight > 0 ? fixedHeight : metrics.heightPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
