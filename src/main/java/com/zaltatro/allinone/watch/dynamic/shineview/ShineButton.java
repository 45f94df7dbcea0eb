/*
 * An ImageView used as a toggle. performClick flips checked and mirrors it into the selected
 * state, and on becoming checked starts a ValueAnimator whose 0 to 1 progress drives onDraw.
 * onDraw paints a ring of dots over the image that move outward, shrink and fade. shineProgress is
 * the shared state between the animator and onDraw: -1 means no shine, and both the last frame and
 * cancelShine put it back there. setChecked changes state without a shine or a listener call, so a
 * list can restore the state while binding.
 */
package com.zaltatro.allinone.watch.dynamic.shineview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

/**
 * 点赞按钮：点击切换选中状态并通知监听，变为选中时在图标四周放出一圈渐隐的光点。
 * 选中状态通过 selected 交给图标的状态选择器。
 */
public class ShineButton extends ImageView {

    public interface OnCheckStateChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    /**
     * Eight dots, spaced 2π·i/8 apart, that is 45 degrees.
     */
    private static final int SHINE_COUNT = 8;
    private static final long SHINE_DURATION = 500L;
    private static final int SHINE_COLOR = 0xFFFF4D6A;

    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled once per shine in startShine, so each dot keeps its color for the whole animation.
     */
    private final int[] shineColors = new int[SHINE_COUNT];
    private final Random random = new Random();
    private boolean checked;
    private boolean allowRandomColor;
    /**
     * Negative means no shine; onDraw draws no dots while it is below 0.
     */
    private float shineProgress = -1f;
    /**
     * Kept so that a new shine, an uncheck or a detach can cancel the running animation.
     */
    private ValueAnimator shineAnimator;
    private OnCheckStateChangeListener listener;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill style, so drawCircle paints solid dots rather than rings.
        shinePaint.setStyle(Paint.Style.FILL);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }

    /** 光点使用随机颜色（默认为固定的点赞色） */
    public void setAllowRandomColor(boolean allow) {
        this.allowRandomColor = allow;
    }

    public boolean isChecked() {
        return checked;
    }

    /** 设置选中状态，不播放动画也不通知监听 */
    public void setChecked(boolean checked) {
        // selected is what the image's state list reads, so the icon follows checked.
        this.checked = checked;
        setSelected(checked);
        // Unchecking stops a running shine at once. Checking here never starts one; only
        // performClick does.
        if (!checked) {
            cancelShine();
        }
    }

    /**
     * 点击时切换选中状态；不可点击时由外部调用也同样生效
     */
    @Override
    public boolean performClick() {
        // Toggling first means the shine check and the listener below both see the new state.
        setChecked(!checked);
        // The shine plays only on the way to checked; unchecking has already cancelled it in
        // setChecked.
        if (checked) {
            startShine();
        }
        // The listener hears about clicks only, not about setChecked calls.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        // The toggle and listener run before the regular View click handling, such as the
        // OnClickListener.
        return super.performClick();
    }

    private void startShine() {
        // Stops any earlier animator, so at most one animator ever writes shineProgress.
        cancelShine();
        for (int i = 0; i < SHINE_COUNT; i++) {
            // With random colors, red falls in 128 to 255 and green and blue in 64 to 255
            // (nextInt(192) gives 0 to 191), which keeps the dots bright. Otherwise every dot gets
            // SHINE_COLOR.
            shineColors[i] = allowRandomColor
                    ? Color.rgb(128 + random.nextInt(128), 64 + random.nextInt(192), 64 + random.nextInt(192))
                    : SHINE_COLOR;
        }
        shineAnimator = ValueAnimator.ofFloat(0f, 1f);
        shineAnimator.setDuration(SHINE_DURATION);
        shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shineProgress = (Float) animation.getAnimatedValue();
                // When the value reaches 1 the dots are fully transparent anyway. Resetting to -1
                // makes onDraw skip them, and lets cancelShine skip its redraw later.
                if (shineProgress >= 1f) {
                    shineProgress = -1f;
                }
                invalidate();
            }
        });
        shineAnimator.start();
    }

    /**
     * Dropping the animator reference makes a second call a no-op for the animator.
     */
    private void cancelShine() {
        if (shineAnimator != null) {
            shineAnimator.cancel();
            shineAnimator = null;
        }
        // Redraws only when dots were on screen, to clear them; otherwise there is nothing to
        // erase.
        if (shineProgress >= 0f) {
            shineProgress = -1f;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator when the view leaves the window, so it does not keep invalidating a
        // detached view.
        cancelShine();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image has already been drawn by super.onDraw; the dots are only painted on top of it
        // while a shine runs.
        if (shineProgress < 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-dimension bounds the ring, so at the end (distance 0.95 of it) the
        // dots' centers stay inside the view.
        float maxRadius = Math.min(cx, cy);
        // Example: a 100x80 view gives cx 50, cy 40 and maxRadius 40. At progress 0.5, distance is
        // 40·(0.4+0.275)=27, dot is 40·0.12·0.5=2.4 and alpha is round(127.5)=128. The ring starts
        // at distance 16 with dot 4.8 and ends at 38 with dot clamped to 1.
        float distance = maxRadius * (0.4f + 0.55f * shineProgress);
        float dot = Math.max(1f, maxRadius * 0.12f * (1f - shineProgress));
        // Opacity falls linearly from 255 at the start to 0 at the end.
        int alpha = Math.round(255 * (1f - shineProgress));
        for (int i = 0; i < SHINE_COUNT; i++) {
            double angle = 2 * Math.PI * i / SHINE_COUNT;
            shinePaint.setColor(shineColors[i]);
            // Alpha is set after setColor because setColor also replaces the alpha with the
            // color's own. Setting it first would lose the fade.
            shinePaint.setAlpha(alpha);
            canvas.drawCircle(cx + (float) (distance * Math.cos(angle)),
                    cy + (float) (distance * Math.sin(angle)), dot, shinePaint);
        }
    }
}
