/*
 * Draws a horizontal PK health bar. The bar is a linear-gradient fill with a hard color boundary
 * at the current progress, and child views (a boundary light, two sweeping side lights, energy and
 * special overlays) are moved or animated to follow that boundary. Callers set progress directly
 * or through animateProgress. setProgress clamps it to a pixel position progressX, moves the
 * boundary light, resizes the split-bar views given to setCrossPkViews in cross-platform mode,
 * then rebuilds the gradient in updateGradient. setReversed and setCrossPkInfo rewrite the shared
 * color arrays in updateColors first. Child views come from onFinishInflate, and positions need
 * viewWidth from onMeasure, which waitForLayout polls for.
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * PK血条进度条
 */
public class NewArtPKBloodProgressView extends FrameLayout {
    /**
     * Every constructor ends in init after super, either directly or by chaining. Field
     * initializers such as minLeftOffset run after super and before init, so getContext already
     * works inside them.
     */
    public NewArtPKBloodProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public NewArtPKBloodProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public NewArtPKBloodProgressView(Context context) {
        this(context, null);
    }

    public NewArtPKBloodProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Measured size, copied in onMeasure. It stays 0 until the first measure pass, and setProgress
     * and updateGradient treat 0 as "not laid out yet".
     */
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    //进度位置[0,1]
    private float progress;
    //进度的位置
    private float progressX;
    /**
     * Boundary glow image. setProgress keeps it centred on progressX, and its frame animation is
     * swapped by refreshLightAnimation and showSpecialEffect.
     */
    private ImageView bloodLightView;

    /**
     * Side lights swept toward the boundary by playLightAnimation. Each one keeps its
     * ObjectAnimator in its view tag so the animator is reused.
     */
    private PKLightView leftLight;
    private PKLightView rightLight;
    private ImageView energyView;
    private ImageView specialView;
    /**
     * Half of the 34dp width that setCrossPkInfo gives bloodLightView. Subtracting it from
     * progressX puts the light's centre on the boundary.
     */
    private int lightOffset;
    /**
     * Rebuilt whenever stops or colors change, because a LinearGradient copies its arrays when it
     * is created. Changing the arrays alone would not change the drawing.
     */
    private LinearGradient gradient;

    private int bottomGap;
    private int smallGap;
    private boolean reversed;
    boolean attached = false;
    // 普通pk血条颜色
    private int[] defaultColors = new int[]{0xffff2e55, 0xfffe715d, 0xff36cbff, 0xff368cff};
    // 跨平台pk血条颜色
    private int[] crossColors = new int[]{0xff4d76ff, 0xff0095ff, 0xff00d9b5, 0xffff9500, 0xffff1912};
    /**
     * Each stop array repeats a middle value, which gives two colors the same position. That makes
     * a sharp edge instead of a blend, and updateGradient moves those stops to progressX /
     * viewWidth.
     */
    private float[] defaultStops = new float[]{0.f, 0.5f, 0.5f, 1.0f};
    private float[] crossStops = new float[]{0.f, 0.125f, 0.5f, 0.5f, 1.0f};

    //左侧光斑颜色
    int[] leftLightColors = new int[]{0xff5c7b, 0xccff92a4, 0xffa497};
    //右侧光斑颜色
    int[] rightLightColors = new int[]{0x4ce8ff, 0xcc4cd3ff, 0x8dbdfd};
    //左侧光斑颜色位置
    private float[] leftLightStops = new float[]{0, 0.80f, 1.0f};
    //右侧光斑颜色位置
    private float[] rightLightStops = new float[]{0, 0.2f, 1.0f};
    /**
     * Smallest distances, in pixels, that progressX keeps from the left and right edges.
     * setMinOffsets can only raise them, and reset puts them back to 44dp.
     */
    int minLeftOffset = DisplayUtils.dip2px(getContext(), 44);
    int minRightOffset = DisplayUtils.dip2px(getContext(), 44);
    private float lightInset = 0;

    /**
     * Chooses the two-part cross-platform layout and the five-color gradient instead of the single
     * four-color bar.
     */
    private boolean crossPk = false;

    private final RectF bounds = new RectF();

