/*
 * Resizes the host's own camera and the opposing host's video during a PK so that the side with
 * more votes takes more of the screen, with a lighting effect and a countdown on top.
 * onBloodBarShowed loads the starting votes, enlarges the host layout, scales the camera back down
 * through BapingListener, and schedules a delayed entry. onTick then switches the "baping" mode on
 * or off from ArtPkBapingHelper.isBapingTime and from whether the loading view is visible. Vote
 * changes go to animateVoteChange, which starts SwayTwoLayoutAnimHolder; its onUpdate callback
 * writes sizes and translations to the guest layout, the guest SurfaceView, the lighting view and
 * the camera scale. The fields inBapingScreen, inFinalMoment and cameraOffset are shared across
 * these paths, and resetAllState clears them on blood-bar hide, view reset and destroy. bindView
 * must run first, because every other path uses the views and helpers it creates.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.ArtPkListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.PkBapingCountDownDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkBapingStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkBapingHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.SwayTwoLayoutAnimHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.event.PkGuestViewReadyEvent;

/**
 * PK爆屏：根据双方票数调整主播与对方主播画面的尺寸
 */
public class StarPkBapingDelegate extends ResettableMediaDelegate implements ArtPkListener {
    /**
     * Receives the camera scale and the translation fraction, plus the fullscreen toggle, so the
     * camera rendering follows the layout changes made here.
     */
    private BapingListener listener;

    /**
     * Fallback video-area height used while videoArea is still unmeasured; it is fixed at
     * construction, e.g. a 1080 px wide screen gives 1080 * 3 / 4 = 810.
     */
    private final int defaultHeight;
    /**
     * Camera offset summed from every sway update; only its absolute value enters the translation,
     * and resetGuestLayout and exitBapingScreen set it back to 0.
     */
    private float cameraOffset;

    private PkBapingCountDownDelegate pkDelegate;

    private FrameLayout videoArea;
    private GLSurfaceView hostPlayerView;
    private ViewGroup guestLayout;
    private View hostLayout, loadingView;
    private SurfaceView guestView;
    private ImageView lightingView;
    private SwayTwoLayoutAnimHolder swayAnimHolder;
    private AnimationDrawable lightingAnim;

    /**
     * Left is always this host's side: initVotes puts masterVotes on the left when isMaster == 1
     * and competitorVotes there otherwise.
     */
    private long leftVotes, rightVotes;
    /**
     * inBapingScreen is true while onTick is inside the baping window with the camera showing;
     * inFinalMoment freezes further vote animation once the last second has been forced to a tie.
     */
    private boolean inBapingScreen, inFinalMoment;
    /**
     * Pending delayed entry posted by showBapingScreen; the field is compared inside run so that a
     * replaced or cleared task does nothing.
     */
    private Runnable enterBapingTask;

