/*
 * Draws a horizontal row of equal dots, one per page, painting the dot at the current index with
 * the active paint and the others with the inactive paint. setCount clamps both the count and the
 * current index and asks for a new layout, because the wanted width depends on the count. The
 * position, colour and style setters only redraw. onMeasure and onDraw share radius and spacing,
 * which are fixed at construction from the screen density.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the dot of the current page has the active
 * colour. A style of STYLE_FILL draws a filled dot, STYLE_STROKE a ring.
 */
public class CircleFlowIndicator extends View {

    /**
     * Style codes for setActiveStyle and setInactiveStyle; any value other than STYLE_STROKE gives
     * a filled dot.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the radius is 6 px and the gap 12 px, so each dot spans 12 px followed by a
        // 12 px gap.
        radius = 3 * density;
        spacing = 6 * density;
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x66FFFFFF);
        // The stroke width only shows once a paint is switched to STYLE_STROKE; onMeasure still
        // adds it twice to the height so a ring's outer edge fits.
        activePaint.setStrokeWidth(density);
        inactivePaint.setStrokeWidth(density);
        activePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        // Keeps current inside the new range: with count 3 and current 5, current becomes 2; with
        // count 0 it becomes 0.
        if (current >= this.count) {
            current = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setPageCount(int count) {
        setCount(count);
    }

    public void setCurrentPosition(int position) {
        current = position;
        invalidate();
    }

    public void setCurrentPage(int page) {
        setCurrentPosition(page);
    }

    public void setActiveColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    public void setActiveStyle(int style) {
        activePaint.setStyle(style == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        invalidate();
    }

    public void setActiveType(int style) {
        setActiveStyle(style);
    }

    public void setInactiveStyle(int style) {
        inactivePaint.setStyle(style == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        invalidate();
    }

    public void setInactiveType(int style) {
        setInactiveStyle(style);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width of count dots plus count-1 gaps plus padding: at density 2, 4 dots give 4*12 +
        // 3*12 = 84 px before padding; resolveSize lets the parent's spec fix or cap it.
        int wantedWidth = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (2 * radius + activePaint.getStrokeWidth() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // Centres the whole row across the view width and starts at the first dot's centre, one
        // radius in from the row's left edge.
        float x = (getWidth() - total) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == current ? activePaint : inactivePaint);
            // Steps one diameter plus one gap to the next dot's centre.
            x += 2 * radius + spacing;
        }
    }
}