    /**
     * Passed to LiveRoomStateHelper.isCrossPlatformPkOn in updateGradient to pick how crossStops
     * are placed.
     */
    private boolean crossFlag;//跨平台Pk的标志
    private ArtPkInfo.CrossPKInfoEntity crossPkInfo;//跨平台Pk信息
    /**
     * The views below are supplied by setCrossPkViews and may stay null. setProgress checks each
     * one before resizing or moving it.
     */
    private View leftSparkView;//跨平台pk交界处的效果
    private View rightSparkView;
    private View leftBloodView;//跨平台pk左右两份血条
    private View rightBloodView;
    private CrossPkImageView leftCrossImage;
    private CrossPkImageView rightCrossImage;

    /**
     * When true, onDraw draws a pill whose corner radius is half the view height.
     */
    private boolean roundCorners;

    /**
     * Bound to the looper of the thread that builds the view. waitForLayout polls through it, and
     * onDetachedFromWindow clears all of its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Sets up the fill paint and converts dp sizes to pixels. At this point viewWidth is still 0,
     * so the first gradient has zero width and setProgress(0.5f) only stores the fraction.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradient = new LinearGradient(0, 0, viewWidth, 0, defaultColors, defaultStops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        paint.setStyle(Paint.Style.FILL);
        lightOffset = DisplayUtils.dip2px(getContext(), 17);
        setWillNotDraw(false);
        setProgress(0.5f);
        lightInset = DisplayUtils.dip2px(getContext(), 6);
        bottomGap = DisplayUtils.dip2px(getContext(), 8);
        smallGap = DisplayUtils.dip2px(getContext(), 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured size for setProgress and onDraw. Progress set before this point
        // becomes visible once setProgress runs again, for example through waitForLayout.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the child views by id and casts them, so the inflated layout must hold those ids
        // with these types. leftLight and rightLight are used without a null check.
        bloodLightView = (ImageView) findViewById(ResourceIds.id.blood_light);
        leftLight = (PKLightView) findViewById(ResourceIds.id.left_light);
        rightLight = (PKLightView) findViewById(ResourceIds.id.right_light);
        energyView = (ImageView) findViewById(ResourceIds.id.energy_light);
        specialView = (ImageView) findViewById(ResourceIds.id.special_light);
        leftLight.setGradient(leftLightColors, leftLightStops);
        rightLight.setGradient(rightLightColors, rightLightStops);
        // Starts the normal looping boundary animation as soon as the children exist.
        refreshLightAnimation();
    }

    /**
     * Returns early when specialView is already visible, so repeated calls do nothing. Otherwise
     * it shows the energy effect and replaces the boundary frames with the special_blood_light
     * resource, which the cast expects to be an AnimationDrawable.
     */
    public void showSpecialEffect() {
        if (specialView == null || bloodLightView == null) return;
        if (specialView.getVisibility() == VISIBLE) {
            return;
        }
        specialView.setVisibility(VISIBLE);
        showEnergyEffect();
        bloodLightView.setImageResource(ResourceIds.drawable.special_blood_light);
        ((AnimationDrawable) bloodLightView.getDrawable()).start();
    }

    /**
     * 闪电
     */
    public void showEnergyEffect() {
        // Safe to call again: it returns when the energy view is already showing. If any frame
        // fails to load, the view is hidden again instead of showing blank.
        if (energyView == null) return;
        if (energyView.getVisibility() == VISIBLE) {
            return;
        }
        energyView.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = buildEnergyFrames();
        if (animationDrawable != null) {
            energyView.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            energyView.setVisibility(GONE);
        }
    }

    /**
     * 闪电消失
     */
    public void hideEnergyEffect() {
        // Stops the frame loop as well as hiding the view, so the animation does not keep running
        // off screen.
        if (energyView == null) return;
        if (energyView.getVisibility() == GONE) {
            return;
        }
        energyView.setVisibility(GONE);
        AnimationDrawable energyDrawable = ((AnimationDrawable) energyView.getDrawable());
        if (energyDrawable != null && energyDrawable.isRunning()) {
            energyDrawable.stop();
        }
    }

    // 高光+交界处特殊效果消失
    public void hideSpecialEffect() {
        if (specialView == null) return;
        // Does nothing if the special overlay is already gone. Otherwise it hides the overlay and
        // calls refreshLightAnimation to put back the normal boundary frames that
        // showSpecialEffect replaced. The energy view stays as it is and is handled by
        // hideEnergyEffect.
        AppLog.info("blood", "hideSpecialBlood：-------隐藏 高光+交界处特殊效果-------:" + specialView.getVisibility());
        if (specialView.getVisibility() == GONE) {
            return;
        }
        if (specialView == null) return;
        if (specialView.getVisibility() == VISIBLE) {
            specialView.setVisibility(GONE);
        }
        AppLog.info("blood", "hideSpecialBlood：-------GONE");
        refreshLightAnimation();
    }

