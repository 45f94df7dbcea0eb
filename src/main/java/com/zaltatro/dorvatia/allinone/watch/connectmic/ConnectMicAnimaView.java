/*
 * Draws the mic entrance's voice bars from one clamped progress value, with no animation of its
 * own: each call to setProgress stores the value and asks for a redraw, and onDraw works out every
 * bar's height from that value alone, so the same progress always gives the same picture.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice bars of the connect-mic entrance while a user is on the mic: three bars whose height
 * follows the progress (0 to 100) that the entrance animates to random levels.
 */
public class ConnectMicAnimaView extends View {
    private static final int BAR_COUNT = 3;
    /** How strongly each bar follows the level. */
    private static final float[] BAR_SCALES = {0.6f, 1f, 0.8f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public ConnectMicAnimaView(Context context) {
        this(context, null);
    }

    public ConnectMicAnimaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectMicAnimaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        // Values outside 0 to 100 are clamped, so -5 draws as 0 and 140 as 100.
        this.progress = Math.max(0f, Math.min(100f, progress));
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
        // Three bars with two equal gaps fill five slots, and bars sit in slots 0, 2 and 4; a
        // 100-pixel content width gives 20-pixel bars with 20-pixel gaps.
        float slot = width / (float) (BAR_COUNT * 2 - 1);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar's phase is offset by 37 per index and wrapped at 100, so a level stays
            // between 0.2 and just under 1. At progress 50, bar 1 gives (50 + 37) % 100 = 87, so
            // 0.2 + 0.8 × 0.87 = 0.896; bar 2 gives (40 + 74) % 100 = 14, so 0.312.
            float level = 0.2f + 0.8f * ((progress * BAR_SCALES[i] + 37f * i) % 100f) / 100f;
            float left = getPaddingLeft() + slot * 2 * i;
            rect.set(left, bottom - height * level, left + slot, bottom);
            canvas.drawRoundRect(rect, slot / 2, slot / 2, paint);
        }
    }
}
