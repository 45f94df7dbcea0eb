package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A band of light (the scan drawable) that sweeps once from the left edge to the right edge in
 * scanDuration, then waits repeatInterval and sweeps again while loop is on. The first sweep
 * starts startDelay after startScan; with autoStart the view starts scanning when it is attached.
 */
public class HeadlineScanAnimView extends View {

    private Drawable scanDrawable;
    private long scanDuration = 1000L;
    private long repeatInterval = 1000L;
    private long startDelay;
    private boolean autoStart = true;
    private boolean loop = true;

    private boolean scanning;
    private ValueAnimator animator;
    /** Sweep progress 0..1, or -1 while no sweep is running. */
    private float progress = -1f;

    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            runSweep();
        }
    };

    public HeadlineScanAnimView(Context context) {
        super(context);
    }

    public HeadlineScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlineScanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScanDrawable(int drawableRes) {
        scanDrawable = drawableRes != 0 ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        invalidate();
    }

    public void setScanDuration(long duration) {
        scanDuration = duration;
    }

    public void setRepeatInterval(long interval) {
        repeatInterval = interval;
    }

    public void setStartDelay(long delay) {
        startDelay = delay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Starts over: a running sweep is dropped and the first new one comes after startDelay. */
    public void startScan() {
        stopScan();
        scanning = true;
        postDelayed(sweep, startDelay);
    }

    public void stopScan() {
        scanning = false;
        removeCallbacks(sweep);
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    private void runSweep() {
        if (!scanning) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(scanDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                progress = -1f;
                invalidate();
                if (scanning && loop) {
                    postDelayed(sweep, repeatInterval);
                } else {
                    scanning = false;
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startScan();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanDrawable == null || progress < 0f || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int lightWidth = scanDrawable.getIntrinsicWidth() > 0 ? scanDrawable.getIntrinsicWidth() : getWidth() / 3;
        // The band enters fully left of the view and leaves fully right of it.
        int left = (int) (-lightWidth + (getWidth() + lightWidth) * progress);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        scanDrawable.setBounds(left, 0, left + lightWidth, getHeight());
        scanDrawable.draw(canvas);
        canvas.restore();
    }
}
