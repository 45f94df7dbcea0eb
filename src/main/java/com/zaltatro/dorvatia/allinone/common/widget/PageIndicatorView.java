/*
 * Draws a row of small round dots, one per page. Calls to selectPage light a dot and add missing
 * dots up to that index. Calls to unselectPage dim a dot that already exists. Lighting one dot
 * does not dim the others, so a caller that moves from one page to another calls unselectPage for
 * the old page and selectPage for the new one.
 */
package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page: the selected page's dot is lit. A dot is added when a page beyond
 * the last one is selected.
 */
public class PageIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = Color.WHITE;
    /**
     * Translucent white for dots whose page is not current.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#66FFFFFF");

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * A negative index is ignored.
     */
    public void selectPage(int pageIndex) {
        if (pageIndex < 0) {
            return;
        }
        // Example: with 2 dots, selectPage(4) adds dots at indices 2, 3 and 4 and then lights
        // index 4.
        while (getChildCount() <= pageIndex) {
            addDot();
        }
        tint(getChildAt(pageIndex), COLOR_SELECTED);
    }

    public void unselectPage(int pageIndex) {
        // An out-of-range index is ignored and never adds dots.
        if (pageIndex >= 0 && pageIndex < getChildCount()) {
            tint(getChildAt(pageIndex), COLOR_NORMAL);
        }
    }

    private void addDot() {
        // Diameter of 6 dp in pixels. With density 3 this is 18 px, and each side margin is 9 px,
        // so neighbouring dots sit 18 px apart.
        int size = (int) (getResources().getDisplayMetrics().density * 6);
        View dot = new View(getContext());
        // Each dot gets its own GradientDrawable, so tint recolours only that dot.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(COLOR_NORMAL);
        dot.setBackground(shape);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = size / 2;
        params.rightMargin = size / 2;
        addView(dot, params);
    }

    private static void tint(View dot, int color) {
        // Skips a missing view or a background that is not a GradientDrawable.
        if (dot != null && dot.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) dot.getBackground()).setColor(color);
        }
    }
}
