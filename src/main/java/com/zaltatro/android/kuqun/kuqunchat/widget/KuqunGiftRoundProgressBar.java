/*
 * Draws a countdown ring. Each setter stores max, current, a colour, the stroke width or the start
 * angle and calls invalidate. onDraw then paints a full-circle track and, over it, an arc covering
 * current / max of 360 degrees. The alias setters all route to setProgress, which sets max, or
 * setCurrentTime, which sets current.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows how much of a countdown is left: the track is drawn whole, the progress arc
 * sweeps current / max of the circle, clockwise from the start angle.
 */
public class KuqunGiftRoundProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private long max = 100L;
    private long current;
    private int startAngle = -90;

    public KuqunGiftRoundProgressBar(Context context) {
        this(context, null);
    }

    public KuqunGiftRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, given to both paints so the track and the arc line up.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // Transparent until setTrackColor is called, so by default only the arc shows.
        trackPaint.setColor(Color.TRANSPARENT);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Sets max, the value of a full ring, through setProgress; setDuration sets current instead.
     */
    public void setMaxDuration(int maxMs) {
        setProgress(maxMs);
    }

    public void setDuration(long ms) {
        setCurrentTime(ms);
    }

    public long getDuration() {
        return current;
    }

    /** The whole of the countdown, the value a full ring stands for. */
    public void setProgress(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgressValue(long max) {
        setProgress(max);
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }

    /** What is left of the countdown. */
    public void setCurrentTime(long current) {
        this.current = current;
        invalidate();
    }

    public void setCountdownValue(long current) {
        setCurrentTime(current);
    }

    public long getCurrentTime() {
        return current;
    }

    public void setProgressColor(int color) {
        // A shader on a paint overrides its colour, so the shader is cleared first for the colour
        // to show.
        progressPaint.setShader(null);
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressShader(Shader shader) {
        progressPaint.setShader(shader);
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    /**
     * onDraw insets the ring by half of the progress stroke, so both paints must keep the same
     * width.
     */
    public void setStrokeWidth(float width) {
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc, so insetting by half of it keeps the stroke inside the
        // view; a 9 px stroke insets each side by 4.5 px.
        float half = progressPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // Guards the division below; with max at 0 or less, only the track is drawn.
        if (max <= 0) {
            return;
        }
        // Clamped to 0..1, so a negative current draws nothing and a current above max draws a
        // full ring. For example, current 30 of max 120 gives 0.25, a 90-degree sweep.
        float ratio = Math.max(0f, Math.min(1f, (float) current / max));
        // Canvas angles start at 3 o'clock and grow clockwise, so the default of -90 starts the
        // arc at the top.
        canvas.drawArc(arcRect, startAngle, 360 * ratio, false, progressPaint);
    }
}
