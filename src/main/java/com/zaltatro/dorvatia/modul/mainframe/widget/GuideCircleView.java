/*
 * Draws one white stroked circle that grows from half to full radius while fading from opaque to
 * clear, and repeats this every 1200 ms for as long as the pulse runs. show starts a ValueAnimator
 * that writes progress and redraws; onDraw turns progress into alpha and radius. hide, or leaving
 * the window, cancels the animator and drops it, so the next show builds a fresh one.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pulsing circle of the home list's negative-feedback guide: a ring that grows and fades out
 * again and again while shown, pointing the user at the item to long-press.
 */
public class GuideCircleView extends View {

    /**
     * Length of one pulse in milliseconds; it repeats without end.
     */
    private static final long PULSE_DURATION = 1200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Goes from 0 to 1 within each pulse; the animator writes it, onDraw reads it, and hide sets
     * it back to 0.
     */
    private float progress;

    public GuideCircleView(Context context) {
        this(context, null);
    }

    public GuideCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // A 2dp stroke in pixels, so density 3 gives 6px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the view and starts the pulse. */
    public void show() {
        setVisibility(VISIBLE);
        // A second show while a pulse runs only makes the view visible again and starts no second
        // animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops the pulse and hides the view. */
    public void hide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops the redraws; the animator is nulled so a later show starts
        // over.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side minus the stroke keeps the ring inside the view: in a 100x80 view
        // with a 4px stroke this is 40 - 4 = 36.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        if (maxRadius <= 0) {
            return;
        }
        paint.setAlpha((int) (255 * (1f - progress)));
        // With maxRadius 36, progress 0 draws radius 18 at alpha 255, and progress 0.5 draws
        // radius 27 at alpha 127.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * progress), paint);
    }
}
