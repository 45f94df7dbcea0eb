/*
 * Draws a progress bar with Paint alone: a rounded track across the full inner width, then a
 * shorter rounded fill in another colour on top. setProgress stores a clamped percentage and
 * redraws. The height is a fixed 4 dp plus padding unless the parent decides otherwise.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of the upgrade gift's progress: a rounded track with the given share (0..100) of its
 * width filled.
 */
public class UpgradeGiftProgressBarView extends View {

    private static final int DEFAULT_HEIGHT_DP = 4;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same rectangle is reused for both shapes, so onDraw creates no objects per frame.
     */
    private final RectF rect = new RectF();
    private int progress;

    public UpgradeGiftProgressBarView(Context context) {
        this(context, null);
    }

    public UpgradeGiftProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeGiftProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        fillPaint.setColor(Color.parseColor("#FFFFC800"));
    }

    /** The filled share in percent; values outside 0..100 are held to the range. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 4 dp is rounded to pixels: at density 2.75 this is 11.5, cut to 11.
        int wanted = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        int height = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner height as the corner radius makes both ends of the track fully round.
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        // The track is drawn even at 0 %, so the empty bar stays visible.
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0) {
            // Float division keeps fractions: an inner width of 150 at 33 % fills 49.5 px.
            rect.set(left, top, left + (right - left) * progress / 100f, bottom);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}
