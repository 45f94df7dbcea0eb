/*
 * Draws the image view's content inside a rounded rectangle the size of the view: setRadius stores
 * the radius and redraws, and onDraw clips the canvas to that shape around the normal ImageView
 * drawing.
 */
package com.zaltatro.android.app.msgchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view drawn with rounded corners (radius in pixels, set with setRadius; 0 draws square
 * corners).
 */
public class KGChatRoundImageView extends ImageView {
    /**
     * Kept as fields and rebuilt from the current size on every draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public KGChatRoundImageView(Context context) {
        super(context);
    }

    public KGChatRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGChatRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less skips the clip and draws as a plain image view.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The canvas is saved before the clip and restored to that count after, so drawing done
        // after onDraw on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
