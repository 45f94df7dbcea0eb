/*
 * Draws a horizontal row of equal round dots, one per page, and fills the dot whose index matches
 * the current position with the selected colour and the others with the normal colour. update sets
 * the count and position, and the setters change colour, size, spacing or placement; each asks for
 * a redraw. Size, spacing and count also ask for a new measure, since they change the row's width.
 * onMeasure and onDraw both take that width from contentWidth, so the measured size and the drawn
 * row agree.
 */
package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * A row of round dots, one per page; the dot of the current page takes the selected colour.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int position;
    private int selectedColor = 0xFFFFFFFF;
    private int normalColor = 0x66FFFFFF;
    private int dotSize;
    private int spacing;
    private int indicatorGravity = Gravity.CENTER;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Dot diameter and gap both default to 6dp, rounded to the nearest pixel: at density 2.0,
        // 6 * 2 + 0.5 = 12.5 truncates to 12 px.
        dotSize = (int) (6 * density + 0.5f);
        spacing = (int) (6 * density + 0.5f);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    /** @param size diameter of a dot in px */
    public void setDotSize(int size) {
        dotSize = size;
        requestLayout();
        invalidate();
    }

    /** @param spacing gap between two dots in px */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }

    /** @param gravity horizontal placement of the dots, as in {@link Gravity} */
    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        invalidate();
    }

    /**
     * @param count    number of dots
     * @param position index of the current dot
     */
    public void update(int count, int position) {
        // A negative count is kept as 0, so no dots are drawn; position is not checked, and an
        // index outside 0..count-1 leaves every dot in the normal colour.
        this.count = Math.max(count, 0);
        this.position = position;
        requestLayout();
        invalidate();
    }

    private int contentWidth() {
        // The dots plus the gaps between them: 4 dots of 12 px with 12 px gaps give 4 * 12 + 3 *
        // 12 = 84 px; no dots give 0 rather than a negative gap.
        return count <= 0 ? 0 : count * dotSize + (count - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the parent's spec caps or fixes it; the height
        // only needs to hold one dot plus padding.
        int width = resolveSize(contentWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Only the horizontal bits of the gravity count; anything other than left/start or
        // right/end, including the default CENTER, centres the row in the padded width.
        int horizontal = indicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float left;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            left = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            left = getPaddingLeft() + available - contentWidth();
        } else {
            left = getPaddingLeft() + (available - contentWidth()) / 2f;
        }
        float radius = dotSize / 2f;
        // Dots are centred vertically in the padded height and step right by one diameter plus one
        // gap: with left 10, dotSize 12 and spacing 12, the first centre is at x 16 and the next
        // at 40.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == position ? selectedColor : normalColor);
            canvas.drawCircle(left + radius, cy, radius, paint);
            left += dotSize + spacing;
        }
    }
}
