/*
 * Draws a progress ring as two arcs that share one stroke width of 2dp: a faint full circle as the
 * track, and a white arc with rounded ends that shows the progress. setProgress clamps the value
 * and asks for a redraw. onDraw then works out the ring's bounds from the current size and padding
 * on every pass, so the ring follows size and padding changes without any other call.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 1, over a faint track.
 */
public class FaStrokeCircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public FaStrokeCircleProgressBar(Context context) {
        this(context, null);
    }

    public FaStrokeCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaStrokeCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 2dp turned into pixels with the display density, e.g. 4px at density 2.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /** Progress from 0 to 1; values outside are clamped. */
    public void setProgress(float progress) {
        // The clamp keeps the sweep in onDraw between 0 and 360 degrees; e.g. 1.4 becomes 1 and
        // -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Same as setProgress, clamp and redraw included.
     */
    public void updateProgress(float progress) {
        setProgress(progress);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc's path, so the bounds are inset by half its width;
        // without this, the outer half of the ring would be cut off at the view's edges.
        float half = progressPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is 12 o'clock, since 0 is 3 o'clock; e.g. progress 0.25 sweeps 90 degrees,
        // from 12 to 3 o'clock.
        canvas.drawArc(bounds, -90, 360 * progress, false, progressPaint);
    }
}
