/*
 * Installs one GradientDrawable as the background in the constructor. setColorText then sets the
 * text, its colour, the border and a translucent fill from that single colour.
 */
package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A tag label: its text and a rounded border drawn in one colour, over a faint fill of it.
 */
public class RoundCornerTextView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public RoundCornerTextView(Context context) {
        this(context, null);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 9dp corner radius converted to pixels with the screen density.
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
        setBackground(background);
    }

    public void setColorText(int color, String text) {
        setText(text);
        setTextColor(color);
        // Border of 0.5dp rounded to pixels, never below 1. For example, density 3 gives 1.5,
        // which rounds to 2 px, and density 0.75 gives 0.375, which rounds to 0 and is raised to
        // 1.
        int stroke = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics())));
        background.setStroke(stroke, color);
        // Alpha 26 of 255, about 10%, keeps the colour's RGB but drops its own alpha.
        background.setColor(Color.argb(26, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }
}
