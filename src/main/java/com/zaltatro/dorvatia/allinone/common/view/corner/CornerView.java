/*
 * Keeps a rounded-rectangle path the size of the view. The path is rebuilt when the size or radius
 * changes, and the whole draw pass, background and children, is clipped to it while the radius is
 * positive.
 */
package com.zaltatro.dorvatia.allinone.common.view.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose background and children are clipped to a rectangle with rounded corners.
 */
public class CornerView extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public CornerView(Context context) {
        this(context, null);
    }

    public CornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout is marked as not drawing, which skips draw() and the clip; this turns that
        // off.
        setWillNotDraw(false);
    }

    /**
     * Radius of the four corners, in pixels; 0 draws square corners.
     */
    public void setCornerRadius(float radius) {
        // An unchanged radius skips the path rebuild and redraw.
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        // Before layout the size is 0 by 0, so the path stays empty until onSizeChanged rebuilds
        // it.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int width, int height) {
        clipPath.reset();
        bounds.set(0, 0, width, height);
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of 0 or less draws without clipping or saving the canvas.
        if (cornerRadius <= 0) {
            super.draw(canvas);
            return;
        }
        // Saving and restoring to this count keeps the clip from reaching drawing done after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