    public StarPkBapingDelegate(Activity activity, LiveRoomHost host, BapingListener listener) {
        super(activity, host);
        this.listener = listener;
        // Integer math, so the value is truncated, e.g. a width of 1081 gives 3243 / 4 = 810.
        defaultHeight = DisplayUtils.getScreenWidth((Context) this.activity) * 3 / 4;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        videoArea = (FrameLayout) view.findViewById(R.id.fx_pk_video_area);
        // The countdown delegate is tied to videoArea here, so onTick, the reset methods and
        // destroy all depend on bindView having run.
        pkDelegate = new PkBapingCountDownDelegate(getActivity7(), media, videoArea, true);
        pkDelegate.bindView(view);

        hostLayout = view.findViewById(R.id.fx_star_art_pk_host_layout);
        hostPlayerView = (GLSurfaceView) view.findViewById(R.id.fx_host_player_view);
        loadingView = view.findViewById(R.id.fx_start_pk_host_loading);

        guestLayout = (ViewGroup) view.findViewById(R.id.fx_star_art_pk_guest_layout);
        lightingView = (ImageView) view.findViewById(R.id.fx_star_art_pk_lighting_iv);
        swayAnimHolder = new SwayTwoLayoutAnimHolder(new SwayTwoLayoutAnimHolder.OnUpdateListener() {
            @Override
            public void onUpdate(int hostWidth, int lightingOffset, int guestContainerWidth, int guestContainerHeight, float cameraOffsetDelta, float guestLayoutTranslation, float lightingTranslation) {
                // The guest SurfaceView is added to videoArea later, so it is looked up lazily; if
                // it is still missing, the whole frame is skipped, including the camera update.
                if (guestView == null) {
                    guestView = (SurfaceView) videoArea.findViewById(R.id.fa_pk_guest_view_id);
                    if (guestView == null) {
                        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onUpdate: pk对方主播播放器视图未初始化");
                        return;
                    }
                }

                // Camera scale is hostWidth / containerWidth, and translation is (containerWidth -
                // hostWidth + |cameraOffset|) / containerWidth; e.g. container 664, hostWidth 540,
                // offset -20 gives a scale of about 0.813 and a translation of (124 + 20) / 664 ≈
                // 0.217. The update is skipped before hostLayout has been measured.
                int containerWidth = hostLayout.getMeasuredWidth();
                if (containerWidth > 0) {
                    float cameraScale = (hostWidth * 1.0f) / containerWidth;
                    cameraOffset += cameraOffsetDelta;
                    float cameraTranslation = ((containerWidth - hostWidth + Math.abs(cameraOffset)) * 1.0f) / containerWidth;
                    listener.applyScale(cameraScale, cameraTranslation);
                }

                // Sizes are applied as absolute values, but the translation is added to the
                // current one, so each update carries a delta rather than a position.
                ViewGroup.LayoutParams linearParams = guestLayout.getLayoutParams();
                if (linearParams != null) {
                    linearParams.width = guestContainerWidth;
                    linearParams.height = guestContainerHeight;
                    guestLayout.setLayoutParams(linearParams);
                    guestLayout.setTranslationX(guestLayout.getTranslationX() + guestLayoutTranslation);
                }

                ViewGroup.LayoutParams frameParams = guestView.getLayoutParams();
                if (frameParams != null) {
                    frameParams.width = guestContainerWidth;
                    frameParams.height = guestContainerHeight;
                    guestView.setLayoutParams(frameParams);
                }

                // The lighting translation also builds up from deltas; resetGuestLayout and
                // exitBapingScreen set it back to 0.
                lightingView.setTranslationX(lightingView.getTranslationX() + lightingTranslation);
            }
        });
    }

    /**
     * EventBus callback that refreshes the guest view once its player reports ready; before
     * bindView, videoArea is null and the event is ignored.
     */
    public void onEventMainThread(PkGuestViewReadyEvent event) {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onEventMainThread: pk对方主播播放器视图初始化成功");
        if (videoArea != null) {
            guestView = (SurfaceView) videoArea.findViewById(R.id.fa_pk_guest_view_id);
        }
    }

    /**
     * Votes are loaded before the delayed entry is scheduled, so the task animates the starting
     * counts unless onVoteChange replaces them first.
     */
    public void onBloodBarShowed() {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onBloodBarShowed: 血条显示");
        initVotes();

        adjustHostPlayerViewSize();

        showBapingScreen();
    }

    private void adjustHostPlayerViewSize() {
        // When baping is unsupported, the host layout keeps its size and no camera scaling or
        // fullscreen is applied.
        if (!ArtPkBapingHelper.isBapingSupported(true)) {
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: adjustHostPlayerViewSize: 不支持pk爆屏");
            return;
        }

        CameraSize cameraSize = getCameraSize();
        // The layout grows to the large size while the camera is shrunk back to the small width
        // inside it; with small 540 and large ≈ 664.6, scale = 540 / 664.6 ≈ 0.8125 and
        // translation = 124.6 / 664.6 ≈ 0.1875.
        ViewGroup.LayoutParams params = hostLayout.getLayoutParams();
        if (params != null) {
            params.width = (int) cameraSize.largeWidth;
            params.height = (int) cameraSize.largeHeight;
            hostLayout.setLayoutParams(params);

            float scale = cameraSize.smallWidth / cameraSize.largeWidth;
            float translation = (cameraSize.largeWidth - cameraSize.smallWidth) / cameraSize.largeWidth;
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: adjustHostPlayerViewSize: scale=" + scale + " ,translation=" + translation);
            listener.setFullscreen(true);
            listener.applyScale(scale, translation);
        }
    }

    /**
     * Restores the half-width host layout, an unscaled camera and non-fullscreen mode; unlike
     * adjustHostPlayerViewSize, it runs whether or not baping is supported.
     */
    private void resetHostPlayerViewSize() {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: resetHostPlayerViewSize: ");
        CameraSize cameraSize = getCameraSize();
        ViewGroup.LayoutParams params = hostLayout.getLayoutParams();
        if (params != null) {
            params.width = (int) cameraSize.smallWidth;
            params.height = (int) cameraSize.smallHeight;
            hostLayout.setLayoutParams(params);

            listener.setFullscreen(false);
            listener.applyScale(1f, 0);
        }
    }

