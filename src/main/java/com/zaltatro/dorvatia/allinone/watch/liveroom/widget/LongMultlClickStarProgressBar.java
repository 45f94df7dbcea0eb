/*
 * Draws a round button from its drawables, paints and a progress angle, and turns raw touches into
 * press, single-click and repeating long-click callbacks. A down event marks the view pressed and
 * posts longClickStarter after the system long-press timeout. If that runs before the press ends,
 * it sets longClicking and starts tick, which reposts itself every TICK_INTERVAL ms while the flag
 * stays true. Up and cancel both go through finishPress, which removes both runnables and clears
 * the flag. The setters only store a value and invalidate, and onDraw works out all geometry from
 * the current size on every frame.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The round combo-send button: a ring whose arc shows the elapsed part of the combo window
 * (progress angle 0..360, starting at the top), the gift icon in the middle, optional background
 * and foreground images and the combo count. A tap is a single click; holding the button starts a
 * long click that ticks at a fixed interval until the finger is lifted.
 */
public class LongMultlClickStarProgressBar extends View {

    /** Interval between two ticks of a held button. */
    private static final long TICK_INTERVAL = 200L;

    /**
     * For one press the order is onPressChanged(true), then either onLongClickStart with repeated
     * onLongClickTick and a final onLongClickEnd, or onSingleClick on release (nothing on cancel),
     * and last onPressChanged(false).
     */
    public interface OnComboListener {
        void onLongClickTick();

        void onSingleClick();

        void onPressChanged(boolean pressed);

        void onLongClickStart();

        void onLongClickEnd();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float strokeRatio = 0.1f;
    /**
     * Kept within 0..360 by setProgressAngle; at 0 the arc is not drawn at all.
     */
    private float progressAngle;
    private float iconScale = 1.0f;
    private Drawable iconDrawable;
    private Drawable backgroundImage;
    private Drawable foregroundImage;
    private String countText;

    private OnComboListener listener;
    /**
     * True from the moment longClickStarter runs until finishPress or detach; tick checks it, so a
     * tick already queued does not repost once the flag is cleared.
     */
    private boolean longClicking;

    private final Runnable longClickStarter = new Runnable() {
        @Override
        public void run() {
            // The flag is set before tick.run so the first tick passes its check: one tick fires
            // as soon as the long click starts, then one every 200 ms.
            longClicking = true;
            if (listener != null) {
                listener.onLongClickStart();
            }
            tick.run();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!longClicking) {
                return;
            }
            if (listener != null) {
                listener.onLongClickTick();
            }
            // Holding for 1 second past the timeout gives six ticks, at 0, 200, 400, 600, 800 and
            // 1000 ms.
            postDelayed(this, TICK_INTERVAL);
        }
    };

    public LongMultlClickStarProgressBar(Context context) {
        this(context, null);
    }

    public LongMultlClickStarProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongMultlClickStarProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        // With a transparent track, only the progress arc is visible until setTrackColor is
        // called.
        trackPaint.setColor(Color.TRANSPARENT);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        countPaint.setColor(Color.WHITE);
        countPaint.setTextAlign(Paint.Align.RIGHT);
        countPaint.setFakeBoldText(true);
        // 12 sp in pixels, for example 24 px at scaledDensity 2; setCountTextSize replaces it with
        // a raw pixel size.
        countPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnComboListener(OnComboListener listener) {
        this.listener = listener;
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Width of the ring as a share of the button's radius. */
    public void setStrokeRatio(float ratio) {
        // Not clamped: at 1 the stroke is as wide as the radius, so the ring reaches the centre
        // and the icon's size term (radius - stroke) drops to zero.
        strokeRatio = ratio;
        invalidate();
    }

    /** The elapsed part of the combo window, in degrees. */
    public void setProgressAngle(float angle) {
        // For example, 400 draws a full ring and -10 draws none.
        progressAngle = Math.max(0f, Math.min(360f, angle));
        invalidate();
    }

    public void setIconDrawable(Drawable drawable) {
        iconDrawable = drawable;
        invalidate();
    }

    /** Size of the icon relative to the inside of the ring. */
    public void setIconScale(float scale) {
        iconScale = scale;
        invalidate();
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundImage = drawable;
        invalidate();
    }

    public void setForegroundImage(Drawable drawable) {
        foregroundImage = drawable;
        invalidate();
    }

    public void setCountText(String text) {
        countText = text;
        invalidate();
    }

    public void setCountTextSize(float size) {
        countPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout gives the view a size there is nothing to draw.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Layers paint in order (background, track, arc, icon, foreground, count), and each one
        // covers the ones before it.
        if (backgroundImage != null) {
            backgroundImage.setBounds(0, 0, w, h);
            backgroundImage.draw(canvas);
        }
        // For a 100x80 view: radius 40, stroke 4 at ratio 0.1, centre (50, 40) and ringRadius 38,
        // so the outer edge of the stroke just touches the shorter side.
        float radius = Math.min(w, h) / 2f;
        float stroke = radius * strokeRatio;
        float cx = w / 2f;
        float cy = h / 2f;
        float ringRadius = radius - stroke / 2f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        arcRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawOval(arcRect, trackPaint);
        if (progressAngle > 0f) {
            // -90 degrees is the top, and a positive sweep runs clockwise on the canvas.
            canvas.drawArc(arcRect, -90f, progressAngle, false, progressPaint);
        }
        if (iconDrawable != null) {
            // In the 100x80 example at scale 1 this is (40 - 4) * 0.7 = 25.2, truncated to 25, so
            // the icon is a 50 px square centred on (50, 40).
            int half = (int) ((radius - stroke) * iconScale * 0.7f);
            iconDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            iconDrawable.draw(canvas);
        }
        if (foregroundImage != null) {
            foregroundImage.setBounds(0, 0, w, h);
            foregroundImage.draw(canvas);
        }
        if (!TextUtils.isEmpty(countText)) {
            // Right-aligned at x = w so the text ends at the right edge; the baseline is raised by
            // descent() so descenders stay inside the bottom edge.
            canvas.drawText(countText, w, h - countPaint.descent(), countPaint);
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
                    listener.onPressChanged(true);
                }
                // If finishPress runs before the timeout, it removes this post, and the press ends
                // as a tap.
                postDelayed(longClickStarter, ViewConfiguration.getLongPressTimeout());
                // Returning true on down claims the gesture, so the later up and cancel events
                // reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                finishPress(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishPress(false);
                return true;
            // Move events are consumed with no effect, so sliding the finger off the button does
            // not end the press.
            default:
                return true;
        }
    }

    /** Ends the current press: a held button ends its long click, a tap counts as a single click. */
    private void finishPress(boolean released) {
        removeCallbacks(longClickStarter);
        removeCallbacks(tick);
        setPressed(false);
        // Read before clearing, so the callback below can tell a long click from a tap; the flag
        // and the posts are reset even when there is no listener.
        boolean wasLong = longClicking;
        longClicking = false;
        if (listener == null) {
            return;
        }
        if (wasLong) {
            listener.onLongClickEnd();
        } else if (released) {
            listener.onSingleClick();
        }
        listener.onPressChanged(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching mid-press removes the queued runnables so nothing ticks on a detached view; no
        // end or press-changed callbacks are sent.
        removeCallbacks(longClickStarter);
        removeCallbacks(tick);
        longClicking = false;
        super.onDetachedFromWindow();
    }
}
