/*
 * Draws a circular progress ring: a faint full-circle track with an arc on top whose sweep is the
 * stored percentage, starting at twelve o'clock and running clockwise. setProgress clamps and
 * stores the value, and setRingColor changes the arc paint. Both call invalidate so that onDraw
 * repaints with the new state.
 */
package com.zaltatro.dorvatia.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, in percent (0 to 100).
 */
public class StrokeCircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public StrokeCircleProgressBar(Context context) {
        this(context, null);
    }

    public StrokeCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 2dp converted to pixels and fixed at construction for both paints. For
        // example, density 3 gives a 6px stroke.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
    }

    /**
     * Progress in percent; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke on every side.
        // Without this inset, the outer half of the ring would be clipped at the view edge.
        float half = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is the top of the circle. The sweep is the percentage scaled to 360, so 25
        // gives 90 degrees, a quarter ring ending at three o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, ringPaint);
    }
}
