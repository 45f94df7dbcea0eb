/*
 * Draws a horizontal bar split into two gradient halves at centerX, where centerX is a 0..1
 * progress (the left share) times the measured width. The split is clamped so at least minLeft
 * pixels stay on the left and minRight on the right. Every progress change goes through
 * setProgress, which updates centerX. updateLayout then places the centre dot, the SVGA view and
 * the bar child at centerX and rebuilds the shader from the shared colors and stops arrays.
 * setReversed swaps which colour pair is on the left, and setResult picks the centre dot. reset
 * and release return the view to a centred, unreversed state with the default minimums.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;
import com.zaltatro.dorvatia.allinone.resource.R;

public class PKEggBloodProgressView extends FrameLayout {
    /**
     * The stops place a hard edge at one position: colors 0→1 fill the left part and 2→3 the
     * right. updateLayout moves stops[1] and stops[2] together to the split.
     */
    private int[] colors = {0xFFFF2E55, 0xFFFE715D, 0xFF36CBFF, 0xFF368CFF};
    private float[] stops = {0.f, 0.5f, 0.5f, 1.f};
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private final RectF rect = new RectF();
    private LinearGradient gradient;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView centerIcon;
    private FASVGAImageView svgaView;
    private View barView;

    private float progress;
    private float centerX;
    /**
     * The default 44dp reserved on each side. setMinSizes can only raise these, and only reset
     * lowers them back.
     */
    int minLeft = DisplayUtils.dip2px(getContext(), 44.0F);
    int minRight = DisplayUtils.dip2px(getContext(), 44.0F);
    private boolean reversed;
    private Handler handler = new Handler();

    public PKEggBloodProgressView(Context context) {
        this(context, null);
    }

    public PKEggBloodProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKEggBloodProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public PKEggBloodProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // viewWidth is still 0 at construction, so this first shader and the setProgress(0.5f)
        // below only take effect once a later update runs with a measured width.
        gradient = new LinearGradient(0.0f, 0.0f, viewWidth, 0.0f, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        paint.setStyle(Paint.Style.FILL);
        // Needed because a ViewGroup skips onDraw by default, and the gradient is painted there.
        setWillNotDraw(false);
        // Before measurement this only stores progress; setProgress returns early while viewWidth
        // is 0.
        setProgress(0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView) findViewById(R.id.fx_contribute_left);
        rightIcon = (ImageView) findViewById(R.id.fx_contribute_right);
        centerIcon = (ImageView) findViewById(R.id.fx_egg_blood_progress_dot);
        svgaView = (FASVGAImageView) findViewById(R.id.fx_art_progress_svg);
        barView = findViewById(R.id.fx_egg_blood_progress_bar);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != oldWidth || height != oldHeight) {
            // Only the first sizing centres the split; later size changes keep whatever
            // setProgress placed.
            if (centerX == 0.f) {
                centerX = width / 2f;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // The gradient fills the whole view behind the children, because FrameLayout draws its
        // children after onDraw.
        rect.set(0, 0, viewWidth, viewHeight);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here triggers the cancel listener, which still sets the animation's final
        // progress.
        attached = false;

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.clearMovie();
        }

        super.onDetachedFromWindow();
    }

    ValueAnimator progressAnimator = null;
    public void animateProgress(float progress) {
        // end() snaps a running animation to its target via the end listener, so the new animation
        // starts from that value.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }

        // Eases from the last stored progress to the new one over 100 ms. Each frame goes through
        // setProgress, so the clamping still applies.
        progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressAnimator.setDuration(100L);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener captures the target passed to animateProgress and sets it exactly
                // once the animation stops.
                setProgress(progress);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancel is handled as an end, so the bar never stays between values.
                onAnimationEnd(animation);
            }
        });
        progressAnimator.start();
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // Without a measured width no positions can be computed; the stored progress is used once
        // an update runs with a width.
        if (viewWidth == 0) {
            return;
        }

        // For example, with viewWidth 300, progress 0.9 and minRight 84: centerX 270 is past 300 −
        // 84, so it becomes 216. A progress of 0.05 gives 15, which is raised to minLeft (44 by
        // default).
        centerX = viewWidth * progress;
        if (centerX + minRight > viewWidth) {
            centerX = viewWidth - minRight;
        }
        if (centerX < minLeft) {
            centerX = minLeft;
        }

        updateLayout();

        invalidate();
    }

    public void setMinSizes(int minLeft, int minRight) {
        // Takes the larger of the current and the requested value, so shorter counts never shrink
        // the reserved space.
        this.minLeft = Math.max(this.minLeft, minLeft);
        this.minRight = Math.max(this.minRight, minRight);
    }

    private void updateLayout() {
        // For example, centerX 216 in a 300 px view puts both stops at 0.72, so the colour edge
        // lines up with the dot. The guard avoids dividing by zero.
        stops[1] = viewWidth > 0 ? centerX / viewWidth:0.f;
        stops[2] = stops[1];

        // getWidth is 0 before layout, so the first placement puts the left edge rather than the
        // centre at centerX.
        centerIcon.setX(centerX - (centerIcon.getWidth() == 0 ? 0 : centerIcon.getWidth() / 2));
        svgaView.setX(centerX - (svgaView.getWidth() == 0 ? 0 : svgaView.getWidth() / 2));
        ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
        // The bar child reaches from the left edge to the right side of the centre dot.
        layoutParams.width = (int) (centerX + (centerIcon.getWidth() == 0 ? 0 : centerIcon.getWidth() / 2));
        barView.setLayoutParams(layoutParams);

        // LinearGradient keeps its own copy of the positions, so a new shader is built to pick up
        // the changed stops.
        gradient = new LinearGradient(0.0f, 0.0f, viewWidth, 0.0f, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    public void slideIcon(float progress, boolean left) {
        // left picks the icon and direction: the left icon enters from its own width off to the
        // left, the right one from its width off to the right.
        ImageView target = left ? leftIcon : rightIcon;
        target.setVisibility(View.VISIBLE);
        if (target != null) {
            int targetWidth = target.getWidth();
            int translateXBegin = left ? -targetWidth : targetWidth;
            // The target x is clamped with the same minLeft and minRight rules as setProgress.
            int x = (int) (viewWidth * progress);
            if (x + minRight > viewWidth) {
                x = viewWidth - minRight;
            }
            if (x < minLeft) {
                x = minLeft;
            }

            // The left icon ends with its right edge at x; the right icon ends with its left edge
            // at x. Both are shifted a further 11dp. For example, viewWidth 300, x 150 and a 40 px
            // icon give 110 (left) or −110 (right) before the shift.
            int translateXEnd = left ? (x - targetWidth) : -(viewWidth - x - targetWidth);
            translateXEnd = translateXEnd + (left ? DisplayUtils.dip2px(getContext(), 11.0F) : DisplayUtils.dip2px(getContext(), 11.0F));

            // Each icon keeps its animator in its view tag. release reads it from there to cancel
            // it, and it is reused here with new values.
            ObjectAnimator animator = (ObjectAnimator) target.getTag();
            if (animator == null) {
                animator = createSlideAnimator(target, translateXBegin, translateXEnd);
                target.setTag(animator);
            }

            if (animator.isRunning()) {
                animator.cancel();
            }

            animator.setFloatValues(translateXBegin, translateXEnd);
            animator.start();
        }
    }

    private ObjectAnimator createSlideAnimator(final View target, int translateXBegin, int translateXEnd) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", translateXBegin, translateXEnd);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the slide ends or is cancelled the icon is hidden, so it only shows while
                // moving.
                hideView(target);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideView(target);
            }

            private void hideView(final View target) {
                if (target != null) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });

        return animator;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;

        // The bar drawable, the colour pair order and the SVGA animation all follow the reversed
        // flag.
        barView.setBackgroundResource(reversed ?
                R.drawable.fx_art_progress_bar_reverse : R.drawable.fx_art_progress_bar);

        applyColors();

        if (svgaView != null) {
            svgaView.loadPath("fa_live_room_funny_pk");
        }
    }

    private void applyColors() {
        // Reversed puts the first pair of the declared colours on the left; otherwise the other
        // pair takes the left side. The arrays are changed in place and the shader is rebuilt.
        if (reversed) {
            colors[0] = 0xFFFF2E55;
            colors[1] = 0xFFFE715D;
            colors[2] = 0xFF36CBFF;
            colors[3] = 0xFF368CFF;
        } else {
            colors[1] = 0xFF36CBFF;
            colors[0] = 0xFF368CFF;
            colors[3] = 0xFFFF2E55;
            colors[2] = 0xFFFE715D;
        }
        gradient = new LinearGradient(0.0f, 0.0f, viewWidth, 0.0f, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        invalidate();
    }

    public void reset() {
        // Returns to the centred split with the default colour order and the default 44dp
        // minimums.
        reversed = false;
        setProgress(0.5f);
        applyColors();

        minLeft = DisplayUtils.dip2px(getContext(), 44.0F);
        minRight = DisplayUtils.dip2px(getContext(), 44.0F);
    }

    public void release() {
        // Also cancels both cached icon slides, which hides the icons through their listeners, and
        // stops and clears the SVGA view.
        reset();
        if (leftIcon != null) {
            ObjectAnimator animator = (ObjectAnimator) leftIcon.getTag();
            if (animator != null) {
                animator.cancel();
            }
        }

        if (rightIcon != null) {
            ObjectAnimator animator = (ObjectAnimator) rightIcon.getTag();
            if (animator != null) {
                animator.cancel();
            }
        }

        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.clearMovie();
        }
    }

    public void setResult(int result) {
        // 0 shows the running dot and 103 a tie dot. For 101 and 102 the winning side is judged
        // against reversed, the same way the layout judges its title against isMine.
        if (result == 0) {
            centerIcon.setImageResource(R.drawable.fx_art_pk_white_dot);
        } else if (result == 103) {
            centerIcon.setImageResource(R.drawable.fx_art_pk_dot_draw);
        } else if (reversed && result == 101 || !reversed && result == 102) {
            centerIcon.setImageResource(R.drawable.fx_art_pk_dot_left);
        } else {
            centerIcon.setImageResource(R.drawable.fx_art_pk_dot_draw);
        }
    }
}
