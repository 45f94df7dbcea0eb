package com.zaltatro.dorvatia.allinone.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Stands in a chat line for the room a bubble's picture takes: it is as wide as its drawable's
 * bounds and leaves the line's height to the text around it.
 */
public class BubbleDrawableSpan extends ReplacementSpan {

    private final Drawable drawable;

    public BubbleDrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return drawable == null ? 0 : drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(x, bottom - drawable.getBounds().bottom);
        drawable.draw(canvas);
        canvas.restore();
    }
}
