/*
 * Animates a singer's CD badge on a list item. show slides the CD container's right margin and the
 * info container's left margin over 200 ms, then spins the CD without end. hide stops the spin and
 * slides both margins back over 200 ms. Each animator is created on first use and then reused, and
 * each call cancels the opposite animator first. The CD animation view is made visible and
 * started, or hidden and stopped, in the same call.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.widget.SingerCDAnimView;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

public class SingerCdAnimHelper {

    /**
     * Left margin of the info container in dp: index 0 with the CD hidden, index 1 with it shown.
     */
    private static final int MARGIN_DP[] = {18, 24};
    /** CD 容器的右边距（dp），隐藏时 和 显示时 */
    private final int offsetDp[] = {-10, -16};

    protected Context context;
    protected View cdContainer;
    protected View infoContainer; // 动画内容区域
    protected SingerCDAnimView cdAnimView;
    protected ValueAnimator hideAnimator;
    protected AnimatorSet showAnimator;

    protected boolean visible;

    public SingerCdAnimHelper(View itemView) {
        cdContainer = itemView.findViewById(ResourceIds.ViewIds.cdContainer);
        infoContainer = itemView.findViewById(ResourceIds.ViewIds.infoContainer);
        cdAnimView = itemView.findViewById(ResourceIds.ViewIds.cdAnimView);
        context = itemView.getContext();
    }

    /** 应用边距 */
    private void applyMargin(boolean isShow, FloatEvaluator evaluator, float value) {
        if (infoContainer == null || evaluator == null) {
            return;
        }
        // Interpolates the left margin between the pixel values of the two MARGIN_DP entries. It
        // calls setLayoutParams only when the truncated value changes, which avoids a layout pass
        // on frames where nothing moved. Example: during show at fraction 0.5 the margin is
        // halfway between the pixel sizes of 18 dp and 24 dp, truncated by intValue.
        ViewGroup.LayoutParams lp = infoContainer.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams _lp = ((ViewGroup.MarginLayoutParams) lp);
            int startMarginDp = MARGIN_DP[1];
            int endMarginDp = MARGIN_DP[0];
            if (isShow) {
                startMarginDp = MARGIN_DP[0];
                endMarginDp = MARGIN_DP[1];
            }
            int margin = evaluator.evaluate(value, ScreenUtils.dpToPx(context, startMarginDp), ScreenUtils.dpToPx(context, endMarginDp)).intValue();
            if (margin != _lp.leftMargin) {
                _lp.leftMargin = margin;
                infoContainer.setLayoutParams(_lp);
            }
        }
    }

    public void show() {

        if (cdAnimView != null) {
            cdAnimView.setVisibility(View.VISIBLE);
            cdAnimView.startAnim();
        }

        if (cdContainer != null) {
            // Cancelling the hide first stops its update listener from competing with the show
            // over the same margins.
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            if (showAnimator == null) {
                showAnimator = createShowAnimator();
            }
            // The set ends with an endless rotation, so it stays running once started, and
            // repeated show calls do not restart the slide.
            if (!showAnimator.isRunning()) {
                showAnimator.start();
            }
        }

        visible = true;
    }

    private ValueAnimator createHideAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cdContainer.getLayoutParams();
                // Runs from the shown offset of -16 dp back to the hidden -10 dp, converted to
                // pixels.
                int margin = evaluator.evaluate(f, ScreenUtils.dpToPx(context, offsetDp[1]), ScreenUtils.dpToPx(context, offsetDp[0])).intValue();

                // CD动画
                if (margin != layoutParams.rightMargin) {
                    layoutParams.rightMargin = margin;
                    cdContainer.setLayoutParams(layoutParams);
                }

                // 信息容器
                applyMargin(false, evaluator, f);
            }
        });
        animator.setDuration(200);
        return animator;
    }

    private AnimatorSet createShowAnimator() {
        ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 1f);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final FloatEvaluator evaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cdContainer.getLayoutParams();
                // Slides the right margin from offsetDp[0] to offsetDp[1], that is from -10 dp to
                // -16 dp in pixels, while the info margin grows from 18 dp to 24 dp.
                int margin = evaluator.evaluate(f, ScreenUtils.dpToPx(context, offsetDp[0]), ScreenUtils.dpToPx(context, offsetDp[1])).intValue();

                // CD动画
                if (margin != layoutParams.rightMargin) {
                    layoutParams.rightMargin = margin;
                    cdContainer.setLayoutParams(layoutParams);
                }

                // 信息容器
                applyMargin(true, evaluator, f);
            }
        });
        animator1.setDuration(200);

        // Endless linear spin of one full turn every 4500 ms, restarting at 0 degrees each cycle.
        // It ends only when the set is cancelled, and cancel leaves the current angle in place.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cdContainer, "Rotation", new float[]{0, 360});
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setRepeatMode(ObjectAnimator.RESTART);
        animator2.setDuration(4500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimUtils.SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        // The pivot is read from the container's current size each
                                        // time the set starts, so the spin turns about the
                                        // container's centre.
                                        cdContainer.setPivotX(cdContainer.getWidth() * 0.5f);
                                        cdContainer.setPivotY(cdContainer.getHeight() * 0.5f);
                                    }
                                }
        );
        // Slide first, then spin: the rotation starts only after the 200 ms margin change ends.
        animatorSet.playSequentially(animator1, animator2);
        return animatorSet;
    }

    public void hide() {
        if (cdAnimView != null) {
            cdAnimView.setVisibility(View.GONE);
            cdAnimView.stopAnim();
        }

        if (cdContainer != null) {
            // Cancelling the show set stops both the slide and the spin.
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (hideAnimator == null) {
                hideAnimator = createHideAnimator();
            }
            if (!hideAnimator.isRunning()) {
                hideAnimator.start();
            }
        }

        visible = false;
    }

}
