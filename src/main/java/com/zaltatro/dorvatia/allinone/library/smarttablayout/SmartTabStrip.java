package com.zaltatro.dorvatia.allinone.library.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside a tab layout. It draws the indicator under the selected tab; while
 * the pager scrolls the indicator moves and stretches between the current and the next tab, and
 * its colour blends from one tab's colour to the next (colours repeat when there are fewer of
 * them than tabs).
 */
public class SmartTabStrip extends LinearLayout {

    private static final int DEFAULT_INDICATOR_THICKNESS_DIPS = 2;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] indicatorColors = new int[]{DEFAULT_INDICATOR_COLOR};
    private int indicatorThickness;
    private int indicatorPaddingBottom;
    private int selectedPosition;
    private float selectionOffset;

    public SmartTabStrip(Context context) {
        this(context, null);
    }

    public SmartTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(NO_ID);
        setWillNotDraw(false);
        indicatorThickness = (int) (DEFAULT_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    /** One colour per tab; with fewer colours than tabs they repeat. */
    public void setSelectedIndicatorColors(int... colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        indicatorColors = colors;
        invalidate();
    }

    /** 0 hides the indicator. */
    public void setIndicatorThickness(int thickness) {
        indicatorThickness = thickness;
        invalidate();
    }

    /** Lifts the indicator this many pixels above the bottom edge. */
    public void setIndicatorPaddingBottom(int paddingBottom) {
        indicatorPaddingBottom = paddingBottom;
        invalidate();
    }

    /** The pager is at position with offset (0 to 1) of the way to the next page. */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int childCount = getChildCount();
        if (childCount == 0 || indicatorThickness <= 0 || selectedPosition < 0 || selectedPosition >= childCount) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        int color = colorAt(selectedPosition);
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            int nextColor = colorAt(selectedPosition + 1);
            if (nextColor != color) {
                color = blendColors(nextColor, color, selectionOffset);
            }
        }
        indicatorPaint.setColor(color);
        int bottom = getHeight() - indicatorPaddingBottom;
        canvas.drawRect(left, bottom - indicatorThickness, right, bottom, indicatorPaint);
    }

    private int colorAt(int position) {
        return indicatorColors[position % indicatorColors.length];
    }

    /** ratio 1 gives color1, 0 gives color2. */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverse = 1f - ratio;
        int a = (int) (((color1 >>> 24) & 0xFF) * ratio + ((color2 >>> 24) & 0xFF) * inverse);
        int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
        int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
        int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
