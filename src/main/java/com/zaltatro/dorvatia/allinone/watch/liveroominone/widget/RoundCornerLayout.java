package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;

/**
 * A frame whose children are clipped to a rectangle with rounded corners of the given radius; a
 * radius of 0 leaves the corners square.
 */
public class RoundCornerLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;
    // x and y radius of each corner: top left, top right, bottom right, bottom left
    private final float[] radii = new float[8];

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The corner radius in px. */
    public void setRadius(int radius) {
        if (this.radius != radius) {
            setAllRadius(radius);
        }
    }

    /** Every corner gets this radius in px. */
    public void setAllRadius(int radius) {
        this.radius = radius;
        Arrays.fill(radii, radius);
        invalidate();
    }

    /** Sets the top left corner only; refreshRadius redraws. */
    public void setTopLeftRadius(int radius) {
        radii[0] = radius;
        radii[1] = radius;
    }

    /** Sets the top right corner only; refreshRadius redraws. */
    public void setTopRightRadius(int radius) {
        radii[2] = radius;
        radii[3] = radius;
    }

    public void refreshRadius() {
        invalidate();
    }

    private boolean hasCorners() {
        for (float r : radii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!hasCorners()) {
            super.dispatchDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
