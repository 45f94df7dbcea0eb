/*
 * Shows the result of an art PK over the live video: win, lose or draw badges on a left and a
 * right panel, an optional streak count, and a spinner behind the winner's side. When the PK is
 * linked, it shows a one-shot end animation on the winner's side instead. Results arrive either
 * animated through onArtPkResult, or static through setRoomMode and updateState, which rebuild
 * them from the cached PK info; hide clears everything. bindView must run first, because the
 * display paths use the views that findViews fills. The show animator, the restore animator, the
 * stopped2 flag and the main-thread handler are shared, so hide and cancelAnimations can stop
 * whatever is in flight, and adjustLayout resizes the root whenever the layout, the gift store or
 * the video layout changes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaAnimationListener;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkResultView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract.ArtPkView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;

public class ArtPkResultDelegate extends ResettableMediaDelegate implements ArtPkView, ArtPkResultView {
    /**
     * Last mode passed to setRoomMode; onPkInfoVisibilityChanged only changes visibility while
     * this is PK.
     */
    protected LiveRoomMode mode;
    /**
     * View whose height and screen position bound the result view's height in adjustLayout.
     */
    private View anchorView;
    private ImageView spinner;
    private View rightPanel;
    private ImageView rightBadge;
    private TextView rightStreakText;
    private View leftPanel;
    private ImageView leftBadge;
    private TextView leftStreakText;
    private FASVGAImageView leftSvgaView;
    private FASVGAImageView rightSvgaView;
    /**
     * Fallback height, three quarters of the screen width (a 1080 px wide screen gives 810), used
     * in mobile live or when the anchor fills the screen.
     */
    private int contentHeight;
    private boolean pkHidden;
    /**
     * Refreshed on every adjustLayout call, so a changed screen height is picked up.
     */
    private int screenHeight;
    /**
     * Main-looper handler used only for the auto-hide timer; showResult and hide both clear all of
     * its messages with a null token.
     */
    private Handler handler;
    /**
     * Set by cancelAnimations and cleared only when onArtPkResult starts a new show, so a show
     * animation that was ended early does not go on to the restore step.
     */
    private boolean stopped2;
    /**
     * Selects MobileLiveStaticCache instead of LiveRoomInOneStaticCache for the PK info and the
     * master role; it is also passed to the helper checks.
     */
    private boolean mobileLive;
    /**
     * Kept so that cancelAnimations can end a running show or restore sequence.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet resetAnimator;

    /**
     * Pixel sizes computed once in the constructor; resetLayout combines them into the panels'
     * starting offsets.
     */
    private int quarterScreenWidth;
    private int dp32_5;
    private int dp25;
    private int dp75;
    private int dp45;
    private int dp23_5;
    private int dp115_5;

    public ArtPkResultDelegate(Activity activity, View anchor, LiveRoomHost host) {
        this(activity, anchor, host, false);
    }

    /**
     * The screen-derived sizes are fixed here, so contentHeight and the offsets reflect the screen
     * width at construction time.
     */
    public ArtPkResultDelegate(Activity activity, View anchor, LiveRoomHost host, boolean mobileLive) {
        super(activity, host);
        handler = new Handler(Looper.getMainLooper());
        stopped2 = false;
        contentHeight = 0;
        pkHidden = false;
        quarterScreenWidth = DisplayUtils.getScreenWidth(getActivity7()) / 4;
        dp32_5 = DisplayUtils.dip2px(getActivity7(), 32.5f);
        dp25 = DisplayUtils.dip2px(getActivity7(), 25);
        dp75 = DisplayUtils.dip2px(getActivity7(), 75);
        dp45 = DisplayUtils.dip2px(getActivity7(), 45);
        dp23_5 = DisplayUtils.dip2px(getActivity7(), 23.5f);
        dp115_5 = DisplayUtils.dip2px(getActivity7(), 115.5f);

        anchorView = anchor;
        this.mobileLive = mobileLive;
        contentHeight = DisplayUtils.getScreenWidth(activity) * 3 / 4;
        screenHeight = DisplayUtils.getScreenHeight(activity);
    }

    @Override
    public void bindView(View view) {
        if (view instanceof ViewStub) {
            this.view = ((ViewStub) view).inflate();
        } else {
            this.view = view;
        }
        findViews();
    }

    @Override
    public void destroy() {
        super.destroy();
        hide();
    }

    @Override
    public void setRoomMode(LiveRoomMode mode) {
        this.mode = mode;
        if (mode != LiveRoomMode.PK || MobileLiveStaticCache.isShareEnabled() || LiveRoomInOneStaticCache.getHttpDnsPaths()) {
            hide();
        }else {
            ArtPkInfo pk;
            if(mobileLive){
                pk = MobileLiveStaticCache.getArtPk();
            }else {
                pk = LiveRoomInOneStaticCache.getArtPkInfo();
            }
            if (pk == null) return;
            if (!ArtPkHelper.isArtPkResultEnabled(mobileLive)) return;
            if (TextUtils.equals(pk.stage, "choose") || TextUtils.equals(pk.stage, "punish")) {
                //玩点/惩罚阶段
                if (!pk.isValidResult()) {
                    return;
                }
                // isWin depends on the role: it is true for result 101 when this side is the
                // master and for 102 otherwise. Result 103 is a draw, and updateBadges tests
                // isDraw before isWin, so a draw wins over the isWin value.
                boolean isWin;
                if(mobileLive){
                    isWin = MobileLiveStaticCache.isPkMaster() ? pk.result == 101 : pk.result == 102;
                }else {
                    isWin = LiveRoomInOneStaticCache.isArtPkMaster() ? pk.result == 101 : pk.result == 102;
                }
                boolean isDraw = pk.result == 103;
                // Passing a streak of 0 means the restored badges never show a streak text.
                updateState(isWin, isDraw, 0);
            } else {
                hide();
            }
        }
    }

    @Override
    public void onDestroy2() {
        hide();
    }

    private void findViews() {
        if (view == null) {
            return;
        }
        spinner = view.findViewById(ResourceIds.IdRes.artPkResultSpinner);
        rightPanel = view.findViewById(ResourceIds.IdRes.artPkResultRightPanel);
        rightBadge = view.findViewById(ResourceIds.IdRes.artPkResultRightBadge);
        rightStreakText = view.findViewById(ResourceIds.IdRes.artPkResultRightStreak);
        leftPanel = view.findViewById(ResourceIds.IdRes.artPkResultLeftPanel);
        leftBadge = view.findViewById(ResourceIds.IdRes.artPkResultLeftBadge);
        leftStreakText = view.findViewById(ResourceIds.IdRes.artPkResultLeftStreak);
        leftSvgaView = view.findViewById(ResourceIds.IdRes.artPkResultLeftSvga);
        rightSvgaView = view.findViewById(ResourceIds.IdRes.artPkResultRightSvga);
        adjustLayout();
    }

    @Override
    public void onArtPkResult(boolean isWin, boolean isDraw, int streak) {
        if (view == null || MobileLiveStaticCache.isShareEnabled() || LiveRoomInOneStaticCache.getHttpDnsPaths()) {
            return;
        }
        if (!ArtPkHelper.isArtPkResultEnabled(mobileLive)) return;
        if (LiveRoomStateHelper.isArtPkLinked(mobileLive)) {
            if (FAConstant.isPkLinkEndAnimEnabled()) {
                showResult(isWin, isDraw, true);
            }
            return;
        }
        stopped2 = false;
        resetLayout(isWin, isDraw, streak);
        startShowAnimation();
    }

    /**
     * Only a non-draw result shows anything: a win uses the left end view, a loss the right one,
     * and the other view is hidden. With anim the downloaded SVGA is played, and any exception
     * falls back to the static skin drawable; without anim the static drawable is set directly. A
     * draw starts no auto-hide timer.
     */
    private void showResult(boolean isWin, boolean isDraw, final boolean anim) {
        if (!isDraw) {
            if (isWin) {
                leftSvgaView.setVisibility(View.VISIBLE);
                rightSvgaView.setVisibility(View.GONE);
                if (anim) {
                    try {
                        leftSvgaView.setImageDrawable(null);
                        playEndSvga(leftSvgaView);
                    } catch (Exception e) {
                        leftSvgaView.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
                    }
                } else {
                    leftSvgaView.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
                }
            } else {
                rightSvgaView.setVisibility(View.VISIBLE);
                leftSvgaView.setVisibility(View.GONE);
                if(anim) {
                    try {
                        rightSvgaView.setImageDrawable(null);
                        playEndSvga(rightSvgaView);
                    } catch (Exception e) {
                        rightSvgaView.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
                    }
                }else {
                    rightSvgaView.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
                }
            }
            // Auto-hide after 2.5 s. Any pending timer is removed first, so a newer result
            // cannot be hidden by an older timer.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, 2500);
        }
    }

    /**
     * Plays the downloaded end animation once when the download manager has a resource for this id
     * and its item carries an SVGA model. Otherwise, or when playback reports an error, the static
     * skin drawable is shown.
     */
    private void playEndSvga(final FASVGAImageView svga) {
        if (!AnimationDownloadManager.getInstance().hasResourceOfKind(10000082, false)) {
            svga.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
            return;
        }
        AnimationDownloadItem item = AnimationDownloadManager.getInstance().getDownloadItem(10000082);
        if (item != null && item.svgaConfigModel != null) {
            svga.setCallback(new SvgaAnimationListener() {
                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(Throwable e) {
                    svga.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
                }
            });
            svga.setLoopCount(1);
            svga.playModel(item.svgaConfigModel);
        } else {
            svga.setImageDrawable(SkinResourceManager.getInstance(getContext2()).getDrawable("fa_art_link_end_anim"));
        }
    }

    /**
     * Opening or closing the gift store changes the free height, so the layout is calculated
     * again.
     */
    public void onEventMainThread(GiftStoreDialogStatusEvent statusEvent) {
        if (isActivityUnavailable() || statusEvent == null) {
            return;
        }
        adjustLayout();
    }

    /**
     * The height is contentHeight when the anchor fills the screen or in mobile live, and the
     * anchor height otherwise. While a gift store is open, the space above it (screenHeight minus
     * the store height minus top) caps that height when it is positive and smaller. For example,
     * screen 2340, store 900 and top 800 give 640, which replaces 810; a result of zero or less is
     * ignored.
     */
    private void adjustLayout() {
        if (anchorView == null || view == null) {
            return;
        }
        screenHeight = DisplayUtils.getScreenHeight(activity);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int anchorHeight = anchorView.getHeight();
        int height = anchorHeight == screenHeight || mobileLive ? contentHeight : anchorHeight;
        int gsH = mobileLive ? 0 : LiveRoomInOneStaticCache.getGiftStoreHeight();
        if (gsH > 0) {
            int[] loc = new int[2];
            anchorView.getLocationOnScreen(loc);
            int top = loc[1];
            // Before the anchor is laid out, its location or height can be zero, so a cached top
            // is used instead: the mic area plus 10 dp in mobile live, and the video top
            // otherwise.
            if (loc[1] <= 0 || anchorView.getHeight() <= 0) {
                if(mobileLive){
                    top = MobileLiveStaticCache.getMicDimension() + DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f);
                }else {
                    top = LiveRoomInOneStaticCache.getVideoTop();
                }
            }
            int hideh = screenHeight - gsH - top;
            if (hideh > 0 && hideh < height) {
                height = hideh;
            }
        }
        lp.height = height;
        if (spinner != null) {
            ViewGroup.MarginLayoutParams slp = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
            // The spinner's top margin is 0 while the room cache reports a gift store height and
            // 20 dp otherwise; this reads the room cache even in mobile live.
            if (LiveRoomInOneStaticCache.getGiftStoreHeight() > 0) {
                slp.topMargin = 0;
            } else {
                slp.topMargin = DisplayUtils.dip2px(activity, 20);
            }
        }
        view.requestLayout();
    }

    /**
     * Static display with no animation, used when restoring from the cache. In a linked PK only
     * the end image is set, without playing the SVGA; otherwise the spinner is hidden and the
     * badges are set.
     */
    public void updateState(boolean isWin, boolean isDraw, int streak) {
        if (view == null) return;
        if (LiveRoomStateHelper.isArtPkLinked(mobileLive)) {
            if (FAConstant.isPkLinkEndAnimEnabled()) {
                showResult(isWin, isDraw, false);
            }
            return;
        }
        spinner.setVisibility(View.GONE);
        updateBadges(isWin, isDraw, streak);
    }


    /**
     * A win puts the win badge on the left and the lose badge on the right, and a loss does the
     * reverse; a draw sets the draw badge on both sides with no streak text. The streak text
     * appears only beside the win badge and only when the streak is above 1: 3 shows "3" plus a
     * fixed suffix, while 1 shows nothing.
     */
    private void updateBadges(boolean isWin, boolean isDraw, int streak) {
        // While PK info is hidden and the stage-result flag is off, the punish stage leaves the
        // view INVISIBLE, so it still takes up its space.
        if (LiveRoomStateHelper.isArtPkInfoHidden(mobileLive) && !FAConstant.isPkLinkStageResultEnabled() && isPunishStage()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        rightPanel.setVisibility(View.VISIBLE);
        leftPanel.setVisibility(View.VISIBLE);
        if (isDraw) {
            rightBadge.setImageResource(ResourceIds.DrawableRes.artPkDrawBadge);
            rightBadge.setVisibility(View.VISIBLE);
            leftBadge.setImageResource(ResourceIds.DrawableRes.artPkDrawBadge);
            leftBadge.setVisibility(View.VISIBLE);
            rightStreakText.setVisibility(View.GONE);
            leftStreakText.setVisibility(View.GONE);
        } else if (!isWin) {
            rightBadge.setImageResource(ResourceIds.DrawableRes.artPkWinBadge);
            rightBadge.setVisibility(View.VISIBLE);
            if (streak > 1) {
                rightStreakText.setVisibility(View.VISIBLE);
                rightStreakText.setText(streak + "连胜");
            } else {
                rightStreakText.setVisibility(View.GONE);
            }
            leftBadge.setImageResource(ResourceIds.DrawableRes.artPkLoseBadge);
            leftBadge.setVisibility(View.VISIBLE);
            leftStreakText.setVisibility(View.GONE);
        } else {
            rightBadge.setImageResource(ResourceIds.DrawableRes.artPkLoseBadge);
            rightBadge.setVisibility(View.VISIBLE);
            rightStreakText.setVisibility(View.GONE);
            leftBadge.setImageResource(ResourceIds.DrawableRes.artPkWinBadge);
            leftBadge.setVisibility(View.VISIBLE);
            if (streak > 1) {
                leftStreakText.setVisibility(View.VISIBLE);
                leftStreakText.setText(streak + "连胜");
            } else {
                leftStreakText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Start pose for the show animation. Both panels are enlarged about 1.78 times, pushed outward
     * by a quarter of the screen width less 32.5 dp, and moved up by 47 dp (45 + 23.5 − 115.5); on
     * a 1080 px screen the outward shift is 270 px less 32.5 dp. The spinner sits a quarter width
     * toward the winner's side and is hidden for a draw.
     */
    private void resetLayout(boolean isWin, boolean isDraw, int streak) {
        rightPanel.setScaleX(1.7777778f);
        rightPanel.setScaleY(1.7777778f);
        rightPanel.setTranslationX(quarterScreenWidth - dp32_5);
        rightPanel.setTranslationY(dp45 + dp23_5 - dp115_5);
        leftPanel.setScaleX(1.7777778f);
        leftPanel.setScaleY(1.7777778f);
        leftPanel.setTranslationX(-(quarterScreenWidth - dp32_5));
        leftPanel.setTranslationY(dp45 + dp23_5 - dp115_5);
        if (isWin) {
            spinner.setTranslationX(-quarterScreenWidth);
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setTranslationX(quarterScreenWidth);
            spinner.setVisibility(View.VISIBLE);
        }
        if (isDraw) {
            spinner.setVisibility(View.GONE);
        }
        updateBadges(isWin, isDraw, streak);
    }

    /**
     * All five animators start together. The spinner turns once over 2400 ms, fades in over 300 ms
     * and fades out from 1800 to 2100 ms, while both panels fade in over 300 ms. The set ends with
     * the rotation at 2400 ms, and its end listener then hides the spinner and starts the restore.
     */
    private void startShowAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(spinner, "rotation", 0, 360);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(800 * 3);
        ObjectAnimator animatora1 = ObjectAnimator.ofFloat(spinner, "alpha", 0.0f, 1.0f);
        animatora1.setDuration(300);
        animatora1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animatora2 = ObjectAnimator.ofFloat(spinner, "alpha", 1.0f, 0.0f);
        animatora2.setDuration(300);
        animatora2.setStartDelay(1800);
        animatora2.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rightPanel, "alpha", 0.0f, 1.0f);
        animator3.setDuration(300);
        animator3.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(leftPanel, "alpha", 0.0f, 1.0f);
        animator4.setDuration(300);
        animator4.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator = new AnimatorSet();
        showAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (stopped2 && isActivityUnavailable()) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // end() called from cancelAnimations also reaches this listener. The restore is
                // skipped when the animation was stopped.
                if (stopped2) return;
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
                ArtPkResultDelegate.this.startRestoreAnimation();
            }
        });
        showAnimator.playTogether(animatora1, animatora2, animator3, animator4, animator1);
        showAnimator.start();
    }

    /**
     * Animates both panels from their current scale and offsets back to scale 1 and zero offset,
     * over 600 ms after a 300 ms delay. In an uninterrupted show the panels therefore settle about
     * 3300 ms after it began.
     */
    private void startRestoreAnimation() {
        resetAnimator = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rightPanel, "scaleX", rightPanel.getScaleX(), 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rightPanel, "scaleY", rightPanel.getScaleY(), 1.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rightPanel, "translationX", rightPanel.getTranslationX(), 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(rightPanel, "translationY", rightPanel.getTranslationY(), 0);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(leftPanel, "scaleX", leftPanel.getScaleX(), 1.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(leftPanel, "scaleY", leftPanel.getScaleY(), 1.0f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(leftPanel, "translationX", leftPanel.getTranslationX(), 0);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(leftPanel, "translationY", leftPanel.getTranslationY(), 0);
        resetAnimator.play(animator1).with(animator2).with(animator5).with(animator6).with(animator3).with(animator4)
                .with(animator7).with(animator8);
        resetAnimator.setDuration(600);
        resetAnimator.setStartDelay(300);
        resetAnimator.start();
    }

    /**
     * Ends any running animator and snaps the spinner and panels to their rest state, so a later
     * static update starts from identity transforms. It does nothing when the view is unbound or
     * the activity is unavailable, and stopped2 is then left unchanged.
     */
    private void cancelAnimations() {
        if (view == null || isActivityUnavailable()) return;
        stopped2 = true;
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
            showAnimator = null;
        }

        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.end();
            resetAnimator = null;
        }
        spinner.setVisibility(View.GONE);
        rightPanel.setScaleX(1.0f);
        rightPanel.setScaleY(1.0f);
        rightPanel.setTranslationX(0);
        rightPanel.setTranslationY(0);
        leftPanel.setScaleX(1.0f);
        leftPanel.setScaleY(1.0f);
        leftPanel.setTranslationX(0);
        leftPanel.setTranslationY(0);
    }

    /**
     * Stops the animations, hides the spinner and both panels, and removes any pending auto-hide
     * so it cannot fire later.
     */
    protected void hide() {
        if (view == null || isActivityUnavailable()) {
            return;
        }
        cancelAnimations();
        spinner.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        // Only an end animation view that is currently visible is stopped and hidden.
        if (leftSvgaView.getVisibility() == View.VISIBLE) {
            leftSvgaView.stopAnimation(true);
            leftSvgaView.setVisibility(View.GONE);
        }
        if (rightSvgaView.getVisibility() == View.VISIBLE) {
            rightSvgaView.stopAnimation(true);
            rightSvgaView.setVisibility(View.GONE);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Any layout change of the room runs adjustLayout again.
     */
    public void onEventMainThread(LayoutEvent event) {
        if(isActivityUnavailable()) return;
        adjustLayout();
    }

    @Override
    public void onPkInfoVisibilityChanged(boolean isShow, int pkType) {
        if (isShow) {
            pkHidden = true;
            if (mode == LiveRoomMode.PK) {
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            pkHidden = false;
            if (mode == LiveRoomMode.PK) {
                if (view != null) {
                    if (!ArtPkHelper.isArtPkResultEnabled(mobileLive)) return;
                    if (LiveRoomStateHelper.isArtPkInfoHidden(mobileLive) && !FAConstant.isPkLinkStageResultEnabled() && isPunishStage()) {
                        return;
                    }
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStateChanged(boolean mic) {
        super.onStateChanged(mic);
        if (!ArtPkHelper.isArtPkStateEnabled(mobileLive)) return;
        if (!mic) {
            setRoomMode(LiveRoomInOneStaticCache.getLiveRoomMode());
        } else {
            hide();
        }
    }

    @Override
    public void onPkPaused() {
        if (LiveRoomStateHelper.isArtPkInfoHidden(mobileLive) && !FAConstant.isPkLinkStageResultEnabled()) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stage from the cache that matches mobileLive; missing info counts as not being in
     * the punish stage.
     */
    private boolean isPunishStage() {
        ArtPkInfo artPk;
        if(mobileLive){
            artPk = MobileLiveStaticCache.getArtPk();
        }else {
            artPk = LiveRoomInOneStaticCache.getArtPkInfo();
        }
        return artPk != null && artPk.stage != null && TextUtils.equals(artPk.stage, "punish");
    }

    @Override
    public Delegate asDelegate() {
        return getDelegate();
    }

    @Override
    public void showResult(boolean isWin, boolean isDraw, int streak) {
        onArtPkResult(isWin, isDraw, streak);
    }

    @Override
    public void hideResult() {
        hide();
    }

    /** The result sits over the video, so a change of the video layout places it again. */
    @Override
    public void updateLayout(boolean isMultiScreen, int offset) {
        adjustLayout();
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }
}
