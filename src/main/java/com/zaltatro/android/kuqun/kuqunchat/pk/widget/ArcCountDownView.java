/*
 * Draws a pie-shaped countdown that shrinks from full to empty. startCountDown runs a linear
 * ValueAnimator from 0 to 360 over the given timeout, and every tenth update passes the angle to
 * setProgress, which stores it and invalidates. onDraw then fills only the part not yet elapsed,
 * counter-clockwise from 12 o'clock. The view makes itself visible when the animator starts and
 * GONE when it ends or is cancelled. The animator and its two listeners are built once and reused
 * by every later call.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.android.kuqun.KuqunResources;

public class ArcCountDownView extends View {
    /**
     * Reused by each onDraw so drawing allocates nothing; it is reset to the full view bounds on
     * every pass.
     */
    private RectF arcRect;

    /**
     * Degrees already elapsed, from 0 to 360; the filled wedge covers the other 360 - progress
     * degrees.
     */
    private int progress;
    /**
     * Counts animator updates since the last startCountDown, which resets it so the first update
     * of each run repaints.
     */
    private int frameCounter;

    private ValueAnimator animator;

    /**
     * Transparent, so the elapsed wedge drawn with it leaves that area empty.
     */
    private Paint bgPaint;
    private Paint progressPaint;

    public ArcCountDownView(Context context) {
        this(context, null);
    }

    public ArcCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints(context);
    }

    private void initPaints(Context context) {
        bgPaint = new Paint();
        bgPaint.setColor(Color.TRANSPARENT);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(context.getResources().getColor(KuqunResources.ColorIds.kuqun_pk_countdown_arc));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        arcRect = new RectF();
    }

    /**
     * Not clamped; 360 gives the filled arc a zero sweep, so nothing visible is drawn.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * timeout is the animator duration in milliseconds; the animator is created lazily on the
     * first call only.
     */
    public void startCountDown(int timeout) {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();

                    // 每 10 帧才重绘一次
                    if (frameCounter % 10 == 0) {
                        setProgress(progress);
                    }

                    frameCounter++;
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Forces the fully elapsed state, because the last throttled update may never
                    // have reached 360.
                    setProgress(360);
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setProgress(360);
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        frameCounter = 0;
        // Cancelling a running countdown fires onAnimationCancel, which hides the view; the start
        // that follows fires onAnimationStart, which shows it again.
        animator.cancel();
        // The duration is set after the cancel, so a restart can use a different timeout.
        animator.setDuration(timeout);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcRect.set(0, 0, getWidth(), getHeight());

        // 从 12 点方向开始：已走过的部分透明，剩余部分逆时针填充
        canvas.drawArc(arcRect, -90, progress, true, bgPaint);
        // A negative sweep draws counter-clockwise; at progress 90 the sweep is -270, filling from
        // 12 through 9 and 6 to 3 o'clock and leaving the 12-to-3 quarter empty.
        canvas.drawArc(arcRect, -90, 0 - (360 - progress), true, progressPaint);
    }
}
