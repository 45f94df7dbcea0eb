/*
 * Lays out a 20 dp turning arc next to a text that stays hidden while empty, and drives the arc
 * from the view's lifecycle: it starts when attached while visible or when it becomes shown, and
 * stops when detached or hidden. The arc is a self-scheduling Drawable that reposts itself every
 * 16 ms and computes its angle from the time since start, so a late frame jumps ahead rather than
 * slowing the turn. The same drawable is handed out for manual start and stop, and setTextColor
 * paints the arc and the text in one colour.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A turning loading mark with an optional text beside it. The mark turns while the view is
 * shown; getLoadingAnimation() starts and stops it by hand. setTextColor colours the mark and
 * the text.
 */
public class CommonLoadingView extends LinearLayout {

    /**
     * Grey used for both the arc and the text until setTextColor is called.
     */
    private static final int DEFAULT_COLOR = 0xFF999999;

    private final ImageView markView;
    private final TextView textView;
    private final LoadingDrawable loadingDrawable;
    private boolean skinEnabled = true;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        // The arc's stroke is 2 dp; the drawable also insets its drawing rectangle by this width.
        loadingDrawable = new LoadingDrawable(2 * density);
        loadingDrawable.setColor(DEFAULT_COLOR);
        markView = new ImageView(context);
        markView.setImageDrawable(loadingDrawable);
        int size = (int) (20 * density);
        addView(markView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(DEFAULT_COLOR);
        // Stays hidden until setLoadingText gets a non-empty text, so the mark is centred alone by
        // default.
        textView.setVisibility(GONE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        addView(textView, textParams);
    }

    /**
     * getLoadingDrawable and getLoadingAnimation return the same object, so a start or stop
     * through either one acts on the single arc.
     */
    public Animatable getLoadingDrawable() {
        return loadingDrawable;
    }

    public Animatable getLoadingAnimation() {
        return loadingDrawable;
    }

    public void setLoadingText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Whether a skin may recolour the view; a page with its own colours turns it off. */
    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        loadingDrawable.setColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while GONE or INVISIBLE does not start here; onVisibilityChanged starts
        // it once it is shown.
        if (getVisibility() == VISIBLE) {
            loadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        loadingDrawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This covers a call made during construction, while the super constructor runs and before
        // loadingDrawable has been assigned.
        if (loadingDrawable == null) {
            return;
        }
        // isShown also needs every ancestor to be visible and the view to be attached, so a
        // visible view inside a hidden parent stays stopped.
        if (visibility == VISIBLE && isShown()) {
            loadingDrawable.start();
        } else {
            loadingDrawable.stop();
        }
    }

    /** An arc of three quarters that turns once a second. */
    static class LoadingDrawable extends Drawable implements Animatable, Runnable {
        private static final long FRAME_MS = 16;
        /**
         * 0.36 degrees per ms is 360 degrees per 1000 ms.
         */
        private static final float DEGREES_PER_MS = 0.36f;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arcBounds = new RectF();
        private final float strokeWidth;
        private boolean running;
        private long startTime;
        private float angle;

        LoadingDrawable(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.GRAY);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            arcBounds.set(getBounds());
            // Insets by the full stroke width so the half of the stroke lying outside the arc's
            // path still falls inside the bounds.
            arcBounds.inset(strokeWidth, strokeWidth);
            // Sweeps 270 degrees starting at the current angle; useCenter false draws only the
            // curved line, not a pie wedge.
            canvas.drawArc(arcBounds, angle, 270, false, paint);
        }

        @Override
        public void start() {
            // Repeat start calls are ignored, so only one callback chain is scheduled.
            if (running) {
                return;
            }
            running = true;
            // startTime resets on each start, so after a stop and a start the angle counts again
            // from 0.
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, startTime + FRAME_MS);
        }

        @Override
        public void stop() {
            if (!running) {
                return;
            }
            running = false;
            // Removes the pending frame; run also checks running in case a frame was already on
            // its way.
            unscheduleSelf(this);
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Angle from elapsed time: 2500 ms gives 900 degrees, and modulo 360 that is 180.
            angle = ((now - startTime) * DEGREES_PER_MS) % 360f;
            invalidateSelf();
            // The next frame comes 16 ms after now, about 60 a second, for as long as running
            // stays true.
            scheduleSelf(this, now + FRAME_MS);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent, because only the arc is painted and the rest of the bounds stays clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
