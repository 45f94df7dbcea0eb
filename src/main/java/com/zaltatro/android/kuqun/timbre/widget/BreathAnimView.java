/*
 * Draws one stroked, anti-aliased circle centred in the view. Its stroke width is level times
 * scale on top of a 1 dp base, and its radius grows by half the stroke, so the ring thickens
 * outward from the inset edge.
 */
package com.zaltatro.android.kuqun.timbre.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.SystemUtils;

public class BreathAnimView extends View {

    private int level;
    private Paint paint = new Paint();
    private int baseStrokeWidth;
    private int centerX;
    private int centerY;
    private int viewWidth;
    private int inset;
    private float radius;
    private float scale;

    public BreathAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        baseStrokeWidth = SystemUtils.dpToPx(1F);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Geometry is taken only on the first layout, while viewWidth is still 0; later size
        // changes keep the first values, and both centre coordinates come from the width.
        if (viewWidth == 0) {
            int width = getWidth();
            viewWidth = width;
            centerX = width / 2;
            centerY = width / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float strokeWidth = level * scale + baseStrokeWidth;
        paint.setStrokeWidth(strokeWidth);
        // For example, width 200, inset 0 and stroke 4 give radius 100 + 2 = 102.
        radius = centerX - inset + 1.0f * strokeWidth / 2;
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
