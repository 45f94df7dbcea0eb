package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose compound drawable is given with its own size, so an icon of any resolution
 * shows at the size asked for next to the text.
 */
public class DrawableTextView extends TextView {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows drawable on the given side (LEFT, TOP, RIGHT or BOTTOM) at width x height pixels; the
     * other sides are cleared. A null drawable clears that side too.
     */
    public void setDrawable(int side, Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        setCompoundDrawables(side == LEFT ? drawable : null, side == TOP ? drawable : null,
                side == RIGHT ? drawable : null, side == BOTTOM ? drawable : null);
    }
}
