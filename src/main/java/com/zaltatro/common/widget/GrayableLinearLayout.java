/*
 * Switches the layout between two states. One is a hardware layer drawn through a zero-saturation
 * colour filter, which renders the layout and all its children in grey. The other is no layer at
 * all, which restores normal drawing.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can draw itself and its children in grey (for mourning-day gray mode).
 */
public class GrayableLinearLayout extends LinearLayout {

    public GrayableLinearLayout(Context context) {
        super(context);
    }

    public GrayableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGray(boolean gray) {
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 keeps each pixel's brightness and drops its colour.
            matrix.setSaturation(0f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // The layer paint's filter applies when the layer is composited, so the children turn
            // grey without any change of their own.
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // Dropping the layer drops its filtered paint with it.
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