    /**
     * Small size is half the width at full height; large width is a fixed larger fraction of the
     * width, and large height keeps the small aspect ratio. E.g. 1080x810 gives small 540x810,
     * ratio ≈ 0.667, large ≈ 664.6x996.9.
     */
    private CameraSize getCameraSize() {
        int width = videoArea.getMeasuredWidth();
        int height = videoArea.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            width = DisplayUtils.getScreenWidth((Context) getActivity7());
            height = defaultHeight;
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: getCameraSize: 使用默认宽高， width=" + width + " ,height=" + height);
        }
        CameraSize camera = new CameraSize();
        camera.smallWidth = 0.5f * width;
        float ratio = camera.smallWidth * 1.0f / height;
        camera.largeWidth = 0.61538464f * width;
        camera.smallHeight = height;
        camera.largeHeight = camera.largeWidth / ratio;
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: getCameraSize: cameraSize=" + camera.toString());
        return camera;
    }

    /**
     * Re-applies the small-inside-large camera scale without touching the layout, so the enlarged
     * host layout stays while the sway effect is undone.
     */
    private void resetCameraScale() {
        if (!ArtPkBapingHelper.isBapingSupported(true)) {
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: resetCameraScale: 不支持爆屏模式，不改变camera尺寸");
            return;
        }
        CameraSize cameraSize = getCameraSize();
        float scale = cameraSize.smallWidth / cameraSize.largeWidth;
        float translation = (cameraSize.largeWidth - cameraSize.smallWidth) / cameraSize.largeWidth;
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: resetCameraScale: scale=" + scale + " ,translation=" + translation);
        listener.applyScale(scale, translation);
    }

    /**
     * With no PK info, the previous counts are kept.
     */
    private void initVotes() {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(true);
        if (info == null) return;
        if (info.isMaster == 1) {
            leftVotes = info.masterVotes;
            rightVotes = info.competitorVotes;
        } else {
            leftVotes = info.competitorVotes;
            rightVotes = info.masterVotes;
        }
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: initVotes: pk初始票数：mLeftVotes=" + leftVotes + " ,mRightVotes=" + rightVotes);
    }

    /**
     * Entry is scheduled only while the PK is active, baping is supported and the stage is
     * "choose" or "punish"; without a bound view, nothing is posted.
     */
    private void showBapingScreen() {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(true);
        if (info == null) return;
        if (ArtPkBapingHelper.isPkActive(true) && ArtPkBapingHelper.isBapingSupported(true)) {
            if (info.stage.equals("choose") || info.stage.equals("punish")) {
                AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: showBapingScreen: 进入爆屏状态");
                if (view != null) {
                    enterBapingTask = new Runnable() {
                        @Override
                        public void run() {
                            // A later showBapingScreen replaces the field and resetAllState clears
                            // it, so an outdated post returns here.
                            if (enterBapingTask != this) {
                                return;
                            }
                            enterBapingTask = null;
                            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: showBapingScreen: 真正进入爆屏状态");
                            // animate=false sways the layouts to the current leader without
                            // starting the lighting animation.
                            animateVoteChange(leftVotes, rightVotes, true, false);
                        }
                    };
                    view.postDelayed(enterBapingTask, 2000L);//延迟2秒后进入爆屏
                }
            }
        }
    }

    /**
     * Hiding the blood bar also cancels any pending entry and restores the normal host size.
     */
    public void onBloodBarHided() {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onBloodBarHided: 血条消失");
        resetAllState();
    }

    @Override
    public void onTick(long leftMillis, long totalSeconds) {
        // Integer division truncates, e.g. 4500 ms gives 4 seconds.
        long secondsLeft = leftMillis / 1000L;
        boolean bapingTime = ArtPkBapingHelper.isBapingTime(true, secondsLeft);

        // While the loading view is showing, baping is held off, and an active baping is undone
        // through resetForBaping.
        boolean isNormalCamera = loadingView.getVisibility() == View.VISIBLE;//显示等待界面时不进入爆屏
        if (bapingTime) {
            if (isNormalCamera) {
                if (inBapingScreen) {
                    resetForBaping();
                }
                return;
            }
            // Runs once per window on the first tick: it clears the sway, starts the title
            // animation, animates the current votes (inBapingScreen is still false, so true is
            // passed explicitly) and broadcasts status 1.
            if (!inBapingScreen) {
                AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onTick: 开始进入爆屏");
                swayAnimHolder.reset();
                pkDelegate.startTitleAnim();
                updateVotes(leftVotes, rightVotes, true);
                EventBus2.getInstance().post(new PkBapingStatusEvent(1));
            }
            pkDelegate.updateCountDown(secondsLeft);

            // updateVotes runs before inFinalMoment is set, so this forced tie is still applied;
            // after that, animateVoteChange ignores every call until the flags are cleared.
            if (!ArtPkBapingHelper.isPkActive(true) && secondsLeft <= 1L) {//倒计时最后一秒时把票数视为持平，之后不再处理票数改变
                updateVotes(0L, 0L, true);
                inFinalMoment = true;
            }
            // Set after the entry block so the entry steps are not repeated on later ticks of the
            // same window.
            inBapingScreen = true;
        } else {
            // Leaving the window exits baping only if it was entered; the flags are cleared either
            // way.
            if (inBapingScreen) {//当爆屏模式结束时重置状态
                AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onTick: 结束爆屏");
                exitBapingScreen();
            }
            inBapingScreen = false;
            inFinalMoment = false;
        }
    }

    /**
     * Votes are always stored so a later entry uses the latest counts, but they are animated only
     * while inBapingScreen is true.
     */
    public void onVoteChange(long leftVotes, long rightVotes) {
        this.leftVotes = leftVotes;
        this.rightVotes = rightVotes;
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onVoteChange: pk票数发生改变: leftVotes=" + this.leftVotes + " ,rightVotes=" + this.rightVotes);

        updateVotes(this.leftVotes, this.rightVotes, inBapingScreen);
    }

    public void updateVotes(long leftVotes, long rightVotes, boolean bapingTime) {
        animateVoteChange(leftVotes, rightVotes, bapingTime, true);
    }

    /**
     * Both updateVotes and handleStageChange pass through here; outside baping time or in the
     * final moment, nothing changes.
     */
    public void animateVoteChange(long leftVotes, long rightVotes, boolean bapingTime, boolean animate) {
        if (!bapingTime) {
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: voteChange: 非爆屏阶段票数改变不做动画");
            return;
        }
        if (inFinalMoment) {
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: voteChange: 爆屏最后时刻不处理票数改变");
            return;
        }

        // Leader code passed to the sway holder: 2 when left is ahead, 1 when right is ahead, 0 on
        // a tie; e.g. 30 vs 10 gives 2.
        int result;
        if (leftVotes > rightVotes) {
            result = 2;
        } else if (leftVotes < rightVotes) {
            result = 1;
        } else {
            result = 0;
        }

        if (swayAnimHolder != null) {
            if (animate) {
                // The lighting drawable is created once and reused; it is stopped, not released,
                // on reset.
                if (lightingAnim == null) {
                    lightingAnim = ArtPkBapingHelper.createBapingAnimation(getContext2());
                    lightingView.setImageDrawable(lightingAnim);
                }
                lightingView.setVisibility(View.VISIBLE);
                lightingAnim.start();
            }
            // Sway bounds come from the current videoArea measurement, so they are zero if it has
            // not been laid out.
            swayAnimHolder.startSway(result, videoArea.getMeasuredWidth(), videoArea.getMeasuredHeight());
        }
    }

    /**
     * Exits baping when the stage no longer qualifies, then settles the final result only for a
     * new PK type while baping is supported and the PK is active.
     */
    public void handleStageChange(MobilePKActionMsg.Content message, long lastPkType, boolean isNewPkType) {
        if (message == null) return;

        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: pk状态发生改变，stage=" + message.stage);
        if (inBapingScreen && !ArtPkBapingHelper.isBapingStage(true)) {
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 退出爆屏");
            exitBapingScreen();
        }

        if (!ArtPkBapingHelper.isBapingSupported(true) || !ArtPkBapingHelper.isPkActive(true)
                || !isNewPkType) {
            return;
        }
        if (!message.isValidResult()) {
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 无效PK结果");
            return;
        }

        int votesResult;//0平局 1左赢 2右赢
        // The result code is read from this host's side: isPkMaster chooses whether 101 or 102
        // counts as a left win, and any other non-tie code falls to the right.
        if (message.result == 103) {//平局
            votesResult = 0;
        } else if (MobileLiveStaticCache.isPkMaster() ? message.result == 101 : message.result == 102) {//左边获胜
            votesResult = 1;
        } else {//右边获胜
            votesResult = 2;
        }
        if (votesResult == 0) {//平局
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 票数清算：平局");
            // Settlement passes symbolic counts (0,0), (1,0) or (0,1) with animate=false, so only
            // the sway moves; it still does nothing if inFinalMoment is set.
            animateVoteChange(0, 0, true, false);
        } else if (votesResult == 1) {//主播左边获胜
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 票数清算：左赢");
            // A win with equal master and competitor votes leaves the layout as it is.
            if (message.masterVotes != message.competitorVotes) {
                animateVoteChange(1, 0, true, false);
            } else {
                AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 票数清算：票数一样，不做爆屏");
            }
        } else {//主播右边获胜
            AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 票数清算：右赢");
            if (message.masterVotes != message.competitorVotes) {
                animateVoteChange(0, 1, true, false);
            } else {
                AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onStageChange: 票数清算：票数一样，不做爆屏");
            }
        }
    }

    @Override
    public void onDestroy2() {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onViewReset: ");
        resetAllState();
    }

    @Override
    public void destroy() {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: onDestroy: ");
        super.destroy();
        resetAllState();
        pkDelegate.destroy();
    }

    /**
     * Float sizes from getCameraSize; the layout code truncates them to int.
     */
    private class CameraSize {
        public float smallWidth;
        public float largeWidth;
        public float smallHeight;
        public float largeHeight;

        @Override
        public String toString() {
            return "CameraSize{" +
                    "smallWidth=" + smallWidth +
                    ", largeWidth=" + largeWidth +
                    ", smallHeight=" + smallHeight +
                    ", largeHeight=" + largeHeight +
                    '}';
        }
    }

    /**
     * Undoes the sway and guest layout but keeps the enlarged host layout, with the camera
     * rescaled to fit it.
     */
    private void resetForBaping() {
        resetBapingState();
        resetCameraScale();
    }

    /**
     * While the PK is still active, only the lighting and countdown animations stop and the
     * layouts stay where the sway left them, with status 0 broadcast; otherwise the full baping
     * reset plus camera rescale runs.
     */
    private void exitBapingScreen() {
        if (ArtPkBapingHelper.isPkActive(true)) {
            if (lightingAnim != null) {
                lightingAnim.stop();
            }
            lightingView.setTranslationX(0f);
            lightingView.setVisibility(View.GONE);
            cameraOffset = 0f;
            pkDelegate.stopAnimations();
            inBapingScreen = false;
            inFinalMoment = false;
            EventBus2.getInstance().post(new PkBapingStatusEvent(0));
        } else {
            resetForBaping();
        }
    }

    /**
     * The pending entry is removed first so it cannot run after the reset and sway the layouts
     * again.
     */
    private void resetAllState() {
        if (enterBapingTask != null && view != null) {
            view.removeCallbacks(enterBapingTask);
        }
        enterBapingTask = null;
        resetBapingState();
        resetHostPlayerViewSize();
    }

    /**
     * Uses swayAnimHolder, pkDelegate and the views directly, so it requires bindView to have run.
     */
    private void resetBapingState() {
        AppLog.debug("StarPkBapingDelegate", "StarPkBapingDelegate: reset: ");
        if (lightingAnim != null) {
            lightingAnim.stop();
        }
        swayAnimHolder.reset();
        resetGuestLayout();
        pkDelegate.stopAnimations();
        inBapingScreen = false;
        inFinalMoment = false;
    }

    /**
     * The guest goes back to half the videoArea width at full height with no translation;
     * guestView is resized only if it has already been found.
     */
    private void resetGuestLayout() {
        int width = videoArea.getMeasuredWidth() / 2;
        int height = videoArea.getMeasuredHeight();
        ViewGroup.LayoutParams params = guestLayout.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            guestLayout.setLayoutParams(params);
            guestLayout.setTranslationX(0f);
        }
        if (guestView != null) {
            params = guestView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                guestView.setLayoutParams(params);
            }
        }
        lightingView.setTranslationX(0f);
        lightingView.setVisibility(View.GONE);
        cameraOffset = 0f;
    }

    /**
     * Callers pass a scale as the first argument and a translation fraction as the second, not two
     * axis scales.
     */
    public interface BapingListener {
        public boolean applyScale(float scaleX, float scaleY);
        public boolean setFullscreen(boolean fullscreen);
    }
}
