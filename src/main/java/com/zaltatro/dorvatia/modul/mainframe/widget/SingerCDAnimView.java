/*
 * Draws a filled disc in animColor with a black centre hole a quarter of the disc's radius across.
 * startAnim runs a linear animator that takes the disc's size from maxSize down to minSize and
 * back up every 800 ms, repeating forever; each frame writes currentSize and redraws. stopAnim,
 * and also leaving the window, cancels the animator and puts the size back to maxSize.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A small record (CD) shown beside a singer who is singing: a disc with a centre hole whose size
 * pulses between the minimum and maximum size while the animation runs.
 */
public class SingerCDAnimView extends View {

    private static final long PULSE_DURATION = 800L;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int animColor = Color.WHITE;
    private int minSize;
    private int maxSize;
    /**
     * The disc's diameter in pixels; it is maxSize whenever no animation runs.
     */
    private float currentSize;
    private ValueAnimator animator;

    public SingerCDAnimView(Context context) {
        this(context, null);
    }

    public SingerCDAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingerCDAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The default sizes, truncated to ints: at density 1.5 they are 15px and 18px.
        minSize = (int) (10 * density);
        maxSize = (int) (12 * density);
        currentSize = maxSize;
        discPaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.BLACK);
        setAnimColor(animColor);
    }

    /**
     * A colour of 0 keeps white.
     */
    public void setAnimColor(int color) {
        // 0 is fully transparent black, and here it counts as no colour set.
        this.animColor = color != 0 ? color : Color.WHITE;
        discPaint.setColor(animColor);
        invalidate();
    }

    /**
     * A running pulse keeps its old range; a new size takes effect at the next startAnim.
     */
    public void setMinSize(int minSize) {
        this.minSize = minSize;
        invalidate();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // The size jumps to the new maximum at once, and a running animator overwrites it at its
        // next frame.
        currentSize = maxSize;
        invalidate();
    }

    public void startAnim() {
        // Stopping first ensures that calling startAnim again never leaves two animators running.
        stopAnim();
        // The size goes max, min, max in one cycle, so with min 10 and max 12 it shrinks to 10 and
        // grows back within 800 ms. Math.min stops the size from going above max when min is the
        // larger one; in that case the size stays at max and does not pulse.
        animator = ValueAnimator.ofFloat(maxSize, Math.min(minSize, maxSize), maxSize);
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSize = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            // The update listener is removed so this animator stops changing currentSize.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        currentSize = maxSize;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The disc is limited by the shorter side: a 30px size in a 20x40 view gives a radius of
        // 10, with a hole of radius 2.5.
        float radius = Math.min(currentSize, Math.min(getWidth(), getHeight())) / 2f;
        // A view with no width or height draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.drawCircle(cx, cy, radius / 4f, holePaint);
    }
}
