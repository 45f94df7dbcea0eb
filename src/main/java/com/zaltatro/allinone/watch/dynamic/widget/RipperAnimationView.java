/*
 * Draws expanding, fading rings in a custom View driven by a repeating ValueAnimator. startAnim
 * runs a linear 0-to-1 animator that loops every 1.5 seconds, stores each value in fraction and
 * invalidates the view. onDraw turns fraction into RING_COUNT stroked circles. endAnim cancels and
 * drops the animator and resets fraction, and onDraw draws nothing while there is no animator, so
 * the view is blank when stopped. Detaching from the window calls endAnim, so the infinite
 * animator does not outlive the view's time on screen.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ripple around a live star's avatar: rings grow from the centre towards the edge of the view
 * and fade out while they grow, as long as the animation runs (startAnim until endAnim).
 */
public class RipperAnimationView extends View {

    /**
     * Number of rings drawn at once; onDraw spaces them 1/RING_COUNT of a cycle apart.
     */
    private static final int RING_COUNT = 2;
    private static final long DURATION_MS = 1500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RipperAnimationView(Context context) {
        this(context, null);
    }

    public RipperAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RipperAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, converted to pixels with the screen density.
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF3C78"));
    }

    public void startAnim() {
        // Calls made while the animator runs return early, so only one animator ever drives
        // fraction.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Safe to call when the animation never started; it still clears fraction and redraws, which
     * blanks the view because animator is now null.
     */
    public void endAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outermost ring inside the view. A view too small
        // for that draws no rings.
        float maxRadius = Math.min(cx, cy) - paint.getStrokeWidth();
        if (maxRadius <= 0) {
            return;
        }
        // The rings are spread evenly over one cycle, each one growing from half the radius.
        for (int i = 0; i < RING_COUNT; i++) {
            // Example with two rings and fraction 0.7: ring 0 has f 0.7, radius 0.85 of max and
            // alpha 76. Ring 1 has f (0.7 + 0.5) % 1 = 0.2, radius 0.6 of max and alpha 204.
            // setAlpha changes only the paint's alpha, so each ring keeps the pink colour.
            float f = (fraction + (float) i / RING_COUNT) % 1f;
            float radius = maxRadius * (0.5f + 0.5f * f);
            paint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
