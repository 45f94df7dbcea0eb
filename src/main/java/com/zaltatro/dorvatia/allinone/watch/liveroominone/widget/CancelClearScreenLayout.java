/*
 * Manages the guide and info views of a swipe-to-clear-screen overlay. hide lazily inflates the
 * guide from a ViewStub, hides the container and indicator, and shows the guide. On first show a
 * tip appears, and showTipRunnable runs five seconds later to hide it, record the first-show flag
 * through SpUtils and shrink the guide. setVisibility2 instead shows the container and indicator,
 * hides the guide, and hides them again after a delay. show cancels the animator and both pending
 * runnables; it also runs on detach and when muted.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomViewProvider;

public class CancelClearScreenLayout extends RelativeLayout implements LiveRoomViewProvider {
    private View closeView;
    private View indicatorView;
    private View guideView;
    private View guideTipView;
    private View guideArrowView;
    private View infoView;
    private Runnable autoHideRunnable;
    private ValueAnimator widthAnimator;

    //首次显示提示
    private final Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            ResourceUtils.setVisibility(View.GONE, new View[]{guideTipView});

            //记录
            SpUtils.put(getContext(), "is_first_show_right_slide_clear", false);

            //提示动画
            if (isFirstShow()) {
                // Runs only if isFirstShow still reads true after the flag was written above. That
                // branch shows the tip again with the 6 dp arrow margin.
                ResourceUtils.setVisibility(View.VISIBLE, new View[]{guideTipView});
                setViewMarginEnd(guideArrowView, (int) dpToPx(getContext(),6));
            } else {
                setViewMarginEnd(guideArrowView, (int) dpToPx(getContext(), 10));
            }

            if (guideView != null) {
                // Shrinks the guide to 40dp over 250 ms; if it is already narrower, nothing
                // animates. At density 3, the target is 40*3 = 120 px.
                float targetWidth = (int) dpToPx(guideView.getContext(), 40);
                float startWidth = guideView.getWidth();
                if (startWidth < targetWidth) {
                    // Returning here skips only the animation; the tip, preference and margin
                    // changes above have already been applied.
                    return;
                }
                widthAnimator = ValueAnimator.ofFloat(startWidth, targetWidth).setDuration(250);
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = guideView.getLayoutParams();
                        if (layoutParams != null) {
                            // Adding 0.5 before the int cast rounds to the nearest pixel, so 119.6
                            // becomes 120.
                            layoutParams.width = (int) ((float) animation.getAnimatedValue() + 0.5f);
                            guideView.setLayoutParams(layoutParams);
                        }
                    }
                });
                widthAnimator.start();
            }
        }
    };

    public CancelClearScreenLayout(Context context) {
        this(context, null);
    }

    public CancelClearScreenLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CancelClearScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeView = findViewById(AppResources.ResourceIds.IdRes.clear_screen_close);
    }

    private void inflateGuideView() {
        // ViewStub.inflate may run only once, and the stub leaves the hierarchy afterwards, so
        // this null guard makes later calls reuse guideView. If the stub is absent, guideView
        // stays null.
        if (guideView == null) {
            ViewStub subView = findViewById(AppResources.ResourceIds.IdRes.clear_screen_guide_stub);
            if (subView != null) {
                guideView = subView.inflate();
                guideTipView = guideView.findViewById(AppResources.ResourceIds.IdRes.clear_screen_guide_tip);
                guideArrowView = guideView.findViewById(AppResources.ResourceIds.IdRes.clear_screen_guide_arrow);
            }
        }
    }

    @Override
    public void hide() {
        if (guideView == null) {
            inflateGuideView();
        }
        if (guideView == null) {
            return;
        }
        // The container and indicator turn INVISIBLE, keeping their layout space, before the guide
        // is shown.
        hideTipViews();
        ResourceUtils.setVisibility(View.VISIBLE, new View[]{guideView});

        updateGuide();
    }

    private void updateGuide() {
        // A missing preference counts as first show. The first time, the tip is visible, the arrow
        // sits 6 dp from the end and the tip runnable fires in 5 s. Afterwards the margin is 10 dp
        // and there is no tip.
        if (isFirstShow()) {
            ResourceUtils.setVisibility(View.VISIBLE, new View[]{guideTipView});
            setViewMarginEnd(guideArrowView, (int) dpToPx(getContext(), 6));
            showTipDelayed(5);
        } else {
            setViewMarginEnd(guideArrowView, (int) dpToPx(getContext(), 10));
            ResourceUtils.setVisibility(View.GONE, new View[]{guideTipView});
        }
    }

    @Override
    public View getPlaceholderView() {
        if (guideView == null) {
            inflateGuideView();
        }
        // May return null when the stub cannot be found and nothing was inflated.
        return guideView;
    }

    private Boolean isFirstShow() {
        return SpUtils.getBoolean(getContext(), "is_first_show_right_slide_clear", true);
    }

    public void showTipDelayed(int second) {
        removeCallbacks(showTipRunnable);
        // Seconds become milliseconds, so 5 gives 5000 ms. The earlier pending run is removed, so
        // only the latest delay applies.
        postDelayed(showTipRunnable, second * 1000);
    }

    private View getIndicatorView() {
        if (indicatorView == null) {
            indicatorView = findViewById(AppResources.ResourceIds.IdRes.clear_screen_indicator);
        }
        return indicatorView;
    }

    @Override
    public View getOverlayView() {
        if (closeView == null) {
            closeView = findViewById(AppResources.ResourceIds.IdRes.clear_screen_close);
        }
        return closeView;
    }

    @Override
    public View getContainerView() {
        if (infoView == null) {
            infoView = findViewById(AppResources.ResourceIds.IdRes.clear_screen_container);
        }
        return infoView;
    }


    @Override
    public void setMuted(boolean mute) {

        // Only a visible layout reacts, and only to muting: the guide is hidden, and all timers
        // and the width animation are cancelled through show.
        if (getVisibility() == VISIBLE && mute) {

            hideGuideView();
            show();
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        if (getVisibility() == VISIBLE && isFullScreen) {
            setVisibility2(3);
        }
    }

    @Override
    public void setVisibility2(int second) {
        // Zero or negative delays fall back to 3 s, so setVisibility2(0) hides the views 3000 ms
        // later.
        if (second <= 0) {
            //默认3s
            second = 3;
        }
        if (autoHideRunnable == null) {
            autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideTipViews();
                }
            };
        } else {
            removeCallbacks(autoHideRunnable);
        }

        if (getContainerView() != null) {
            getContainerView().setVisibility(View.VISIBLE);
        }
        if (getIndicatorView() != null) {
            getIndicatorView().setVisibility(View.VISIBLE);
        }
        hideGuideView();

        // The previous auto-hide was removed above, so a new call restarts the countdown instead
        // of adding a second one.
        postDelayed(autoHideRunnable, second * 1000);
    }

    private void hideGuideView() {
        ResourceUtils.setVisibility(View.GONE, new View[]{guideView});
    }

    private void hideTipViews() {
        if (getContainerView() != null) {
            getContainerView().setVisibility(View.INVISIBLE);
        }
        if (getIndicatorView() != null) {
            getIndicatorView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animator and pending runnables so none touches views after detach.
        show();
    }

    /**
     * 取消所有定时器
     */
    @Override
    public void show() {
        if (widthAnimator != null) {
            widthAnimator.cancel();
        }
        if (autoHideRunnable != null) {
            removeCallbacks(autoHideRunnable);
        }
        if (showTipRunnable != null) {
            removeCallbacks(showTipRunnable);
        }
    }

    void setViewMarginEnd(View view, int e) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views whose layout params carry no margins are left as they are.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(e);
        view.setLayoutParams(layoutParams);
    }

    public static float dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel once callers cast to int: 6 dp at density 2.75
        // gives 16.5 + 0.5 = 17.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
