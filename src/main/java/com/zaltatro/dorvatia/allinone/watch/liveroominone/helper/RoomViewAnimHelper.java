/*
 * A process-wide singleton drives visibility changes and scale animations for a group of gift-area
 * views in a live room. bindViews must run first to look the views up from a root, and view fields
 * are null-checked before use. Scale animations on scaleContainer (up to 2x, back to 1x, or a
 * bounce) are built lazily and cached. Before one starts, other running sets are stopped with
 * end(), which jumps each to its final value. The hint, panel, float and bottom views are shown
 * and hidden together so that showing one hides certain others. reparent and restoreContainer move
 * scaleContainer between parents, insert a 63dp placeholder and resync the pulse from
 * GiftPulseState.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftPulseState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.WatchGiftFlow;

import java.util.concurrent.atomic.AtomicBoolean;

public class RoomViewAnimHelper {
    private static volatile RoomViewAnimHelper instance;
    private View slideView;
    private View floatView;
    /**
     * True while floatView is shown through showFloatView. It is flipped with compareAndSet so
     * show and hide act only on a real transition, and scheduleRelayout also treats it as
     * "something is visible".
     */
    private AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Slide distance in pixels, set to 120dp on each bindViews; it is 0 before any bind.
     * slideAnimator captures the value when it is first built.
     */
    private static int offsetPx = 0;
    private static int duration = 500;
    private ObjectAnimator slideAnimator;
    private AnimatorListenerAdapter slideListener;
    private View bottomView;
    private ScaleAnimation pulseAnimation;
    private boolean pulsing;
    private View pulseTargetView;
    private AnimatorSet expandSet;
    private AnimatorSet bounceSet;
    private View panelView;
    private ViewGroup scaleContainer;
    private View hintView;
    private View secondaryView;
    private View placeholderView;
    /**
     * Set only by reparent. While it is false, scheduleRelayout does nothing. It is cleared once
     * the placeholder is attached or the container is restored.
     */
    private boolean needsRelayout;
    private ViewGroup rootLayout;
    private View badgeView;
    private AnimatorSet collapseSet;
    private ObjectAnimator pulseAnimator;
    private AnimatorSet growSet;
    private AnimatorSet settleSet;

    /**
     * Double-checked locking builds the instance lazily. release sets it back to null, so the next
     * call creates a fresh helper.
     */
    public static RoomViewAnimHelper getInstance() {
        if (instance == null) {
            synchronized (RoomViewAnimHelper.class) {
                if (instance == null) {
                    instance = new RoomViewAnimHelper();
                }
            }
        }
        return instance;
    }

    private RoomViewAnimHelper() {
    }

    /**
     * hintView is bound only when supportHintView is true. Otherwise every hint check sees null
     * and treats the hint as hidden. bottomView comes from a different id depending on
     * FAConstant.isContinueGiftVersionV2().
     */
    public void bindViews(View root, boolean supportHintView) {
        if (root == null) {
            return;
        }
        this.scaleContainer = (ViewGroup) root.findViewById(R.id.scale_container);
        if (this.scaleContainer != null) {
            // rootLayout records the container's parent at bind time; restoreContainer moves the
            // container back into it.
            rootLayout = (ViewGroup) this.scaleContainer.getParent();
        }
        this.panelView = root.findViewById(R.id.panel_view);
        this.secondaryView = root.findViewById(R.id.secondary_view);
        if (FAConstant.isContinueGiftVersionV2()) {
            this.bottomView = root.findViewById(R.id.bottom_view_v2);
        } else {
            this.bottomView = root.findViewById(R.id.bottom_view);
        }
        this.floatView = root.findViewById(R.id.float_view);
        if (supportHintView) {
            hintView = root.findViewById(R.id.hint_view);
        }
        this.slideView = root.findViewById(R.id.slide_view);
        // Recomputed on every bind from the application context.
        offsetPx = DisplayUtils.dp2px(AppRouter.getApplication(), 120.0F);
        if (this.panelView != null) {
            // Both are looked up inside panelView, so they stay at their previous values when
            // there is no panel.
            badgeView = panelView.findViewById(R.id.badge_view);
            pulseTargetView = panelView.findViewById(R.id.pulse_target_view);
        }
    }

    /**
     * Animators are cancelled, not ended, so views stay wherever the animation left them. Dropping
     * instance means the next getInstance starts with fresh fields.
     */
    public void release() {
        if (bounceSet != null) {
            bounceSet.cancel();
            bounceSet = null;
        }
        if (expandSet != null) {
            expandSet.cancel();
            expandSet = null;
        }
        if (collapseSet != null) {
            collapseSet.cancel();
            collapseSet = null;
        }
        if (growSet != null) {
            growSet.cancel();
            growSet = null;
        }
        if (settleSet != null) {
            settleSet.cancel();
            settleSet = null;
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        // stopPulse also sets the shared GiftPulseState flag to false, which later reparent or
        // restoreContainer calls read.
        stopPulse();
        this.panelView = null;
        this.bottomView = null;
        this.floatView = null;
        this.hintView = null;
        this.slideView = null;
        this.scaleContainer = null;
        this.rootLayout = null;
        instance = null;
    }

    /**
     * Hides hint, panel and float, settles every cached scale set at its final value, then shows
     * bottom with synchronous listener callbacks and refreshes the placeholder.
     */
    public void dismiss(AnimatorListenerAdapter listener) {
        if (isHintVisible()) {
            hideHint();
        }
        hidePanel();
        hideFloat();
        // endAnimator jumps a running set to its end values instead of leaving it mid-way, so a
        // half-finished scale does not linger under the new state.
        endAnimator(expandSet);
        endAnimator(collapseSet);
        endAnimator(settleSet);
        endAnimator(growSet);
        endAnimator(bounceSet);
        showBottom(listener);
        scheduleRelayout(rootLayout);
    }

    public void expand() {
        if (scaleContainer == null) {
            return;
        }
        if (isHintVisible()) {
            hideHint();
        }
        hidePanel();
        hideFloat();
        endAnimator(expandSet);
        endAnimator(collapseSet);
        endAnimator(settleSet);
        endAnimator(growSet);
        endAnimator(bounceSet);
        // Built once and reused: scaleX and scaleY run linearly from 1 through 1.33 and 1.66 to 2
        // over 300 ms.
        if (expandSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_X, 1, 1.33f, 1.66f, 2);
            scaleX.setInterpolator(new LinearInterpolator());
            scaleX.setDuration(300);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_Y, 1, 1.33f, 1.66f, 2);
            scaleY.setInterpolator(new LinearInterpolator());
            scaleY.setDuration(300);
            expandSet = new AnimatorSet();
            expandSet.playTogether(new Animator[]{scaleX, scaleY});
        }
        if (expandSet != null && expandSet.isRunning()) {
            expandSet.end();
        }
        // Each start replays from the first keyframe, so the container snaps to scale 1 before
        // growing.
        expandSet.start();
    }

    public void collapse() {
        if (scaleContainer == null) {
            return;
        }
        if (isHintVisible()) {
            hideHint();
        }
        hidePanel();
        hideFloat();
        endAnimator(expandSet);
        endAnimator(collapseSet);
        endAnimator(settleSet);
        endAnimator(growSet);
        endAnimator(bounceSet);
        // Cached like expandSet: linear 2 to 1.5 to 1 over 200 ms.
        if (collapseSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_X, 2f, 1.5f, 1);
            scaleX.setInterpolator(new LinearInterpolator());
            scaleX.setDuration(200);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_Y, 2f, 1.5f, 1);
            scaleY.setInterpolator(new LinearInterpolator());
            scaleY.setDuration(200);
            collapseSet = new AnimatorSet();
            collapseSet.playTogether(new Animator[]{scaleX, scaleY});
        }
        if (collapseSet != null && collapseSet.isRunning()) {
            collapseSet.end();
        }
        collapseSet.start();
    }

    /**
     * listener must not be null, because hideBottom calls it without a check.
     */
    public void hideBottomAndRestore(AnimatorListenerAdapter listener) {
        hideBottom(listener);
        restoreScale();
    }

    /**
     * Shows the float only when no pendant is due, bottom and hint are hidden, and
     * FAConstant.isFullshowGiftOpen() is true. The panel is hidden while the float is shown.
     */
    public void tryShowFloat() {
        if (WatchGiftFlow.shouldShowPendant()) {
            return;
        }
        if (isBottomVisible() || isHintVisible() || !FAConstant.isFullshowGiftOpen()) {
            return;
        }
        hidePanel();
        showFloatView();
        scheduleRelayout(rootLayout);
    }

    /**
     * Does nothing while bottom is visible. Otherwise, and only when full-show gifts are open, it
     * hides the float, resets scale to 1 and shows the panel.
     */
    public void restore() {
        if (isBottomVisible()) {
            return;
        }
        if (FAConstant.isFullshowGiftOpen()) {
            hideFloat();
            restoreScale();
        }
    }

    /**
     * Needs a bound hintView that is not already visible. It hides panel and float before showing
     * the hint.
     */
    public void showHint() {
        if (isBottomVisible()) {
            return;
        }
        if (WatchGiftFlow.shouldShowPendant()) {
            return;
        }
        if (hintView != null && hintView.getVisibility() != View.VISIBLE) {
            hidePanel();
            hideFloat();
            makeHintVisible();
        }
    }

    /**
     * Same curve as expand but a separate cached set. It hides nothing directly; the showHint call
     * may hide panel and float, and bounceSet is not ended here.
     */
    public void growAnimation() {
        if (scaleContainer == null) {
            return;
        }
        endAnimator(expandSet);
        endAnimator(collapseSet);
        endAnimator(settleSet);
        endAnimator(growSet);
        showHint();
        if (growSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_X, 1, 1.33f, 1.66f, 2);
            scaleX.setInterpolator(new LinearInterpolator());
            scaleX.setDuration(300);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_Y, 1, 1.33f, 1.66f, 2);
            scaleY.setInterpolator(new LinearInterpolator());
            scaleY.setDuration(300);
            growSet = new AnimatorSet();
            growSet.playTogether(new Animator[]{scaleX, scaleY});
        }
        if (growSet != null && growSet.isRunning()) {
            growSet.end();
        }
        growSet.start();
    }

    /**
     * Same 2 to 1 curve as collapse, kept in its own cached settleSet.
     */
    public void shrinkAnimation() {
        if (scaleContainer == null) {
            return;
        }
        endAnimator(expandSet);
        endAnimator(collapseSet);
        endAnimator(settleSet);
        endAnimator(growSet);
        showHint();
        if (settleSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_X, 2f, 1.5f, 1);
            scaleX.setInterpolator(new LinearInterpolator());
            scaleX.setDuration(200);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaleContainer, View.SCALE_Y, 2f, 1.5f, 1);
            scaleY.setInterpolator(new LinearInterpolator());
            scaleY.setDuration(200);
            settleSet = new AnimatorSet();
            settleSet.playTogether(new Animator[]{scaleX, scaleY});
        }
        if (settleSet != null && settleSet.isRunning()) {
            settleSet.end();
        }
        settleSet.start();
    }

    public void resetLayout() {
        hideHint();
        restoreScale();
    }

    public boolean isBottomVisible() {
        return bottomView != null && bottomView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports whether the float view is currently marked shown.
     */
    public boolean isActive() {
        return active.get();
    }

    public boolean isHintVisible() {
        return hintView != null && hintView.getVisibility() == View.VISIBLE;
    }

    /**
     * The scale reset and panel show happen at once, while the slide is still running.
     */
    public void slideOut(AnimatorListenerAdapter listener) {
        slideOutAnimated(listener);
        restoreScale();
    }

    private void makeHintVisible() {
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setAlpha(1);
        }
    }

    private void hideHint() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
            hintView.setAlpha(0);
        }
    }

    /**
     * No animation runs. The listener's start and end fire back to back with a null Animator, so
     * the listener must accept null.
     */
    private void showBottom(AnimatorListenerAdapter listener) {
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setAlpha(1);
        }
        if (listener != null) {
            listener.onAnimationStart(null);
        }
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

    /**
     * Only expandSet and collapseSet are ended here. Start fires before bottom is hidden, and end
     * fires after.
     */
    private void hideBottom(AnimatorListenerAdapter listener) {
        endAnimator(expandSet);
        endAnimator(collapseSet);
        listener.onAnimationStart(null);
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
            bottomView.setAlpha(0);
        }
        listener.onAnimationEnd(null);
    }

    private void endAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    /**
     * The compareAndSet from false to true makes repeat calls no-ops while the float is already
     * shown.
     */
    private void showFloatView() {
        if (floatView == null) {
            return;
        }
        if (!active.compareAndSet(false, true)) {
            return;
        }
        if (floatView != null && active.get()) {
            floatView.setVisibility(View.VISIBLE);
            floatView.setAlpha(1);
        }
    }

    /**
     * Mirror of showFloatView: only the true to false transition hides the view.
     */
    private void hideFloat() {
        if (floatView == null) {
            return;
        }
        if (!active.compareAndSet(true, false)) {
            return;
        }
        if (floatView != null && !active.get()) {
            floatView.setVisibility(View.GONE);
            floatView.setAlpha(0);
        }
    }

    private void slideOutAnimated(AnimatorListenerAdapter listener) {
        // The animator is built on the first call only. Later calls replay it and notify the
        // listener passed to the latest call.
        slideListener = listener;
        if (slideAnimator == null) {
            if (slideView == null) {
                return;
            }
            // Keyframes 0, offsetPx, offsetPx over 500 ms: the view moves down during the first
            // half, then holds at offsetPx.
            slideAnimator = ObjectAnimator.ofFloat(slideView, "translationY", new float[]{0.0F, offsetPx, offsetPx});
            slideAnimator.setDuration(duration);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (slideListener != null) {
                        slideListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (slideView != null) {
                        slideView.setVisibility(View.GONE);
                        slideView.setAlpha(0);
                    }
                    if (slideListener != null) {
                        slideListener.onAnimationEnd(animation);
                    }
                }
            });
        }
        slideAnimator.start();
    }

    /**
     * Scale is set instantly rather than animated. The panel is made visible, and a relayout is
     * scheduled because panel visibility decides whether the placeholder is inserted.
     */
    private void restoreScale() {
        if (scaleContainer != null) {
            scaleContainer.setScaleX(1);
            scaleContainer.setScaleY(1);
        }
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
        scheduleRelayout(rootLayout);
    }

    /**
     * Height must be positive, so a panel that is VISIBLE but not yet laid out counts as hidden.
     */
    private boolean isPanelShown() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE
                && panelView.getHeight() > 0;
    }

    /**
     * Six evenly spaced keyframes over 500 ms with linear timing give 1 at 0 ms, 1.33 at 100, 1.66
     * at 200, 2 at 300, 1.5 at 400 and 1 at 500. Only expandSet and collapseSet are ended first.
     */
    public void bounce() {
        if (scaleContainer == null) {
            return;
        }
        if (bounceSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                    scaleContainer, View.SCALE_X, 1, 1.33f, 1.66f, 2, 1.5f, 1
            );
            scaleX.setInterpolator(new LinearInterpolator());
            scaleX.setDuration(500);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                    scaleContainer, View.SCALE_Y, 1, 1.33f, 1.66f, 2, 1.5f, 1
            );
            scaleY.setInterpolator(new LinearInterpolator());
            scaleY.setDuration(500);

            bounceSet = new AnimatorSet();
            bounceSet.playTogether(scaleX, scaleY);
        }
        endAnimator(expandSet);
        endAnimator(collapseSet);
        if (bounceSet != null && bounceSet.isRunning()) {
            bounceSet.end();
        }
        bounceSet.start();
    }

    private void hidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks GiftPulseState as pulsing even when there is no target view. The scale runs 1 to 1.2
     * around the view centre, 1 s each way, reversing forever.
     */
    private void startPulse() {
        GiftPulseState.getInstance().setPulsing(true);
        if (pulseAnimation == null) {
            pulseAnimation = new ScaleAnimation(
                    1.0F, 1.2F, 1.0F, 1.2F,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F
            );
            pulseAnimation.setDuration(1000L);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
            pulseAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (pulseTargetView != null) {
            // Cancelling and clearing first makes the pulse restart from its beginning instead of
            // continuing a previous run.
            pulseAnimation.cancel();
            pulseTargetView.clearAnimation();
            pulseTargetView.startAnimation(pulseAnimation);
            pulseTargetView.setTag(true);
        }
    }

    private void stopPulse() {
        GiftPulseState.getInstance().setPulsing(false);
        pulsing = false;
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
        if (pulseTargetView != null) {
            pulseTargetView.clearAnimation();
            pulseTargetView.setTag(false);
        }
    }

    /**
     * Needs bindViews to have found rootLayout and scaleContainer. It is a no-op when the
     * container is detached or already inside parent.
     */
    public void reparent(ViewGroup parent) {
        if (rootLayout == null || scaleContainer == null || parent == null) {
            return;
        }
        ViewGroup oldParent = (ViewGroup) scaleContainer.getParent();
        if (oldParent == null || parent == oldParent) {
            return;
        }
        oldParent.removeView(scaleContainer);
        // The flag is raised before scheduling, so the old parent gets the placeholder that keeps
        // its height once the container is removed.
        needsRelayout = true;
        scheduleRelayout(oldParent);
        parent.addView(scaleContainer);
        if (secondaryView != null) {
            secondaryView.setVisibility(View.GONE);
        }
        // Moving the container resets its pulse, so the animation is restarted or stopped to match
        // the shared GiftPulseState flag.
        if (GiftPulseState.getInstance().isPulsing()) {
            startPulse();
        } else {
            stopPulse();
        }
    }

    /**
     * If panel, bottom or float is showing now, the placeholder goes in immediately. Otherwise the
     * check is retried after one post to the parent's queue.
     */
    private void scheduleRelayout(ViewGroup parent) {
        if (!needsRelayout || parent == null) {
            return;
        }
        if (isPanelShown() || isBottomVisible() || isActive()) {
            updatePlaceholder(parent);
        } else {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    if (needsRelayout) {
                        updatePlaceholder(parent);
                    }
                }
            });
        }
    }

    private void updatePlaceholder(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Nothing is showing, so the flag stays raised and a later scheduleRelayout call retries.
        if (!isPanelShown() && !isBottomVisible() && !isActive()) {
            needsRelayout = true;
            return;
        }
        if (placeholderView == null) {
            placeholderView = new View(parent.getContext());
        }
        // One placeholder is reused. If it is already attached to any parent, it is not added
        // again, but the flag is still cleared.
        ViewGroup placeholderParent = (ViewGroup) placeholderView.getParent();
        if (placeholderParent == null) {
            // placeholder with a width of 0 and a height of 63dp
            parent.addView(placeholderView, 0,
                    DisplayUtils.dp2px(parent.getContext(), 63.0F));
        }
        needsRelayout = false;
    }

    /**
     * Moves the container back into rootLayout, removes the placeholder from there, shows
     * secondaryView and resyncs the pulse.
     */
    public void restoreContainer() {
        if (rootLayout == null || scaleContainer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) scaleContainer.getParent();
        if (parent == null || rootLayout == parent) {
            return;
        }
        parent.removeView(scaleContainer);
        // addView without an index appends the container as the last child of rootLayout.
        rootLayout.addView(scaleContainer);
        if (rootLayout.indexOfChild(placeholderView) >= 0) {
            rootLayout.removeView(placeholderView);
        }
        // The scale reset and panel show happen only when the panel's alpha is above 0.
        if (panelView != null && panelView.getAlpha() > 0) {
            restoreScale();
        }
        if (secondaryView != null) {
            secondaryView.setVisibility(View.VISIBLE);
        }
        if (GiftPulseState.getInstance().isPulsing()) {
            startPulse();
        } else {
            stopPulse();
        }
        // Clearing the flag makes any placeholder update still queued by scheduleRelayout do
        // nothing.
        needsRelayout = false;
    }
}
