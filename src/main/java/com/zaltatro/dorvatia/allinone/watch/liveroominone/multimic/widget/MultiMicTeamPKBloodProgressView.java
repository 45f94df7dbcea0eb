/*
 * Draws two coloured rectangles split at width × progress. It can lay a fading white rectangle
 * over one side, and it moves the split with ValueAnimators. setProgress jumps to a value, while
 * animateProgress slides there over 300 ms from the current value. highlightProgress also fades
 * the flash from alpha 160 to 0 over 600 ms. Both animators are cancelled when the view is
 * detached.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The team-PK blood bar: the left team's share of the votes fills the bar from the left, the rest
 * is the right team's. Each side keeps at least the width of its vote text (setTextWidths). The
 * red team is on the left unless reversed.
 */
public class MultiMicTeamPKBloodProgressView extends View {
    private static final int RED = Color.parseColor("#FF4D6A");
    private static final int BLUE = Color.parseColor("#3D8BFF");
    private static final long ANIM_DURATION = 300L;
    private static final long HIGHLIGHT_DURATION = 600L;

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The left team's share, from 0 to 1, where 0.5 is an even bar. Every write goes through clamp
     * or through an animator whose two ends are already clamped.
     */
    private float progress = 0.5f;
    /**
     * The pixel widths that setTextWidths sets; 0 means that side has no minimum.
     */
    private int leftTextWidth;
    private int rightTextWidth;
    private boolean reversed;
    /** Side being highlighted after a gain: 1 left, 2 right, 0 none; alpha fades with highlightAlpha. */
    private int highlightSide;
    private int highlightAlpha;
    /**
     * Kept so that each new move can cancel the running one before it starts.
     */
    private ValueAnimator progressAnimator;
    private ValueAnimator highlightAnimator;

    public MultiMicTeamPKBloodProgressView(Context context) {
        this(context, null);
    }

    public MultiMicTeamPKBloodProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiMicTeamPKBloodProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        highlightPaint.setColor(Color.WHITE);
        applyColors();
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        applyColors();
        invalidate();
    }

    public void setTextWidths(int leftWidth, int rightWidth) {
        leftTextWidth = leftWidth;
        rightTextWidth = rightWidth;
        invalidate();
    }

    public void setProgress(float progress) {
        cancelProgressAnimation();
        this.progress = clamp(progress);
        invalidate();
    }

    public void animateProgress(float target) {
        cancelProgressAnimation();
        // Starts from the current progress, even mid-animation, so a new target does not make the
        // bar jump.
        progressAnimator = ValueAnimator.ofFloat(progress, clamp(target));
        progressAnimator.setDuration(ANIM_DURATION);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /** Moves to target and flashes the side that gained (left or right). */
    public void highlightProgress(float target, boolean left) {
        animateProgress(target);
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        highlightSide = left ? 1 : 2;
        // The flash starts at alpha 160 of 255, so it begins partly see-through and fades to 0.
        highlightAnimator = ValueAnimator.ofInt(160, 0);
        highlightAnimator.setDuration(HIGHLIGHT_DURATION);
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                highlightAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        highlightAnimator.start();
    }

    /** Back to an even bar, sliding there when animate is set. */
    public void reset(boolean animate) {
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        highlightSide = 0;
        highlightAlpha = 0;
        if (animate) {
            animateProgress(0.5f);
        } else {
            setProgress(0.5f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelProgressAnimation();
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until layout has given the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        // For example, with width 300, leftTextWidth 60 and rightTextWidth 80: progress 0.1 gives
        // split 30, which rises to 60. Progress 0.9 gives split 270, which falls to 220.
        float split = width * progress;
        // each side keeps room for its vote text, as long as the two fit together
        if (leftTextWidth + rightTextWidth <= width) {
            split = Math.max(split, leftTextWidth);
            split = Math.min(split, width - rightTextWidth);
        }
        canvas.drawRect(0, 0, split, height, leftPaint);
        canvas.drawRect(split, 0, width, height, rightPaint);
        // The flash covers the same rectangle as its side, so it moves with the split.
        if (highlightSide != 0 && highlightAlpha > 0) {
            highlightPaint.setAlpha(highlightAlpha);
            if (highlightSide == 1) {
                canvas.drawRect(0, 0, split, height, highlightPaint);
            } else {
                canvas.drawRect(split, 0, width, height, highlightPaint);
            }
        }
    }

    private void applyColors() {
        // Reversing swaps the colours but not the geometry, so progress still measures the left
        // side.
        leftPaint.setColor(reversed ? BLUE : RED);
        rightPaint.setColor(reversed ? RED : BLUE);
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            // Removing the listeners before cancelling stops the dropped animator from writing
            // progress again.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    private static float clamp(float value) {
        // Math.max and Math.min would pass NaN through, so NaN becomes an even bar. Other values
        // are clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        if (Float.isNaN(value)) {
            return 0.5f;
        }
        return Math.max(0f, Math.min(1f, value));
    }
}
