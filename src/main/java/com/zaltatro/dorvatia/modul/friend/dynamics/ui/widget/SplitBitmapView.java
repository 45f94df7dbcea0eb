package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The second picture layer of an album grid cell, over the thumbnail; the cell hides it whenever
 * the check state changes and shows the plain thumbnail.
 */
public class SplitBitmapView extends ImageView {

    public SplitBitmapView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public SplitBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
