/*
 * Draws a countdown ring behind a TextView's text. Once started, a main-looper Handler ticks every
 * 10 ms, turns the time elapsed since startProgress into a fraction of durationMillis, and redraws
 * an arc that shrinks from a full circle to nothing. Nothing is drawn until onSizeChanged has seen
 * a non-zero size, and stopProgress ends the ticks.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class ProgressTextView extends TextView {

    private float radius;

    private int color = Color.WHITE;
    private int strokeWidth = 4;

    private float startAngle = -90;
    private float sweepAngle;
    private TextPaint paint;

    private int width;
    private int height;

    private float progress;

    private long startTime;

    private long durationMillis = 3000;

    private boolean ready;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        initPaint(context);
    }

    private void initPaint(Context context) {
        strokeWidth = DisplayUtils.dip2px(context, 3.0f);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        radius = width / 2;
        if (width > 0 && height > 0) {
            // The 6 px inset keeps the ring inside the view; for a zero size, ready stays false
            // and onDraw skips the arc.
            arcBounds = new RectF(6.0f, 6.0f, width - 6.0f, height - 6.0f);
            ready = true;
        } else {
            ready = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ready) {
            // The drawing flag stops the arc from being drawn again if a draw is re-entered; super
            // draws the text afterwards, on top of the ring.
            if (drawing) {
                return;
            }
            drawing = true;
            drawProgressArc(canvas);
            drawing = false;
        }
        super.onDraw(canvas);
    }

    private RectF arcBounds;

    private boolean drawing;

    private void drawProgressArc(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    /**
     * Example with the default 3000 ms: after 1500 ms progress is 0.5, so the arc starts at 90
     * (the bottom) and sweeps 180 degrees clockwise back to the top, which is the remaining half.
     * At 1 or more the arc is empty, but ticks keep arriving until stopProgress.
     */
    private void updateArc() {
        progress = (System.currentTimeMillis() - startTime) / (float) durationMillis;

        if (progress >= 1) {
            startAngle = 270;
            sweepAngle = 0;
        } else {
            startAngle = -90 + 360 * progress;
            sweepAngle = 360 * (1 - progress);
        }
        invalidate();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 8001) {
                updateArc();
                sendEmptyMessageDelayed(8001, 10);
            }

        }
    };

    public void startProgress() {
        startTime = System.currentTimeMillis();
        progress = 0;
        handler.sendEmptyMessage(8001);
    }

    public void stopProgress() {
        progress = 0;
        handler.removeMessages(8001);
    }

    /**
     * Zero is ignored so that updateArc never divides by zero; any other value, negative included,
     * is taken as given.
     */
    public void setDuration(long duration) {
        if (duration != 0) {
            this.durationMillis = duration;
        }
    }
}
