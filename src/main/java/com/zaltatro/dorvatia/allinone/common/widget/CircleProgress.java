/*
 * Draws a progress ring: a faint full circle as the track, with a white round-capped arc over it
 * that starts at the top and sweeps clockwise in proportion to the stored percentage.
 * updateProgress clamps and stores the value and asks for a redraw, and onDraw works out the
 * ring's rectangle again from the current size each time.
 */
package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download/play progress ring that fills clockwise from the top, in percent (0 to 100).
 */
public class CircleProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both strokes are 2dp wide; sharing the width makes the arc lie exactly on the track.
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
     * Shows the given percentage; values outside 0..100 are clamped.
     */
    public void updateProgress(int progress) {
        // Clamped into range: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // A stroke is centred on its path, so insetting by half the stroke keeps the whole ring
        // inside the padding.
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // -90 degrees is the top; 25 percent sweeps 360 * 25 / 100 = 90 degrees, ending at the
        // right-hand side.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, ringPaint);
    }
}
