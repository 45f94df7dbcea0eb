/*
 * Keeps nine bar levels, each a fraction of the padded height. setVolume works them out and onDraw
 * draws them as rounded bars, spaced evenly and centred on the vertical middle. Every level has a
 * floor of MIN_LEVEL, so even at silence a short bar stays visible.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loudness of the voice being recorded, as a row of bars: setVolume (0 to 30, as the speech
 * recognizer reports it) moves the bars, the middle ones most.
 */
public class VoiceWaveView extends View {

    /**
     * Volumes above this count as full scale.
     */
    private static final int MAX_VOLUME = 30;
    private static final int BAR_COUNT = 9;
    private static final float MIN_LEVEL = 0.15f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float[] levels = new float[BAR_COUNT];

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFFFFF);
        for (int i = 0; i < BAR_COUNT; i++) {
            levels[i] = MIN_LEVEL;
        }
    }

    public void setVolume(int volume) {
        // Clamps to 0..30 and scales to 0..1; e.g. 15 gives 0.5, and 45 gives 1.
        float level = Math.max(0, Math.min(volume, MAX_VOLUME)) / (float) MAX_VOLUME;
        float middle = (BAR_COUNT - 1) / 2.0f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // With nine bars the middle index is 4, so the weight is 1 at the centre bar and drops
            // by 0.2 per step to 0.2 at each end; e.g. level 0.5 gives 0.5 in the middle and 0.1
            // at the ends, which the floor raises to 0.15.
            float weight = 1.0f - Math.abs(i - middle) / (middle + 1);
            levels[i] = Math.max(MIN_LEVEL, level * weight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Each bar takes half its slot and sits centred in it, so the gap between two bars equals
        // the bar width, and each edge keeps a quarter slot.
        float slot = width / (float) BAR_COUNT;
        float barWidth = slot / 2;
        float centerY = getPaddingTop() + height / 2.0f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float barHeight = height * levels[i];
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            bar.set(left, centerY - barHeight / 2, left + barWidth, centerY + barHeight / 2);
            // A corner radius of half the bar width makes both ends fully round.
            canvas.drawRoundRect(bar, barWidth / 2, barWidth / 2, paint);
        }
    }
}
