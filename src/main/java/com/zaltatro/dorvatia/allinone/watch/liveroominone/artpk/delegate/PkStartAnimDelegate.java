/*
 * Plays the PK start effect in a live room, either as a local frame animation over the player or,
 * during a cross-platform PK, by forwarding a play-only gift message that carries both nicknames.
 * The views are found or inflated lazily by ensureInitialized(), which also sizes the image and
 * builds the animator through initSize(), so every entry point calls it first. onArtPkStart,
 * onMultiMicUpdate and showPkStartAnimation each apply their own guards and then meet in
 * startEnterAnimation, which reads the shared static caches and the animationShowing and
 * needShowEnterAnim flags. A separate sound indicator is shown or stopped from cross-PK stream
 * events and can reschedule itself through the handler until stopSoundAnimation clears it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.MultiPkEnterAnimResetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkEffectHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkLogger;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.listener.ArtPkListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.event.CrossPkStreamAnotherInfo;

import java.util.HashMap;
import java.util.Map;

public class PkStartAnimDelegate extends ResettableMediaDelegate implements ArtPkListener {
    /**
     * Built in playFrameAnimation() during the first successful ensureInitialized(); it stays null
     * until then, which is why hidePkStartAnimation checks viewsInitialized before touching it.
     */
    private ValueAnimator startAnimator;
    private ImageView effectImage, soundImage;
    private int screenWidth, imageHeight;
    /**
     * Caches a positive frame check so the 18 drawable lookups run only until they first all
     * succeed.
     */
    private boolean framesReady = false;
    private boolean viewsInitialized = false;
    private View animContainer;
    private LiveStream effectManager;
    /**
     * Set only when the local animator starts and cleared by onArtPkStart, onMultiMicUpdate and
     * destroy, not when the animation ends, so showPkStartAnimation alone cannot replay it after
     * one run.
     */
    private boolean animationShowing = false;
    /**
     * In multi-PK rooms this allows one local enter animation; it is cleared after the animation
     * starts and set again by MultiPkEnterAnimResetEvent.
     */
    private boolean needShowEnterAnim = true;
    private boolean isMobileLive;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread, and the delegate must be built on a thread that has one.
     */
    private Handler handler;

    public PkStartAnimDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean isMobileLive) {
        super(activity, liveRoomHost);
        this.isMobileLive = isMobileLive;
        this.handler = new Handler();
        if (liveRoomHost != null) {
            effectManager = liveRoomHost.getLiveStream();
        }
    }

    /**
     * Picks the effect height from the cached video size. Example with screenWidth 1080 and a
     * 1920x1080 video: ratio 1080/1920 = 0.5625 < 0.75, so the height is 607, or 810 under a
     * fixed-ratio layout. A square video, an unknown (zero) size or a non-16:9 player layout all
     * give 1080*3/4 = 810.
     */
    private void initSize() {
        screenWidth = DisplayUtils.getScreenWidth(getActivity());
        int videoRatioWidth = LiveRoomInOneStaticCache.getVideoWidth();
        int viewHeight = LiveRoomInOneStaticCache.getVideoHeight();
        boolean adjustVideoLayout = false;
        if (FAConstant.isPlayerView16To9Layout()) {
            boolean isRatio16v9 = false;
            if (videoRatioWidth > 0 && viewHeight > 0) {
                float ratio = viewHeight * 1.f / videoRatioWidth;
                if (ratio < 3.f / 4) {
                    isRatio16v9 = true;
                    if (LiveRoomInOneStaticCache.isFixedRatioLayout()) {
                        imageHeight = (int) (screenWidth * 3.f / 4);
                    } else {
                        imageHeight = (int) (screenWidth * ratio);
                    }
                } else {
                    adjustVideoLayout = true;
                }
            }
            if (!isRatio16v9) {
                imageHeight = (int) (screenWidth * 3.f / 4);
            }
        } else {
            adjustVideoLayout = true;
        }

        if (adjustVideoLayout) {
            imageHeight = (int) (screenWidth * 3.f / 4);
        }

        // Builds the animator as well, so initSize has to run before any use of startAnimator.
        playFrameAnimation(18, "fa_pk_start%02d");
    }

    /**
     * Drives the frames through a ValueAnimator instead of an AnimationDrawable, loading each
     * frame from the skin manager when it is reached. With 18 frames it runs 0..18 linearly over
     * 18*80 = 1440 ms.
     */
    private void playFrameAnimation(final int frameCount, final String framePattern) {
        final SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext());
        startAnimator = ValueAnimator.ofInt(0, frameCount);
        startAnimator.setDuration(frameCount * 80);
        startAnimator.setInterpolator(new LinearInterpolator());

        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Integer frame = (Integer) animation.getAnimatedValue();
                    // The value 0 and the final value 18 are skipped, so only keys 01 to 17 (for
                    // example "fa_pk_start05") are drawn. Missing or failing frames are ignored so
                    // the run continues.
                    if (frame > 0 && frame < frameCount && effectImage != null) {
                        String drawableKey = String.format(framePattern, frame);
                        Drawable frameDrawable = skinManager.getDrawable(drawableKey);
                        if (frameDrawable != null) {
                            effectImage.setImageDrawable(frameDrawable);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        startAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (effectImage != null) {
                    effectImage.setImageBitmap(null);
                }
                animContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新ImageView顶部边距和高度
     */
    private void updateLayoutParams() {
        if (effectImage != null && imageHeight > 0) {
            // Casts to FrameLayout.LayoutParams, so the image must sit directly in a FrameLayout
            // in the inflated layout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) effectImage.getLayoutParams();
            // Aligns the image top with the cached player top margin; in mobile live the status
            // bar height is subtracted from that margin.
            lp.topMargin = LiveRoomInOneStaticCache.getPlayerTopMargin()
                    - (isMobileLive ? DisplayUtils.getStatusBarHeight(AppFacade.getContext()) : 0);
            lp.height = imageHeight;
            effectImage.setLayoutParams(lp);
        }
    }

    /**
     * Hiding is a no-op before initialization; stopSoundAnimation also drops any pending sound
     * retries queued on the handler.
     */
    @Override
    public void destroy() {
        super.destroy();
        hidePkStartAnimation();
        animationShowing = false;
        stopSoundAnimation();
    }

    /**
     * 初始化View
     *
     * @return true表示初始化成功
     */
    private boolean ensureInitialized() {
        if (viewsInitialized) {
            return true;
        }

        // Returns without setting viewsInitialized, so a later call retries once the root view
        // exists.
        if (view == null) {
            return false;
        }

        initSize();

        // The stub id exists only before the first inflate; after that the lookup falls back to
        // the already inflated container id.
        View containerView = view.findViewById(ResourceIds.IdRes.pkStartAnimStub);
        if (containerView instanceof ViewStub) {
            containerView = ((ViewStub) containerView).inflate();
        } else if (containerView == null) {
            containerView = view.findViewById(ResourceIds.IdRes.pkStartAnimContainer);
        }

        animContainer = containerView.findViewById(ResourceIds.IdRes.pkStartAnimContainer);
        effectImage = (ImageView) containerView.findViewById(ResourceIds.IdRes.pkStartAnimImage);
        // 更新布局参数
        updateLayoutParams();

        // Frames may still be missing here; viewsInitialized is set anyway, and
        // startEnterAnimation checks the frames again on each call.
        framesReady = checkFramesLoaded();
        viewsInitialized = true;
        return true;
    }

    /**
     * 检查所有帧图片是否加载完成
     *
     * @return true表示所有帧都已加载
     */
    private boolean checkFramesLoaded() {
        // Only a positive result is cached; a missing frame makes the next call scan all 18 keys
        // again.
        if (framesReady) {
            return true;
        }

        try {
            final SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext());
            final int frameCount = 18;

            // 检查所有帧是否都已加载
            for (int i = 0; i < frameCount; i++) {
                if (skinManager.getDrawable(String.format("fa_pk_start%02d", i)) == null) {
                    return false;
                }
            }

            framesReady = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onArtPkStart(ArtPkInfo artPkInfo) {
        if (!ensureInitialized()) {
            return;
        }

        // The guards run after initialization, so the views get inflated even when the event is
        // then ignored.
        if (artPkInfo == null || LiveRoomInOneStaticCache.isStartAnimBlocked()) {
            return;
        }

        if (LiveRoomStateHelper.isArtPkLinked(isMobileLive)) {
            return;
        }

        // Leaves the start to the stream's effect playback when the stream supports it and
        // ArtPkEffectHelper reports the start effect enabled.
        if (effectManager != null && effectManager.checkPlayEffectSupport()) {
            if (ArtPkEffectHelper.isStartEffectEnabled(false)) {
                return;
            }
        }
        // Cleared so that each new PK start can replay the animation even if an earlier one has
        // already played.
        animationShowing = false;
        startEnterAnimation();
    }

    /**
     * Any non-null multi-mic update replays the enter animation, subject to the checks in
     * startEnterAnimation.
     */
    public void onMultiMicUpdate(MultiMicSocketEntity multiMicSocketEntity) {
        if (!ensureInitialized()) {
            return;
        }

        if (multiMicSocketEntity == null) {
            return;
        }

        animationShowing = false;
        startEnterAnimation();
    }

    private void startEnterAnimation() {
        if (!ensureInitialized()) {
            return;
        }

        if (animationShowing) {
            return;
        }

        // Missing frames block only the local path; a cross PK uses the gift message instead, so
        // it goes ahead without them.
        if (!checkFramesLoaded() && !LiveRoomStateHelper.isCrossPkActive(isMobileLive)) {
            return;
        }

        // 多人PK时进房动画只显示一次，收到重置事件后才会再次显示
        if (LiveRoomInOneStaticCache.isMultiPk() && !needShowEnterAnim) {
            return;
        }

        // The cross-PK branch returns before the multi-PK flag is cleared and never sets
        // animationShowing, so it can fire again on every trigger.
        if (LiveRoomStateHelper.isCrossPkActive(isMobileLive)) {
            int thirdPlatform = LiveRoomStateHelper.getCrossPkThirdPlatform(isMobileLive);
            int pkMessageId = getPkMessageId(thirdPlatform);
            showGiftAnimation(pkMessageId);
            return;
        } else {
            animationShowing = true;
            animContainer.setVisibility(View.VISIBLE);
            // Cancelling first restarts a running animation from frame 0; its end listener hides
            // the container and onAnimationStart shows it again.
            startAnimator.cancel();
            startAnimator.start();
        }

        if (LiveRoomInOneStaticCache.isMultiPk()) {
            needShowEnterAnim = false;
        }
    }

    /**
     * Sends message 888 carrying a play-only GiftDto (count 1, no sender info) whose extra data
     * labels both sides of the effect. The left text is always the room nickname. The right text
     * is the competitor when isMaster == 1, otherwise the master, shortened by ArtPkNameFormatter
     * to 10.
     */
    private void showGiftAnimation(int pkMessageId) {
        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isMobileLive);
        boolean isInviter = artPkInfo.isMaster == 1;
        Map<String, String> extraData = new HashMap<>();
        if (isInviter) {
            extraData.put("text-left", LiveRoomStateHelper.getRoomNickName());
            extraData.put("text-right", ArtPkNameFormatter.ellipsize(artPkInfo.competitorNickName, 10));
        } else {
            extraData.put("text-left", LiveRoomStateHelper.getRoomNickName());
            extraData.put("text-right", ArtPkNameFormatter.ellipsize(artPkInfo.masterNickName, 10));
        }
        forwardMessage(createMessageWithObject(888, new GiftDto.GiftDtoBuilder(pkMessageId, 1).setShowSenderInfo(false).setPlayOnly(true).setExtraData(extraData).build()));
    }

    private void showSoundEffect(final boolean show) {
        // Finds or inflates the sound image once, using the same stub-then-id fallback as the
        // start animation container.
        if (soundImage == null) {
            View containerView = view.findViewById(ResourceIds.IdRes.crossPkSoundStub);
            if (containerView instanceof ViewStub) {
                containerView = ((ViewStub) containerView).inflate();
            } else if (containerView == null) {
                containerView = view.findViewById(ResourceIds.IdRes.crossPkSoundImage);
            }
            soundImage = (ImageView) containerView;
        }

        if (soundImage == null) {
            return;
        }
        if (media == null || media.getVideoSurface() == null || media.getVideoSurface().getStreamController() == null) {
            return;
        }

        final View musicBackground = media.getVideoSurface().getStreamController().getVideoView();
        int[] location = new int[2];
        // FactoryProvider chooses window or screen coordinates for the video view position.
        if (FactoryProvider.useWindowLocation()) {
            musicBackground.getLocationInWindow(location);
        } else {
            musicBackground.getLocationOnScreen(location);
        }

        // While the video view is as tall as the screen, positioning is retried every 500 ms for
        // as long as the cross PK stays active; stopSoundAnimation cancels these retries.
        if (musicBackground.getHeight() == DisplayUtils.getScreenHeight(getContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LiveRoomStateHelper.isCrossPkActive(isMobileLive)) {
                        showSoundEffect(show);
                    }
                }
            }, 500);
            return;
        }

        int viewTopY = location[1];
        // Example at density 3 (28 dp = 84 px), screen width 1080, video top 200, height 810:
        // currentY = 200 + 405 - 84 = 521, and currentX = 270 - 84 = 186, used as the right
        // margin.
        int currentY = viewTopY + musicBackground.getHeight() / 2 - DisplayUtils.dip2px(getContext(), 28f);
        int currentX = (DisplayUtils.getScreenWidth(getContext()) / 4) - DisplayUtils.dip2px(getContext(), 28f);
        // A non-positive offset leaves the image unplaced and unchanged.
        if (currentX <= 0 || currentY <= 0) {
            return;
        }
        // Casts to RelativeLayout.LayoutParams, so the sound image must sit in a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) soundImage.getLayoutParams();
        lp.rightMargin = currentX;
        lp.topMargin = currentY;
        soundImage.setLayoutParams(lp);

        if (show) {
            Drawable drawable = soundImage.getDrawable();
            final AnimationDrawable animationDrawable;
            // Reuses an AnimationDrawable that is already set; the hide branch clears the
            // drawable, so the next show rebuilds it.
            if (!(drawable instanceof AnimationDrawable)) {
                animationDrawable = buildSoundDrawable();
                soundImage.setImageDrawable(animationDrawable);
            } else {
                animationDrawable = (AnimationDrawable) drawable;
            }
            if (animationDrawable != null) {
                soundImage.setVisibility(View.VISIBLE);
                animationDrawable.start();
            } else {
                soundImage.setVisibility(View.GONE);
            }
        } else {
            soundImage.setImageDrawable(null);
            soundImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a six-frame loop at 100 ms per frame (600 ms per cycle); the AnimationDrawable
     * default is not one-shot, so it repeats until stopped. If any frame is missing or loading
     * throws, it returns null, which hides the image.
     */
    private AnimationDrawable buildSoundDrawable() {
        AnimationDrawable anim = null;
        try {
            anim = new AnimationDrawable();
            final SkinResourceManager skinManager = SkinResourceManager.getInstance(getContext());
            for (int i = 0; i < 6; i++) {
                Drawable drawable = skinManager.getDrawable(String.format("fa_cross_pk_sound_%d", i));
                if (drawable != null) {
                    anim.addFrame(drawable, 100);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            anim = null;
        }
        return anim;
    }

    /**
     * Stops only the sound indicator; the start animation is left running.
     */
    public void resetAnimations() {
        stopSoundAnimation();
    }

    private void stopSoundAnimation() {
        if (soundImage != null) {
            Drawable drawable = soundImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            soundImage.setVisibility(View.GONE);
        }

        if (handler != null) {
            // A null token removes every pending callback on this handler, which also cancels the
            // delayed showSoundEffect retries.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 是否处于PK惩罚阶段
     *
     * @return true表示是惩罚阶段
     */
    private boolean isPunishStage() {
        ArtPkInfo artPkInfo;
        if (isMobileLive) {
            artPkInfo = MobileLiveStaticCache.getArtPk();
        } else {
            artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        }

        // Reads the PK info from the mobile-live cache or the room cache, depending on
        // isMobileLive.
        return artPkInfo != null && artPkInfo.stage != null && TextUtils.equals(artPkInfo.stage, "punish");
    }

    /**
     * Unlike onArtPkStart, this does not clear animationShowing, so it cannot replay a local
     * animation that has already played.
     */
    public void showPkStartAnimation(boolean isNoLinksPk) {
        if (!ensureInitialized()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isStartAnimBlocked() || LiveRoomStateHelper.isArtPkLinked(isMobileLive)) {
            return;
        }
        // 惩罚阶段不显示进房pk开始动画
        if (LiveRoomStateHelper.isArtPkInfoHidden(isMobileLive) && isPunishStage()) {
            return;
        }
        if (effectManager != null && effectManager.checkPlayEffectSupport()) {
            if (ArtPkEffectHelper.isStartEffectEnabled(false)) {
                return;
            }
        }
        boolean isOpen = false;
        if (isNoLinksPk) {
            // The config value chosen by isNoLinksPk must equal 1 for the animation to run; any
            // other value, including absence, leaves it off.
            isOpen = FAConstant.getIntConfig(FAConstantKey.pk_start_nolink_animation_state) == 1;
            ArtPkLogger.log("进房pk开始简单动画->isNoLinksPk:" + isNoLinksPk + "->开关：" + isOpen);
        } else {
            isOpen = FAConstant.getIntConfig(FAConstantKey.pk_start_animation_state) == 1;
            ArtPkLogger.log("进房pk开始简单动画->isNoLinksPk:" + isNoLinksPk + "->开关：" + isOpen);
        }
        if (isOpen) {
            startEnterAnimation();
        }
    }

    public void hidePkStartAnimation() {
        if (!viewsInitialized) {
            return;
        }

        animContainer.setVisibility(View.GONE);
        startAnimator.cancel();
    }

    /**
     * Reacts only to stream info for the current cross PK, matched by pkId.
     */
    public void onEventMainThread(CrossPkStreamAnotherInfo entity) {
        if (!LiveRoomStateHelper.isCrossPkActive(isMobileLive)) {
            return;
        }

        ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(isMobileLive);
        if (artPkInfo.id != entity.pkId) {
            return;
        }

        ArtPkInfo.CrossPKInfoEntity thirdPlatformInfo;
        // Takes the opposite side's platform info: the competitor when this room is master,
        // otherwise the master.
        if (artPkInfo.isMaster == 1) {
            thirdPlatformInfo = artPkInfo.competitorPlatformInfo;
        } else {
            thirdPlatformInfo = artPkInfo.masterPlatformInfo;
        }

        // Only videoType 1 counts as a video PK; every other case stops the indicator.
        boolean isVideoPk = thirdPlatformInfo != null && thirdPlatformInfo.videoType == 1;
        if (isVideoPk) {
            // anotherRoomStream == 1 starts the indicator only when it is not already showing, so
            // repeated events do not restart or reposition it.
            if (entity.anotherRoomStream == 1) {
                if (soundImage == null || soundImage.getVisibility() == View.GONE) {// 只有从无到有的变化才显示
                    showSoundEffect(true);
                }
            } else {
                stopSoundAnimation();
            }
        } else {
            stopSoundAnimation();
        }
    }

    /**
     * Lets the next multi-PK trigger play the local enter animation again.
     */
    public void onEventMainThread(MultiPkEnterAnimResetEvent entity) {
        needShowEnterAnim = true;
        AppLog.debug("NewPKStartAnimDelegate", "reset needShowMultiPkEnterAnim");
    }

    @Override
    public void onStateChanged(boolean isInBackground) {
        super.onStateChanged(isInBackground);

        // Going to the background hides a running start animation; the cancel triggers the end
        // listener, which clears the image.
        if (isInBackground) {
            if (startAnimator != null && startAnimator.isRunning()) {
                hidePkStartAnimation();
            }
        }
    }

    /**
     * ArtPkListener callbacks that need no work here.
     */
    @Override
    public void onPkPrepare() {

    }

    @Override
    public void onCountdownTick(long remainTime, long totalTime) {

    }

    @Override
    public void onCountdownEnd(long remainTime, long totalTime) {

    }

    @Override
    public void onPkStateReset() {
        // Outside a cross PK the sound indicator is left as it is.
        if (LiveRoomStateHelper.isCrossPkActive(isMobileLive)) {
            resetAnimations();
        }
    }

    /**
     * Maps the third-platform code to the gift id sent in showGiftAnimation: 2 and 3 have their
     * own ids, and every other value gets the default id.
     */
    private int getPkMessageId(int thirdPlatform) {
        int pkMessageId;
        switch (thirdPlatform) {
            case 2:
                pkMessageId = 10000036;
                break;
            case 3:
                pkMessageId = 10000037;
                break;
            default:
                pkMessageId = 10000038;
                break;
        }
        return pkMessageId;
    }

    @Override
    public void onDestroy2() {
    }
}
