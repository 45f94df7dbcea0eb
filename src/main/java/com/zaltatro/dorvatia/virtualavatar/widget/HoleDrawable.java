package com.zaltatro.dorvatia.virtualavatar.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a background with a transparent rounded-rectangle hole in its center: the hole reaches
 * rx to each side and ry up and down from the center, and its corners are rounded by the corner
 * radius. Without a background only the hole's surroundings stay empty.
 */
public class HoleDrawable extends Drawable {

    private final Drawable background;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF holeRect = new RectF();
    private float radiusX;
    private float radiusY;
    private float cornerRadius;

    public HoleDrawable(Drawable background) {
        this.background = background;
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Half width and half height of the hole. */
    public void setRadius(float rx, float ry) {
        radiusX = rx;
        radiusY = ry;
        invalidateSelf();
    }

    /** Corner radius of the hole. */
    public void setRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (background != null) {
            background.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int saved = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null);
        if (background != null) {
            background.draw(canvas);
        }
        if (radiusX > 0 && radiusY > 0) {
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            holeRect.set(cx - radiusX, cy - radiusY, cx + radiusX, cy + radiusY);
            canvas.drawRoundRect(holeRect, cornerRadius, cornerRadius, holePaint);
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (background != null) {
            background.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
