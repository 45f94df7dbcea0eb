/*
 * Wraps another drawable and passes bounds, level, alpha and colour filter through to it. It draws
 * that drawable through a clip that keeps only a vertical band between two fractions of the width.
 * setRange moves the band and redraws; the default of 0 to 1 shows the whole drawable.
 */
package com.zaltatro.common.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Progress layer of KGSeekBar: draws the wrapped drawable only between the start and end
 * fractions of its width, as set by setRange.
 */
public class MakeCoverTask extends Drawable {

    private final Drawable drawable;
    private float startFraction = 0f;
    private float endFraction = 1f;

    public MakeCoverTask(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * The fractions are taken as given and applied on the next draw.
     */
    public void setRange(float startFraction, float endFraction) {
        this.startFraction = startFraction;
        this.endFraction = endFraction;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Forwarding the level lets a level-driven inner drawable such as a ClipDrawable update;
        // returning true reports that the look changed.
        drawable.setLevel(level);
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int saveCount = canvas.save();
        // With bounds left 10, width 200 and range 0.25 to 0.75, the clip runs from x 60 to x 160
        // over the full height.
        canvas.clipRect(bounds.left + bounds.width() * startFraction, bounds.top,
                bounds.left + bounds.width() * endFraction, bounds.bottom);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
