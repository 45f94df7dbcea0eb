package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A playing indicator: a row of vertical bars whose heights rise and fall one after another. The
 * bars move one step every animation interval while the wave runs; stopped, they rest at their
 * lowest height.
 */
public class KuqunWaveAnimationView extends View {

    private static final int BAR_COUNT = 4;

    /** Steps of one full rise and fall of a bar. */
    private static final int STEPS_PER_CYCLE = 12;

    /** The lowest bar height as a share of the view height. */
    private static final float MIN_LEVEL = 0.2f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private long animationInterval = 80L;
    private boolean running;
    private int step;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step = (step + 1) % STEPS_PER_CYCLE;
            invalidate();
            postDelayed(this, animationInterval);
        }
    };

    public KuqunWaveAnimationView(Context context) {
        super(context);
        init();
    }

    public KuqunWaveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KuqunWaveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setColor(0xFFFFFFFF);
        barPaint.setStyle(Paint.Style.FILL);
    }

    /** The time between two steps of the wave, in ms; a value below 1 is ignored. */
    public void setAnimationInterval(long interval) {
        if (interval > 0) {
            animationInterval = interval;
        }
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void startWaveAnimation() {
        startWave();
    }

    public void stopWaveAnimation() {
        stopWave();
    }

    /** Starts the wave; a wave already running goes on without restarting. */
    public void startWave() {
        if (running) {
            return;
        }
        running = true;
        removeCallbacks(stepRunnable);
        postDelayed(stepRunnable, animationInterval);
    }

    /** Stops the wave and lays the bars at their lowest height. */
    public void stopWave() {
        running = false;
        removeCallbacks(stepRunnable);
        step = 0;
        invalidate();
    }

    /** Stops the wave for good when the owner is released. */
    public void releaseWave() {
        stopWave();
    }

    public boolean isWaveRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(stepRunnable);
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width: BAR_COUNT bars with a gap half a bar wide between two.
        float barWidth = width / (BAR_COUNT + (BAR_COUNT - 1) * 0.5f);
        float gap = barWidth * 0.5f;
        float radius = barWidth / 2f;
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            float level = MIN_LEVEL;
            if (running) {
                // Each bar runs a quarter cycle behind the one to its left.
                double phase = 2 * Math.PI * (step + i * STEPS_PER_CYCLE / 4f) / STEPS_PER_CYCLE;
                level = MIN_LEVEL + (1f - MIN_LEVEL) * (float) ((Math.sin(phase) + 1) / 2);
            }
            float left = getPaddingLeft() + i * (barWidth + gap);
            barRect.set(left, bottom - height * level, left + barWidth, bottom);
            canvas.drawRoundRect(barRect, radius, radius, barPaint);
        }
    }
}
