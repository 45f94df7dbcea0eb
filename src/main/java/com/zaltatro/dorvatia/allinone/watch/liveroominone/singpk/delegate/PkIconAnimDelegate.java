/*
 * Plays the intro animation of a singing PK result over the live room once the cached sing PK info
 * reaches stage 50. Two result panels appear scaled up and shifted toward the centre, a rotating
 * image fades in and out over one side, and then the panels shrink back to their laid-out
 * positions. bindView must run first: it finds the child views and sizes the container from the
 * anchor view given to setAnchorView. showPkResult clears any running sequence through
 * cancelAnimations, lays out the icons, then starts startRotateAnimation, whose end listener
 * starts startSettleAnimation. Layout and gift-store events re-run updateHeight, and the destroy
 * paths call hideAll.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.view.ArtPkView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;

public class PkIconAnimDelegate extends ResettableMediaDelegate implements ArtPkView {
    /**
     * Raised only at the end of bindView, after the child views have been looked up; exposed
     * through isBound.
     */
    private boolean bound = false;
    private View anchorView;

    /**
     * Three quarters of the screen width, e.g. 810 px on a 1080 px wide screen. updateHeight uses
     * it as the container height when the anchor is as tall as the screen or fullScreen is set.
     */
    private int portraitHeight = 0;

    /**
     * First phase: rotation and fade of the rotating image plus the panel fade-in. Its end
     * listener starts settleAnimator.
     */
    private AnimatorSet showAnimator;
    /**
     * Second phase, created afresh on each run by startSettleAnimation and ended and cleared by
     * cancelAnimations.
     */
    private AnimatorSet settleAnimator;
    /**
     * Set true by cancelAnimations and cleared by showPkResult right after that call. The show
     * animator's end listener reads it together with the activity state.
     */
    private boolean dismissed = false;
    private int screenHeight;
    /**
     * Read by updateHeight: it forces portraitHeight as the desired height and a zero bottom
     * inset.
     */
    private boolean fullScreen;
    private boolean pendingShow = false;
    private ImageView rotateImage;
    private View leftPanel;
    private View rightPanel;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Pixel offsets computed once in the constructor from the screen width and fixed dp values;
     * layoutIcons uses them to build the starting pose.
     */
    private int quarterWidth;
    private int iconOffsetX;
    private int wideOffset;
    private int iconOffsetY;
    private int iconMarginTop;
    private int extraWideOffset;

    public PkIconAnimDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        // Each dp value is converted to pixels once here. For example, a 1080 px wide screen at
        // density 2 gives quarterWidth 270 and iconOffsetX 65, so each panel starts 205 px toward
        // the centre.
        this.quarterWidth = DeviceUtils.getScreenWidth((Context) this.getActivity7()) / 4;
        this.iconOffsetX = DeviceUtils.dip2px((Context) this.getActivity7(), 32.5f);
        this.wideOffset = DeviceUtils.dip2px((Context) this.getActivity7(), 45.0f);
        this.iconOffsetY = DeviceUtils.dip2px((Context) this.getActivity7(), 40.0f);
        this.iconMarginTop = DeviceUtils.dip2px((Context) this.getActivity7(), 23.5f);
        this.extraWideOffset = DeviceUtils.dip2px((Context) this.getActivity7(), 115.5f);
        this.portraitHeight = DeviceUtils.getScreenWidth((Context) activity) * 3 / 4;
        this.screenHeight = DeviceUtils.getScreenHeight(activity);
    }


    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void bindView(View view) {
        // A ViewStub is inflated on the first bind and its inflated layout replaces it, so view
        // points at the real root from then on.
        if (view instanceof ViewStub) {
            this.view = ((ViewStub) view).inflate();
        } else {
            this.view = view;
        }
        // bindViews reads this.view, so view must be assigned before this call.
        bindViews();
        this.bound = true;
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {
        // Calls the base teardown first, then hideAll to stop the animators and hide the icons.
        super.destroy();
        hideAll();
    }

    @Override
    public void onDestroy2() {
        hideAll();
    }


    private void bindViews() {
        // The lookups expect the bound layout to hold all five ids. updateHeight then sizes the
        // root if an anchor has already been set.
        if (this.view != null) {
            final View view = this.view;
            this.rotateImage = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.rotate_image);
            this.leftPanel = view.findViewById(AppResources.ResourceIds.IdRes.left_panel);
            this.leftArrow = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.left_arrow);
            this.rightPanel = view.findViewById(AppResources.ResourceIds.IdRes.right_panel);
            this.rightArrow = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.right_arrow);
            this.updateHeight();
        }
    }


    @Override
    public void showPkResult(final boolean isPkResult, final boolean captainVsCaptain, final int resultType) {
        if (this.view == null) {
            return;
        }

        if (LiveRoomInOneStaticCache.getSingPkInfo() == null) {
            return;
        }

        if (LiveRoomInOneStaticCache.getSingPkInfo().stage != 50) {
            return;
        }

        // The height is refreshed first so that layoutIcons computes its vertical offsets from the
        // current size. cancelAnimations then ends earlier animators and resets both panels to
        // scale 1 and translation 0, so a repeated call starts from the same state.
        updateHeight();
        this.cancelAnimations();

        // 状态重置
        this.dismissed = false;
        this.layoutIcons(isPkResult, captainVsCaptain);
        this.startRotateAnimation();
    }


    public void onEventMainThread(final GiftStoreDialogStatusEvent giftStoreDialogStatusEvent) {
        // Any non-null gift-store status event triggers a resize; the event's contents are not
        // read.
        if (this.isActivityUnavailable() || giftStoreDialogStatusEvent == null) {
            return;
        }
        updateHeight();
    }


    /**
     * Sets the root's layout height from the anchor. The base is the anchor height, or
     * portraitHeight when the anchor equals the screen height or fullScreen is set. The result is
     * then clipped to the space between the anchor top and the bottom inset. Does nothing until
     * both the anchor and view exist.
     */
    private void updateHeight() {
        if (anchorView != null && this.view != null) {
            screenHeight = DeviceUtils.getScreenHeight(this.activity);
            // The cast assumes the root sits in a parent that gives it margin layout params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            final int height = anchorView.getHeight();
            int desiredHeight = height;
            if (height == screenHeight || fullScreen) {
                desiredHeight = this.portraitHeight;
            }
            // With fullScreen the inset is forced to 0, so the clipping block below is skipped.
            final int bottomInset = fullScreen ? 0 : LiveRoomInOneStaticCache.getBottomInset();
            if (bottomInset > 0) {
                final int[] location = new int[2];
                this.anchorView.getLocationOnScreen(location);
                int topOfAnchor = location[1];
                // A screen y of 0 or less, or an anchor not yet measured, means the location is
                // not usable, so a cached top value is used instead.
                if (location[1] <= 0 || this.anchorView.getHeight() <= 0) {
                    topOfAnchor = this.fullScreen
                            ? (LiveRoomInOneStaticCache.getTopOffset() + DeviceUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f))
                            : LiveRoomInOneStaticCache.getVideoAreaTop();
                }
                // Example: screen 2340, inset 1400 and anchor top 200 leave 740, which replaces a
                // desired height of 810. A result of 1340 leaves 810 unchanged, and results of 0
                // or less are ignored.
                int heightWithoutKeyboard = this.screenHeight - bottomInset - topOfAnchor;
                if (heightWithoutKeyboard > 0 && heightWithoutKeyboard < desiredHeight) {
                    desiredHeight = heightWithoutKeyboard;
                }
            }
            layoutParams.height = desiredHeight;
            view.requestLayout();
        }

    }


    private void applyArrowState(final boolean isPkResult, final boolean captainVsCaptain) {
        // Both panels are made visible here because hideAll sets them to GONE.
        this.leftPanel.setVisibility(View.VISIBLE);
        this.rightPanel.setVisibility(View.VISIBLE);
        // captainVsCaptain takes precedence: both sides get the draw image. Otherwise isPkResult
        // true puts win on the left and lose on the right, and false puts them the other way
        // round.
        if (captainVsCaptain) {
            this.leftArrow.setImageResource(AppResources.ResourceIds.DrawableRes.pk_result_draw);
            this.leftArrow.setVisibility(View.VISIBLE);
            this.rightArrow.setImageResource(AppResources.ResourceIds.DrawableRes.pk_result_draw);
            this.rightArrow.setVisibility(View.VISIBLE);
        } else if (isPkResult) {
            this.leftArrow.setImageResource(AppResources.ResourceIds.DrawableRes.pk_result_win);
            this.leftArrow.setVisibility(View.VISIBLE);
            this.rightArrow.setImageResource(AppResources.ResourceIds.DrawableRes.pk_result_lose);
            this.rightArrow.setVisibility(View.VISIBLE);
        } else {
            this.leftArrow.setImageResource(AppResources.ResourceIds.DrawableRes.pk_result_lose);
            this.leftArrow.setVisibility(View.VISIBLE);
            this.rightArrow.setImageResource(AppResources.ResourceIds.DrawableRes.pk_result_win);
            this.rightArrow.setVisibility(View.VISIBLE);
        }
    }

    private void layoutIcons(final boolean isPkResult, final boolean captainVsCaptain) {
        // Builds the starting pose that startSettleAnimation later animates back to scale 1 and
        // translation 0. Both panels are scaled by 1.7777778 and pulled toward the centre by
        // quarterWidth minus iconOffsetX, with the right panel mirrored.
        this.leftPanel.setScaleX(1.7777778f);
        this.leftPanel.setScaleY(1.7777778f);
        this.leftPanel.setTranslationX(this.quarterWidth - this.iconOffsetX);
        this.rightPanel.setScaleX(1.7777778f);
        this.rightPanel.setScaleY(1.7777778f);
        this.rightPanel.setTranslationX(-(this.quarterWidth - this.iconOffsetX));
        // The vertical shift needs a measured root. With a height of 810 at density 2 it is -405 +
        // 80 + 47 = -278. An unmeasured root leaves translationY at the 0 that cancelAnimations
        // set.
        if (this.view.getHeight() > 0) {
            this.leftPanel.setTranslationY((float) (-this.view.getHeight() / 2 + this.iconOffsetY + this.iconMarginTop));
            this.rightPanel.setTranslationY((float) (-this.view.getHeight() / 2 + this.iconOffsetY + this.iconMarginTop));
        }
        // The rotating image moves a quarter screen left when isPkResult is true and a quarter
        // right otherwise, matching the side whose arrow gets the win image.
        if (isPkResult) {
            this.rotateImage.setTranslationX((float) (-this.quarterWidth));
            this.rotateImage.setVisibility(View.VISIBLE);
        } else {
            this.rotateImage.setTranslationX((float) (this.quarterWidth));
            this.rotateImage.setVisibility(View.VISIBLE);
        }
        // In the draw case the image is hidden after being made visible. Its animators still run
        // in startRotateAnimation, but nothing is drawn.
        if (captainVsCaptain) {
            this.rotateImage.setVisibility(View.GONE);
        }
        this.applyArrowState(isPkResult, captainVsCaptain);
    }


    /**
     * All five animators play together, so the set ends with the longest one, the 2400 ms
     * rotation. The image fades in over 0 to 300 ms and fades out over 1800 to 2100 ms (start
     * delay 6 x 300); both panels fade in over the first 300 ms.
     */
    private void startRotateAnimation() {
        // Animator : ROTATE
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.rotateImage, "rotation", new float[]{0.0f, 360.0f});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(2400L);

        // Animator: ALPHA_ENTER
        final int ANIM_ALPHA_DURATION = 300;
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(this.rotateImage, "alpha", new float[]{0.0f, 1.0f});
        objectAnimator2.setDuration((long) ANIM_ALPHA_DURATION);
        objectAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());

        // Animator: ALPHA_EXIT
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(this.rotateImage, "alpha", new float[]{1.0f, 0.0f});
        objectAnimator3.setDuration((long) ANIM_ALPHA_DURATION);
        objectAnimator3.setStartDelay((long) (ANIM_ALPHA_DURATION * 6));
        objectAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());

        final ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(this.leftPanel, "alpha", new float[]{0.0f, 1.0f});
        objectAnimator4.setDuration((long) ANIM_ALPHA_DURATION);
        objectAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());

        final ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(this.rightPanel, "alpha", new float[]{0.0f, 1.0f});
        objectAnimator5.setDuration((long) ANIM_ALPHA_DURATION);
        objectAnimator5.setInterpolator(new AccelerateDecelerateInterpolator());

        this.showAnimator = new AnimatorSet();
        // On a normal end the rotating image is hidden and the settle phase starts.
        // cancelAnimations removes this listener before calling end, so an interrupted run does
        // not chain into the settle phase.
        this.showAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(final Animator animator) {
                super.onAnimationCancel(animator);
                if (PkIconAnimDelegate.this.dismissed && PkIconAnimDelegate.this.isActivityUnavailable()) {
                    return;
                }
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                if (PkIconAnimDelegate.this.dismissed && PkIconAnimDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (PkIconAnimDelegate.this.rotateImage != null) {
                    PkIconAnimDelegate.this.rotateImage.setVisibility(View.GONE);
                }
                PkIconAnimDelegate.this.startSettleAnimation();
            }
        });
        this.showAnimator.playTogether(objectAnimator2, objectAnimator3, objectAnimator4, objectAnimator5, objectAnimator);
        this.showAnimator.start();
    }

    /**
     * Animates both panels from the scale and translation they hold at this moment back to scale 1
     * and translation 0. It runs for 600 ms after a 300 ms delay, so the full sequence lasts about
     * 3300 ms from showPkResult.
     */
    private void startSettleAnimation() {
        this.settleAnimator = new AnimatorSet();
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.leftPanel, "scaleX", new float[]{this.leftPanel.getScaleX(), 1.0f});
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.leftPanel, "scaleY", new float[]{this.leftPanel.getScaleY(), 1.0f});
        final ObjectAnimator translationX = ObjectAnimator.ofFloat(this.leftPanel, "translationX", new float[]{this.leftPanel.getTranslationX(), 0.0f});
        final ObjectAnimator translationY = ObjectAnimator.ofFloat(this.leftPanel, "translationY", new float[]{this.leftPanel.getTranslationY(), 0.0f});
        final ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(this.rightPanel, "scaleX", new float[]{this.rightPanel.getScaleX(), 1.0f});
        final ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(this.rightPanel, "scaleY", new float[]{this.rightPanel.getScaleY(), 1.0f});
        final ObjectAnimator translationX2 = ObjectAnimator.ofFloat(this.rightPanel, "translationX", new float[]{this.rightPanel.getTranslationX(), 0.0f});
        final ObjectAnimator translationY2 = ObjectAnimator.ofFloat(this.rightPanel, "translationY", new float[]{this.rightPanel.getTranslationY(), 0.0f});
        this.settleAnimator.play(scaleX).with(scaleY).with(scaleX2).with(scaleY2).with(translationX).with(translationY).with(translationX2).with(translationY2);
        this.settleAnimator.setDuration(600L);
        this.settleAnimator.setStartDelay(300L);
        this.settleAnimator.start();
    }


    private void cancelAnimations() {
        // Returns without changing any state when view is unbound or the activity is unavailable.
        if (this.view == null || this.isActivityUnavailable()) {
            return;
        }
        this.dismissed = true;
        // end() jumps a running animator to its final values. The panels are then reset by hand
        // below, so they end at scale 1 and translation 0 whichever phase was active.
        if (this.showAnimator != null && this.showAnimator.isRunning()) {
            this.showAnimator.removeAllListeners();
            this.showAnimator.end();
            this.showAnimator = null;
        }
        // isStarted also holds during the 300 ms start delay, when isRunning is still false.
        if (this.settleAnimator != null && this.settleAnimator.isStarted()) {
            this.settleAnimator.end();
            this.settleAnimator = null;
        }
        this.rotateImage.setVisibility(View.GONE);
        this.leftPanel.setScaleX(1.0f);
        this.leftPanel.setScaleY(1.0f);
        this.leftPanel.setTranslationX(0.0f);
        this.leftPanel.setTranslationY(0.0f);
        this.rightPanel.setScaleX(1.0f);
        this.rightPanel.setScaleY(1.0f);
        this.rightPanel.setTranslationX(0.0f);
        this.rightPanel.setTranslationY(0.0f);
    }


    public void hideAll() {
        // Stops the animators through cancelAnimations, then hides the panels and the rotating
        // image. A later showPkResult makes them visible again through layoutIcons and
        // applyArrowState.
        if (this.view != null) {
            if (!this.isActivityUnavailable()) {
                this.cancelAnimations();
                this.rotateImage.setVisibility(View.GONE);
                this.leftPanel.setVisibility(View.GONE);
                this.rightPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {

    }


    public void onEventMainThread(final LayoutEvent layoutEvent) {
        // Resizes the container on each layout event while the activity is available.
        if (this.isActivityUnavailable()) {
            return;
        }
        updateHeight();
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void onShowStateChanged(boolean isShow, int statusType) {

    }
}
