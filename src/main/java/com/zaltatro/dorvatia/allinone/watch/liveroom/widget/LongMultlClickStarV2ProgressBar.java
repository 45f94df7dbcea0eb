/*
 * Draws a progress arc, a gift drawable and an optional label, and turns raw touches into press,
 * single-click and repeating long-press callbacks. A down event posts longPressStarter after the
 * system long-press timeout. If it runs first, it sets longPressing and starts tick, which reposts
 * itself every TICK_INTERVAL ms until finishPress or detach clears the flag and removes both
 * posts. playComboEffect keeps its running AnimatorSet in comboEffect, so a new pulse or a stop
 * can cancel the previous one.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The second combo-send button: the gift in the middle of a ring whose arc shows the elapsed part
 * of the combo window (in degrees, starting at the top), with a "送出" label while the send button
 * is shown. A tap is a single click; holding it is a long press that ticks at a fixed interval
 * until the finger is lifted. A combo can be marked with a short pulse of the button.
 */
public class LongMultlClickStarV2ProgressBar extends View {

    /** Interval between two ticks of a held button. */
    private static final long TICK_INTERVAL = 200L;

    /**
     * For one press the order is onPressStart, then either onLongPressChanged(false) with ticks
     * and a final onLongPressChanged(true), or onSingleClick on release (nothing on cancel), and
     * last onPressEnd.
     */
    public interface OnComboActionListener {
        void onLongPressTick();

        void onSingleClick();

        /** The long press began (false) or ended (true). */
        void onLongPressChanged(boolean isCanceled);

        void onPressStart();

        void onPressEnd();
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Kept within 0..360 by setProgressDegree; at 0 no arc is drawn.
     */
    private float progressDegree;
    private Drawable giftDrawable;
    private boolean sendButtonVisible;
    /**
     * The running pulse, or null; it is cancelled by the next playComboEffect call and on detach.
     */
    private AnimatorSet comboEffect;

    private OnComboActionListener listener;
    private boolean longPressing;

    private final Runnable longPressStarter = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the first tick so that tick passes its own check and fires
            // right away.
            longPressing = true;
            if (listener != null) {
                listener.onLongPressChanged(false);
            }
            tick.run();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!longPressing) {
                return;
            }
            if (listener != null) {
                listener.onLongPressTick();
            }
            // Reposts until longPressing is cleared, or until finishPress or detach removes the
            // post.
            postDelayed(this, TICK_INTERVAL);
        }
    };

    public LongMultlClickStarV2ProgressBar(Context context) {
        this(context, null);
    }

    public LongMultlClickStarV2ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongMultlClickStarV2ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // A fixed 3 dp stroke, for example 6 px at density 2; no setter changes it.
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnComboActionListener(OnComboActionListener listener) {
        this.listener = listener;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The elapsed part of the combo window, in degrees. */
    public void setProgressDegree(float degree) {
        // For example, 500 draws a full ring and -5 draws nothing.
        progressDegree = Math.max(0f, Math.min(360f, degree));
        invalidate();
    }

    public void setGiftDrawable(Drawable drawable) {
        giftDrawable = drawable;
        invalidate();
    }

    public void setSendButtonVisible(boolean visible) {
        sendButtonVisible = visible;
        invalidate();
    }

    /** Pulses the button once to mark a combo step; false stops a running pulse. */
    public void playComboEffect(boolean play) {
        // Cancelling can leave the view mid-pulse, so the scale is put back to 1 before any new
        // pulse starts.
        if (comboEffect != null) {
            comboEffect.cancel();
            comboEffect = null;
            setScaleX(1f);
            setScaleY(1f);
        }
        if (!play) {
            return;
        }
        // Each axis goes 1 to 1.2 and back to 1 within 300 ms, so the view ends at its normal
        // size.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.2f, 1f));
        set.setDuration(300L);
        comboEffect = set;
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        // The ring is inset by half the stroke so the whole stroke stays inside the view.
        float stroke = progressPaint.getStrokeWidth();
        // For a 100x80 view at density 2: stroke 6 and radius 40 - 3 = 37.
        float radius = Math.min(w, h) / 2f - stroke / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (progressDegree > 0f) {
            canvas.drawArc(arcRect, -90f, progressDegree, false, progressPaint);
        }
        if (giftDrawable != null) {
            // In that example (37 - 6) * 0.6 = 18.6, truncated to 18, so the gift is a 36 px
            // square.
            int half = (int) ((radius - stroke) * 0.6f);
            // With the label shown, the top moves from 22 to 18 (40 - 21.6 = 18.4, truncated),
            // raising the gift to make room below.
            int top = sendButtonVisible ? (int) (cy - half * 1.2f) : (int) cy - half;
            giftDrawable.setBounds((int) cx - half, top, (int) cx + half, top + half * 2);
            giftDrawable.draw(canvas);
        }
        if (sendButtonVisible) {
            // Centred horizontally; the baseline sits at 40 + 37 * 0.65, about 64 px, in the same
            // example.
            canvas.drawText("送出", cx, cy + radius * 0.65f, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled button falls back to View's default handling and sends no callbacks.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onPressStart();
                }
                // Removed by finishPress if the press ends before the timeout.
                postDelayed(longPressStarter, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                finishPress(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishPress(false);
                return true;
            default:
                // Move events are consumed with no effect, so sliding off the button keeps the
                // press going.
                return true;
        }
    }

    /** Ends the current press: a held button ends its long press, a tap counts as a single click. */
    private void finishPress(boolean released) {
        removeCallbacks(longPressStarter);
        removeCallbacks(tick);
        setPressed(false);
        // Read before clearing so the right callback is chosen; posts and the flag are reset even
        // when there is no listener.
        boolean wasLong = longPressing;
        longPressing = false;
        if (listener == null) {
            return;
        }
        if (wasLong) {
            listener.onLongPressChanged(true);
        } else if (released) {
            listener.onSingleClick();
        }
        listener.onPressEnd();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops queued ticks and the pulse on detach without sending end callbacks.
        removeCallbacks(longPressStarter);
        removeCallbacks(tick);
        longPressing = false;
        if (comboEffect != null) {
            comboEffect.cancel();
            comboEffect = null;
        }
        super.onDetachedFromWindow();
    }
}
