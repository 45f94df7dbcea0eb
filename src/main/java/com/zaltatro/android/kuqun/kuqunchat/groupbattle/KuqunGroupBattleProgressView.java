package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * One side's score bar of the group battle. The filled part is the side's share of the score;
 * a mirrored bar fills from the right. An enabled icon keeps its width free at the bar's start.
 */
public class KuqunGroupBattleProgressView extends View {

    /** Told the score the side gained by an update (the caller shows it only when positive). */
    public interface OnScoreAddListener {
        void onScoreAdded(long delta);
    }

    /** The colours of the two sides; the special style fills with both. */
    private static final int COLOR_BLUE = -16728833;
    private static final int COLOR_ORANGE = -90880;
    /** States the layout sets: 3 the side won, 4 it lost. */
    private static final int STATE_LOST = 4;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnScoreAddListener onScoreAddListener;
    private ValueAnimator animator;
    private float fraction;
    private boolean iconEnabled;
    private int iconSize;
    private boolean leading;
    private boolean mirrored;
    private boolean specialStyle;
    private int progressColor = COLOR_BLUE;
    private int state;

    public KuqunGroupBattleProgressView(Context context) {
        this(context, null);
    }

    public KuqunGroupBattleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunGroupBattleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0x33FFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnScoreAddListener(OnScoreAddListener listener) {
        this.onScoreAddListener = listener;
    }

    /** With the icon enabled, size pixels at the bar's start stay free for it. */
    public void setIconEnabled(boolean enabled, int size) {
        this.iconEnabled = enabled;
        this.iconSize = size;
        invalidate();
    }

    /** A leading side draws its fill at full strength, the other a little faded. */
    public void setLeading(boolean leading, boolean animate) {
        if (this.leading == leading) {
            return;
        }
        this.leading = leading;
        if (!animate) {
            invalidate();
            return;
        }
        ValueAnimator fade = ValueAnimator.ofFloat(0.6f, 1f);
        fade.setDuration(300);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        fade.start();
        invalidate();
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setSpecialStyle(boolean specialStyle) {
        this.specialStyle = specialStyle;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    /** Sets the bar to score out of max; showProgress moves the fill there instead of jumping. */
    public void setScore(long score, long max, boolean showProgress) {
        float target = max <= 0 ? 0f : Math.min(1f, Math.max(0f, (float) score / max));
        moveTo(target, showProgress);
    }

    /**
     * The right side's update: its share is its score of both sides' scores; added is the score
     * it just gained, passed on to the listener.
     */
    public void updateScore(long leftScore, long rightScore, boolean animate, long added) {
        setScore(rightScore, leftScore + rightScore, animate);
        if (onScoreAddListener != null) {
            onScoreAddListener.onScoreAdded(added);
        }
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void clear() {
        stop();
        fraction = 0f;
        state = 0;
        leading = false;
        invalidate();
    }

    /** The width of the filled part in pixels. */
    public float getProgressWidth() {
        return barWidth() * fraction;
    }

    private float barWidth() {
        int free = iconEnabled ? iconSize : 0;
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - free);
    }

    private void moveTo(float target, boolean animate) {
        stop();
        if (!animate || !isShown()) {
            fraction = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = barWidth();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (width <= 0 || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        float free = iconEnabled ? iconSize : 0;
        float start;
        float end;
        if (mirrored) {
            end = getWidth() - getPaddingRight() - free;
            start = end - width;
        } else {
            start = getPaddingLeft() + free;
            end = start + width;
        }
        rect.set(start, top, end, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float filled = width * fraction;
        if (filled <= 0) {
            return;
        }
        if (mirrored) {
            rect.set(end - filled, top, end, bottom);
        } else {
            rect.set(start, top, start + filled, bottom);
        }
        if (specialStyle) {
            fillPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0,
                    new int[] { COLOR_BLUE, COLOR_ORANGE }, null, Shader.TileMode.CLAMP));
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(progressColor);
        }
        fillPaint.setAlpha(state == STATE_LOST ? 128 : (leading ? 255 : 204));
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
