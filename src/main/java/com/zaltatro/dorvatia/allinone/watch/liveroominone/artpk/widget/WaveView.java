package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple behind the side that is singing in a sing PK: while started, a new circle leaves the
 * centre every half duration, grows from the start radius to the view's half size times the
 * max scale over one duration and fades out as it grows. stop lets the circles on screen run out;
 * clear removes them at once.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> waveStarts = new ArrayList<>();
    private long duration = 1000;
    private float startRadius;
    private float maxScale = 1.0f;
    private boolean running;
    private long lastWaveStart;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartRadius(float startRadius) {
        this.startRadius = startRadius;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastWaveStart = 0;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    public void clear() {
        running = false;
        waveStarts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (running && (lastWaveStart == 0 || now - lastWaveStart >= duration / 2)) {
            waveStarts.add(now);
            lastWaveStart = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * maxScale;
        int baseAlpha = paint.getAlpha();
        Iterator<Long> it = waveStarts.iterator();
        while (it.hasNext()) {
            float fraction = duration <= 0 ? 1f : (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float radius = startRadius + (maxRadius - startRadius) * fraction;
            paint.setAlpha((int) (baseAlpha * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        paint.setAlpha(baseAlpha);
        if (running || !waveStarts.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }
}
