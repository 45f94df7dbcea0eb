/*
 * Draws the image through a circular clip, centred on the padded content area, with a diameter
 * equal to that area's shorter side. Afterwards it strokes a ring on top of the image, inside the
 * circle's edge. The ring defaults to 1 dp of white and can be turned off or given a new colour or
 * width. Each setter that changes the look calls invalidate.
 */
package com.zaltatro.dorvatia.allinone.common.widget.circle.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to a circle, with an optional ring around it.
 */
public class CircleImage extends ImageView {

    /**
     * Reused on every draw and reset before each use.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderEnabled = true;
    /**
     * Stroke width in pixels; 1 dp by default.
     */
    private float borderWidth;

    public CircleImage(Context context) {
        this(context, null);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderWidth = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderEnabled(boolean enabled) {
        // Redraws only when the value actually changes.
        if (borderEnabled != enabled) {
            borderEnabled = enabled;
            invalidate();
        }
    }

    /**
     * Same as setBorderEnabled.
     */
    public void setBorderVisible(boolean visible) {
        setBorderEnabled(visible);
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size of the content area inside the padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room to draw, the image is drawn unclipped and without a ring.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: a 120×80 view with 10 px padding gives a 100×60 area, centre (60, 40) and
        // radius 30.
        float radius = Math.min(width, height) / 2f;

        // Saving and restoring limits the clip to the image, so the ring drawn next is not
        // clipped.
        int save = canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        // A zero or negative width draws no ring.
        if (borderEnabled && borderWidth > 0) {
            // The radius is reduced by half the stroke so the ring lies inside the circle. With
            // radius 30 and width 3, it strokes at 28.5 and covers 27 to 30.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
