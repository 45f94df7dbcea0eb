/*
 * Gives a FrameLayout a rounded, coloured background built in code, for use as the body of a
 * BubbleDialog.
 */
package com.zaltatro.dorvatia.core.modul.songsheet.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * The rounded, dark body of a tip bubble; its children are the tip's content.
 */
public class BubbleLayout extends FrameLayout {

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6 dp radius is converted to px for this display. The background is set after
        // super(), so it replaces any background given through attrs.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(Color.parseColor("#CC000000"));
        setBackground(background);
    }
}