    /**
     * Rebuilds the boundary frames so they match the current crossPk value. If any frame is
     * missing, the boundary light is hidden instead of left with stale frames.
     */
    private void refreshLightAnimation() {
        AnimationDrawable animationDrawable = buildLightFrames();
        if (animationDrawable != null) {
            bloodLightView.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            bloodLightView.setVisibility(GONE);
        }
    }

    /**
     * Loads 15 skin frames at 50 ms each, which is a 750 ms cycle. In cross mode the names use an
     * unpadded index (i = 3 gives "..._3"), and otherwise a two-digit one (i = 3 gives "...03").
     * One missing frame or any exception returns null.
     */
    private AnimationDrawable buildLightFrames() {
        try {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext());
            String f = crossPk ? "fa_cross_pk_blood_light_%d" : "fa_blood_light%02d";
            int frameCount = 15;
            for (int i = 0; i < frameCount; i++) {
                Drawable frame = skinManager.getDrawable(String.format(f, i));
                if (frame != null) {
                    animationDrawable.addFrame(frame, 50);
                } else {
                    AppLog.error("zebra", "血条连接动画资源加载失败");
                    return null;
                }
            }
            return animationDrawable;
        } catch (Exception e) {
        }
        return null;
    }

    //闪电动画帧
    private AnimationDrawable buildEnergyFrames() {
        // Loads 4 skin frames at 100 ms each, a 400 ms cycle. Like buildLightFrames, it gives up
        // and returns null on the first missing frame or on any exception.
        try {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext());
            String f = "fa_img_energy_%02d";
            int frameCount = 4;
            for (int i = 0; i < frameCount; i++) {
                Drawable frame = skinManager.getDrawable(String.format(f, i));
                if (frame != null) {
                    animationDrawable.addFrame(frame, 100);
                } else {
                    AppLog.error("ysc", "血条闪电资源动画加载失败");
                    return null;
                }
            }
            return animationDrawable;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only centres progressX when it has never been set. A position from an earlier
        // setProgress is kept when the size changes.
        if (w != oldw || h != oldh) {
            if (progressX == 0) {
                progressX = w / 2.0f;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Fills the whole view with the gradient paint. The gradient's hard edge at progressX is
        // what shows the two sides.
        bounds.set(0, 0, viewWidth, viewHeight);
        if (roundCorners) {
            float radius = getHeight() * 0.5f;
            canvas.drawRoundRect(bounds, radius, radius, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the boundary frames and cancels the progress animator. Its cancel listener still
        // calls setProgress with the target, so the stored progress ends at the final value. It
        // also drops any pending waitForLayout poll.
        attached = false;
        stopLightAnimation();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The cast assumes bloodLightView holds an AnimationDrawable, which refreshLightAnimation or
     * showSpecialEffect give it. A null drawable is skipped.
     */
    private void startLightAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) bloodLightView.getDrawable();
        if (animationDrawable != null) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    private void stopLightAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) bloodLightView.getDrawable();
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * The single running progress tween. A new animateProgress call first ends the old one so the
     * two never overlap.
     */
    private ValueAnimator progressAnimator = null;

    /**
     * Ends any running tween first, which jumps it to its own target through onAnimationEnd, then
     * tweens from the stored progress to the new value over 100 ms. Cancel is sent to the end
     * handler, so the target is always set last, even when the view detaches.
     */
    public void animateProgress(final float progress) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
        }
        progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressAnimator.setDuration(100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue());
            }
        });
        progressAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setProgress(progress);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        progressAnimator.start();
    }

    /**
     * Stores the raw fraction even before layout, then turns it into a clamped pixel boundary. For
     * example, with viewWidth 400 and both minimum offsets 100 px, progress 0.9 gives 360, which
     * is cut to 300, and 0.1 gives 40, which is raised to 100.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (viewWidth == 0) return;
        this.progressX = progress * viewWidth;
        if (progressX + minRightOffset > viewWidth) {
            progressX = viewWidth - minRightOffset;
        }
        if (progressX < minLeftOffset) {
            progressX = minLeftOffset;
        }
        if (bloodLightView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bloodLightView.getLayoutParams();
            // Places the boundary light so its centre is on progressX. For progressX 200 and a
            // 17dp offset, the left margin is 200 minus 17dp.
            layoutParams.leftMargin = (int) (progressX - lightOffset);
            bloodLightView.setLayoutParams(layoutParams);
        }
        if (crossPk) {//由单个血条分成两个血条
            if (leftBloodView != null) {
                // The split bars share the width exactly at the clamped boundary: left gets
                // progressX and right gets the rest. Changing the params here does not request a
                // new layout by itself.
                leftBloodView.getLayoutParams().width = (int) progressX;
            }
            if (rightBloodView != null) {
                rightBloodView.getLayoutParams().width = viewWidth - (int) progressX;
            }
            if (leftSparkView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftSparkView.getLayoutParams();
                // With these margins, the left spark's right edge lands 7dp past progressX and the
                // right spark's left edge lands 7dp before it, if the spark parent is as wide as
                // this view. The two overlap across the boundary.
                layoutParams.leftMargin = (int) progressX - layoutParams.width + DisplayUtils.dip2px(getContext(), 7);
            }
            if (rightSparkView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightSparkView.getLayoutParams();
                layoutParams.rightMargin = viewWidth - (int) progressX - layoutParams.width + DisplayUtils.dip2px(getContext(), 7);
            }
            //更改左右图标的宽度，跟随进度位置
            if (leftCrossImage != null) {
                ViewGroup.LayoutParams layoutParams = leftCrossImage.getLayoutParams();
                // These tests use the raw fraction, not the clamped progressX. Only the losing
                // side's image shrinks with the boundary, and the other side keeps half the width.
                // For example, at progress 0.3 of 400 px the left image is 120 px and the right
                // image is 200 px.
                if (progress <= 0.5) {
                    layoutParams.width = (int) progressX;
                } else {
                    layoutParams.width = viewWidth / 2;
                }
            }

            if (rightCrossImage != null) {
                ViewGroup.LayoutParams layoutParams = rightCrossImage.getLayoutParams();
                if (progress > 0.5) {
                    layoutParams.width = viewWidth - (int) progressX;
                } else {
                    layoutParams.width = viewWidth / 2;
                }
            }
        }
        // Runs even before layout, when viewWidth is 0. Then the stops fall back to 0.
        updateGradient();
        invalidate();
    }

    /**
     * Each minimum only grows. A smaller value than the current one is ignored, and only reset
     * lowers them back to 44dp.
     */
    public void setMinOffsets(int left, int right) {
        minLeftOffset = Math.max(minLeftOffset, left);
        minRightOffset = Math.max(minRightOffset, right);
    }

    /**
     * Moves the hard-edge stops to p = progressX / viewWidth. In cross mode without reversal the
     * stops become 0, p/4, p, p, 1, so at p = 0.5 they are 0, 0.125, 0.5, 0.5, 1. Reversed mode
     * without the flag gives 0, p, p, p+(1-p)*3/4, 1, so at p = 0.5 they are 0, 0.5, 0.5, 0.875,
     * 1. The flag branch and the last cross branch compute the same stops.
     */
    private void updateGradient() {
        if (crossPk) {
            if (LiveRoomStateHelper.isCrossPlatformPkOn(crossFlag)) {
                crossStops[2] = viewWidth > 0 ? progressX / viewWidth : 0.0f; // 当前进度位置
                crossStops[1] = crossStops[2] / 4f;
                crossStops[3] = crossStops[2];
                gradient = new LinearGradient(0, 0, viewWidth, 0, crossColors, crossStops, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
            } else if (reversed) {
                crossStops[1] = viewWidth > 0 ? progressX / viewWidth : 0.0f;
                crossStops[2] = crossStops[1];
                crossStops[3] = (1.0f - crossStops[2]) * 3.0f / 4.0f + crossStops[2];
                gradient = new LinearGradient(0, 0, viewWidth, 0, crossColors, crossStops, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
            } else {
                crossStops[2] = viewWidth > 0 ? progressX / viewWidth : 0.0f; // 当前进度位置
                crossStops[1] = crossStops[2] / 4f;
                crossStops[3] = crossStops[2];
                gradient = new LinearGradient(0, 0, viewWidth, 0, crossColors, crossStops, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
            }
        } else {
            // The normal bar blends colors 0 to 1 over [0, p] and colors 2 to 3 over [p, 1]. With
            // progressX 100 of 400, the stops become 0, 0.25, 0.25, 1.
            defaultStops[1] = viewWidth > 0 ? progressX / viewWidth : 0.0f;
            defaultStops[2] = defaultStops[1];
            gradient = new LinearGradient(0, 0, viewWidth, 0, defaultColors, defaultStops, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

    // 血条灯花
    public void playLightAnimation(float progress, boolean isLeft) {
        // Sweeps one side light from x0 (one light-width off its own side) toward the clamped
        // boundary. The left light ends with its right edge on the boundary. For the right light
        // the translation is -(viewWidth - x1 - width). With 400 px, progress 0.25 and width 50,
        // that gives 50 for the left light and -250 for the right.
        View target = isLeft ? leftLight : rightLight;
        target.setVisibility(View.VISIBLE);
        if (target != null) {
            int targetWidth = target.getWidth();
            int x0 = isLeft ? -targetWidth : targetWidth;
            int x1 = (int) (viewWidth * progress);
            if (x1 + minRightOffset > viewWidth) {
                x1 = viewWidth - minRightOffset;
            }
            if (x1 < minLeftOffset) {
                x1 = minLeftOffset;
            }
            if (isLeft) {
                x1 = x1 - targetWidth;
            } else {
                x1 = -(viewWidth - x1 - targetWidth);
            }
            // Reuses the animator stored in the view tag and gives it new start and end values.
            // Cancelling a running one first goes through its cancel listener, which makes the
            // view invisible.
            ObjectAnimator objectAnimator = (ObjectAnimator) target.getTag();
            if (objectAnimator == null) {
                objectAnimator = createLightAnimator(target, x0, x1);
                target.setTag(objectAnimator);
            }
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
            }
            objectAnimator.setFloatValues(x0, x1);
            objectAnimator.start();
        }
    }

    /**
     * A 300 ms translationX tween. When it ends or is cancelled the light becomes INVISIBLE, so
     * each sweep is a single pass.
     */
    private ObjectAnimator createLightAnimator(final View view, int x0, int x1) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", x0, x1);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideView(view);
            }

            private void hideView(View view) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        return objectAnimator;
    }

    /**
     * Recolors straight away, because updateColors also rebuilds the gradient and redraws.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        updateColors();
    }

    /**
     * Switching mode rebuilds the gradient and recentres progress only when cross mode is turned
     * on. It then resizes the boundary light and this view's own height, so bloodLightView and
     * this view must already have layout params. Finally it reloads the frames, whose names depend
     * on crossPk.
     */
    public void setCrossPkInfo(boolean isCrossPk, ArtPkInfo.CrossPKInfoEntity crossPkInfo, boolean crossFlag) {
        crossPk = isCrossPk;
        this.crossPkInfo = crossPkInfo;
        this.crossFlag = crossFlag;
        updateColors();
        if (isCrossPk) {
            gradient = new LinearGradient(0, 0, viewWidth, 0, crossColors, crossStops, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            setProgress(0.5f);
        }
        ViewGroup.LayoutParams layoutParams = bloodLightView.getLayoutParams();
        if (isCrossPk) {
            layoutParams.height = DisplayUtils.dip2px(getContext(), 34);
            layoutParams.width = DisplayUtils.dip2px(getContext(), 34);
            getLayoutParams().height = DisplayUtils.dip2px(getContext(), 18);
        } else {
            //小的高度单独处理
            layoutParams.width = DisplayUtils.dip2px(getContext(), 34);
            layoutParams.height = DisplayUtils.dip2px(getContext(), 17);
            getLayoutParams().height = DisplayUtils.dip2px(getContext(), 17);
        }
        refreshLightAnimation();
    }

    /**
     * Writes into the shared color arrays instead of making new ones, so the next updateGradient
     * uses them. In cross mode a platformId of 1, 2 or 3 picks a palette, and any other id or a
     * null info keeps the last one. For id 1, reversal mirrors the five colors.
     */
    private void updateColors() {
        if (crossPk) {
            leftLight.setLightDrawable(false, ResourceIds.drawable.cross_pk_left_light);
            rightLight.setLightDrawable(false, ResourceIds.drawable.cross_pk_right_light);
            if (crossPkInfo != null) {
                if (crossPkInfo.platformId == 2) {
                    crossColors[0] = 0xff4d76ff;
                    crossColors[1] = 0xff0095ff;
                    crossColors[2] = 0xff00d9b5;
                    crossColors[3] = 0xffff8833;
                    crossColors[4] = 0xffff0d35;
                } else if (crossPkInfo.platformId == 3) {
                    crossColors[0] = 0xff4d76ff; //蓝色
                    crossColors[1] = 0xff0095ff;
                    crossColors[2] = 0xff00d9b5;
                    crossColors[3] = 0xff60bf00;
                    crossColors[4] = 0xff00b356;
                } else if (crossPkInfo.platformId == 1) {
                    if (reversed) {
                        crossColors[0] = 0xffff6e00;
                        crossColors[1] = 0xffffaa00;
                        crossColors[2] = 0xff00d9b5;
                        crossColors[3] = 0xff0095ff;
                        crossColors[4] = 0xff4d76ff;
                    } else {
                        crossColors[0] = 0xff4d76ff; //蓝色
                        crossColors[1] = 0xff0095ff;
                        crossColors[2] = 0xff00d9b5;
                        crossColors[3] = 0xffffaa00;
                        crossColors[4] = 0xffff6e00;
                    }
                }
            }
        } else {
            // Outside cross mode, reversal decides which side light gets which gradient. The
            // reversed case puts defaultColors back in their initial order, and the other case
            // writes the same four values in mirrored order.
            leftLight.setGradient(reversed ? leftLightColors : rightLightColors, leftLightStops);
            rightLight.setGradient(reversed ? rightLightColors : leftLightColors, rightLightStops);
            if (reversed) {
                defaultColors[0] = 0xffff2e55;
                defaultColors[1] = 0xfffe715d;
                defaultColors[2] = 0xff36cbff;
                defaultColors[3] = 0xff368cff;
            } else {
                defaultColors[1] = 0xff36cbff;
                defaultColors[0] = 0xff368cff;
                defaultColors[3] = 0xffff2e55;
                defaultColors[2] = 0xfffe715d;
            }
        }
        updateGradient();
        invalidate();
    }

    /**
     * Goes back to the centred, unreversed state. setProgress runs before the offsets return to
     * 44dp, so that clamp still uses any raised minimums.
     */
    public void reset() {
        reversed = false;
        setProgress(0.5f);
        updateColors();
        minLeftOffset = DisplayUtils.dip2px(getContext(), 44);
        minRightOffset = DisplayUtils.dip2px(getContext(), 44);
    }

    /**
     * Cancels both side-light sweeps through their tagged animators. Through the cancel listener,
     * this also hides both lights.
     */
    public void cancelLightAnimators() {
        if (leftLight != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) leftLight.getTag();
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
        if (rightLight != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) rightLight.getTag();
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the light's space in the layout. The frame loop is started or
     * stopped to match.
     */
    public void setLightVisible(boolean visible) {
        if (bloodLightView != null) {
            bloodLightView.setVisibility(visible ? VISIBLE : View.INVISIBLE);
            if (visible) {
                startLightAnimation();
            } else {
                stopLightAnimation();
            }
        }
    }

    /**
     * Stores the cross-mode split views. setProgress positions them on its next call, and none is
     * moved here.
     */
    public void setCrossPkViews(
            View leftSparkView,
            View rightSparkView,
            View leftBloodView,
            View rightBloodView,
            CrossPkImageView leftCrossImage,
            CrossPkImageView rightCrossImage) {
        this.leftSparkView = leftSparkView;
        this.rightSparkView = rightSparkView;
        this.leftBloodView = leftBloodView;
        this.rightBloodView = rightBloodView;
        this.leftCrossImage = leftCrossImage;
        this.rightCrossImage = rightCrossImage;
    }

    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
        invalidate();
    }

    //等待布局完成后重新设置位置
    public void waitForLayout() {
        if (viewWidth <= 0 && progress >= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewWidth <= 0) {
                        //继续等
                        handler.postDelayed(this, 200);
                    } else {
                        setProgress(progress);
                    }
                }
            }, 200);
        }
    }
}
