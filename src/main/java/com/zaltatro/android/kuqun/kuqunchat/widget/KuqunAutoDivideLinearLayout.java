/*
 * Draws a line before each child after the first, after the children have drawn, so the lines sit
 * on top. In a horizontal layout the line is vertical at the child's left edge; in a vertical one
 * it is horizontal at the child's top. Line width, colour and end padding come from XML
 * attributes. They are read before the paint is built, because initPaint copies them into
 * dividerPaint once.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.KuqunResources;

public class KuqunAutoDivideLinearLayout extends LinearLayout {

    private float dividerWidth = 1;
    private int dividerColor = Color.BLACK;
    private int dividerPadding = 0;
    private Paint dividerPaint;

    /**
     * Built without attributes, the divider keeps its field defaults: 1 pixel wide, black, no
     * padding.
     */
    public KuqunAutoDivideLinearLayout(Context context) {
        super(context);
        initPaint();
    }

    public KuqunAutoDivideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before initPaint; in the other order the paint would keep the field defaults
        // instead of the XML values.
        readAttributes(attrs);
        initPaint();
    }

    public KuqunAutoDivideLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initPaint();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;
        Resources res = getResources();
        TypedArray arr = res.obtainAttributes(attrs, KuqunResources.StyleableRes.KuqunAutoDivideLinearLayout);
        if (arr == null)
            return;

        dividerWidth = arr.getDimensionPixelSize(
                KuqunResources.StyleableRes.KuqunAutoDivideLinearLayout_dividerWidth, 1);
        // When the attribute is missing, the fallback colour comes from a resource, not the black
        // field default used when there are no attributes at all.
        dividerColor = arr.getColor(KuqunResources.StyleableRes.KuqunAutoDivideLinearLayout_dividerColor,
                res.getColor(KuqunResources.ColorIds.kuqun_divider_color));
        dividerPadding = arr.getDimensionPixelSize(
                KuqunResources.StyleableRes.KuqunAutoDivideLinearLayout_dividerPadding, 0);

        // The TypedArray goes back to the pool once all three values are copied out.
        arr.recycle();
    }

    private void initPaint() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);
        // Only the stroke width matters for drawLine; with dividerWidth 2 each line is 2 pixels
        // thick.
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int orientation = getOrientation();

        // Starting at 1 means child 0 never gets a line, even when it is the only one shown.
        for (int index = 1; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Only GONE children are skipped; an INVISIBLE child still gets a line at its edge.
            if (child.getVisibility() == GONE) {
                continue;
            }

            if (orientation == LinearLayout.HORIZONTAL) {
                // skip first child
                int left = child.getLeft();
                // A child flush with the left edge gets no line; for example, with child 0 GONE
                // and no padding, child 1 sits at left 0 and draws nothing.
                if (left > 0) {
                    float x = left;
                    // With padding 4 and a child from top 0 to bottom 40, the line runs from y 4
                    // to y 36.
                    canvas.drawLine(x, child.getTop() + dividerPadding, x,
                            child.getBottom() - dividerPadding, dividerPaint);
                }
            }

            if (orientation == LinearLayout.VERTICAL) {
                // skip first child
                int top = child.getTop();
                if (top > 0) {
                    float y = top;
                    // The line starts at x = dividerPadding in the parent's coordinates, not at
                    // the child's left, and ends at the child's right minus the padding.
                    canvas.drawLine(dividerPadding, y,
                            child.getRight() - dividerPadding, y, dividerPaint);
                }
            }
        }
    }

    /**
     * Counts only VISIBLE children, so INVISIBLE and GONE are both left out, unlike dispatchDraw,
     * which skips only GONE.
     */
    public int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                count++;
            }
        }
        return count;
    }

}
