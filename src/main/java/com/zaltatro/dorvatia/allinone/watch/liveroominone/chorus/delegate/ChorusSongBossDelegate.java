/*
 * Drives the chorus panel, which shows the star's and the user's avatars, animated singing and mic
 * effects, an end button and timers. bindChorusInfo builds the views once, loads avatars, shows
 * the panel with an enter animation, starts a 15-minute auto-end timer and stamps the start time.
 * Ending can come from the end button or a ChorusBaseEvent (both need 20 s of singing and a
 * confirm dialog plus a server request), from the countdown reaching zero, or from the auto-end
 * timer. Each of these calls the end listener and then hides the panel. Volume events throttle the
 * effect animations, and mic-switch state from a ChorusActiveEvent, socket command 300437 or the
 * bound info blocks the user's mic effect.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.TextEllipsizeUtils;
import com.zaltatro.dorvatia.event.VolumeEvent;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.listener.FitSupportListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusActiveEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusBaseEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusVolumeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.protocol.ChorusRequestApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusCommonResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusMicStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.playermanager.volume.VolumeItem;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.model.BooleanEntity;

public class ChorusSongBossDelegate extends ResettableMediaDelegate implements SocketMessageListener {
    private final String tag = "ChorusSongBossDelegate";
    private View chorusView;
    private View chorusPanel;
    private ImageView starAvatarView;
    private ImageView singEffectView;
    private ImageView userAvatarView;
    private ImageView micEffectView;
    private TextView countdownText;
    private TextView statusText;
    private TextView nameText;
    private MobileViewerEntity viewerEntity;
    private ChorusInfoEntity chorusInfo;
    private Handler handler;
    private boolean initialized = false;
    private boolean requestingEnd = false;
    /**
     * Copied from ChorusHelper.maxChorusCount here and again on every reset or hide. It drops
     * below that maximum only while startCountdown's ticks run, which changes the end-dialog
     * message.
     */
    private int countdown = ChorusHelper.maxChorusCount;
    /**
     * Stays 0 until chorus info is bound. Until then the 20-second check in onEndClicked always
     * passes.
     */
    private long lastStartTime = 0;
    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private final long autoEndTimeout = 15 * 60 * 1000; // 15分钟
    /**
     * While true, volume events skip the user's mic effect, so the mic-off icon set by
     * updateMicSwitch stays on screen.
     */
    private boolean micMuteFlag = false;
    /**
     * Used as the duration in ms of each animation frame.
     */
    private final int defaultValue = 100;

    private AnimationDrawable singAnimDrawable;
    private AnimationDrawable micAnimDrawable;
    private long lastSingAnimTime;
    private long lastMicAnimTime;
    /**
     * Minimum gap between effect restarts, and the delay before a started effect is hidden. It
     * matches 12 frames × 100 ms, one full loop.
     */
    private final long animIntervalMs = 1200;

    public interface ChorusEndListener {
        void onChorusEnded(int reqType);
    }

    /**
     * Called before the panel hides, with the end type: 1 from the confirm dialog, 2 from the
     * countdown and 6 from the auto-end timer.
     */
    private ChorusEndListener endListener;

    public ChorusSongBossDelegate(Activity activity, LiveRoomHost media) {
        super(activity, media);
    }

    @Override
    protected View getRootView2() {
        return chorusView;
    }

    public void setEndListener(ChorusEndListener listener) {
        this.endListener = listener;
    }

    @Override
    public void onReset() {
        resetViews();
    }

    /**
     * View cleanup runs only when view exists. Handler cleanup and the mute flag are reset
     * in every case.
     */
    private void resetViews() {
        // Only runs once a view exists; the handler cleanup below does not depend on it.
        if (view != null) {
            view.setVisibility(View.GONE);
            if (starAvatarView != null)
                starAvatarView.setImageResource(AppResources.DrawableRes.default_avatar);
            if (userAvatarView != null)
                userAvatarView.setImageResource(AppResources.DrawableRes.default_avatar);
            if (singAnimDrawable != null)
                singAnimDrawable.stop();
            if (singEffectView != null)
                singEffectView.setVisibility(View.INVISIBLE);
            if (micAnimDrawable != null)
                micAnimDrawable.stop();
            if (micEffectView != null)
                micEffectView.setVisibility(View.INVISIBLE);
            // The hide tasks are posted on the effect views, not on the handler, so they have to
            // be removed from each view.
            if (micEffectView != null)
                micEffectView.removeCallbacks(hideMicEffectTask);
            if (singEffectView != null)
                singEffectView.removeCallbacks(hideSingEffectTask);
            if (chorusPanel != null) {
                chorusPanel.clearAnimation();
                chorusPanel.setOnClickListener(null);
            }
            /**
             * 销毁合唱面板时，倒计时数字恢复初始值
             */
            countdown = ChorusHelper.maxChorusCount;
        }
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(autoEndTask);
            handler.removeCallbacksAndMessages(null);
        }
        micMuteFlag = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        resetViews();
    }

    @Override
    public void attachView(View rootView) {
        super.attachView(rootView);
        if (rootView != null) {
            chorusView = rootView.findViewById(AppResources.IdRes.chorus_song_boss_container);
            if (chorusView != null && chorusView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                // The 30 dp margin needs both conditions. Otherwise it is 10 dp.
                boolean upward = LiveRoomInOneStaticCache.isPkGiftShown() && !LiveRoomInOneStaticCache.isReportSocketChatReturn2Apm();
                int margin = DisplayUtils.dp2px(getContext(), upward ? 30.0F : 10.0F);
                ((ViewGroup.MarginLayoutParams) chorusView.getLayoutParams()).bottomMargin = margin;
            }
            if (LiveRoomInOneStaticCache.getChorusInfo() != null) {
                // Cached chorus info is bound at attach time only while melee PK is active.
                // Otherwise it waits for an explicit bindChorusInfo call.
                if (LiveRoomInOneStaticCache.isMeleePkActive()) {
                    bindChorusInfo(LiveRoomInOneStaticCache.getChorusInfo());
                }
            }
        }
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }

    /**
     * Builds a looping-ready animation from 12 skin drawables, 100 ms each. It returns null if any
     * frame is missing or anything throws, and a null result leaves the caller's field null, so
     * the next effect call builds again.
     */
    private AnimationDrawable createMicFrames() {
        AnimationDrawable drawable = null;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            SkinResourceManager manager = SkinResourceManager.getInstance(getContext());
            for (int i = 0; i < 12; i++) {
                String drawableName = String.format("fa_live_chorus_song_%d", i);
                Drawable drawable1 = manager.getDrawable(drawableName);
                if (drawable1 == null) {
                    AppLog.error("mic", "资源加载失败");
                    return null;
                }
                frames.addFrame(drawable1, defaultValue);
            }
            drawable = frames;
        } catch (Exception e) {
        }
        return drawable;
    }

    // ==================== 初始化 ====================

    private void initViews() {
        // The flag is set before the chorusView check, so views are built at most once, even if
        // chorusView was null on the first call.
        if (initialized)
            return;
        initialized = true;

        if (chorusView == null)
            return;

        chorusView.setVisibility(View.VISIBLE);

        ViewStub viewStub = chorusView.findViewById(AppResources.IdRes.chorus_panel_stub);
        // After the first inflate the stub is no longer in the tree, so the lookup returns null
        // and inflation is skipped.
        if (viewStub != null)
            viewStub.inflate();

        chorusPanel = chorusView.findViewById(AppResources.IdRes.chorus_panel);
        starAvatarView = chorusPanel.findViewById(AppResources.IdRes.chorus_star_avatar);
        singEffectView = chorusPanel.findViewById(AppResources.IdRes.chorus_star_sing_effect);
        singEffectView.setVisibility(View.INVISIBLE);
        userAvatarView = chorusPanel.findViewById(AppResources.IdRes.chorus_user_avatar);
        micEffectView = chorusPanel.findViewById(AppResources.IdRes.chorus_user_mic_effect);
        micEffectView.setVisibility(View.INVISIBLE);
        countdownText = chorusPanel.findViewById(AppResources.IdRes.chorus_countdown);
        statusText = chorusPanel.findViewById(AppResources.IdRes.chorus_status);
        nameText = chorusPanel.findViewById(AppResources.IdRes.chorus_name);

        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndClicked();
            }
        });

        starAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chorusInfo != null && chorusInfo.getStarKugouId() > 0) {
                    if (viewerEntity == null) {
                        viewerEntity = new MobileViewerEntity();
                    }
                    viewerEntity.kugouId = chorusInfo.getStarKugouId();
                    viewerEntity.userId = chorusInfo.getStarUserId();
                    if (media != null) {
                        forwardMessage(Delegate.createMessageWithObject(700, viewerEntity));
                    }
                }
            }
        });
        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chorusInfo != null && chorusInfo.getUserKugouId() > 0) {
                    if (viewerEntity == null) {
                        viewerEntity = new MobileViewerEntity();
                    }
                    viewerEntity.kugouId = chorusInfo.getUserKugouId();
                    viewerEntity.userId = chorusInfo.getUserUserId();
                    if (media != null) {
                        forwardMessage(Delegate.createMessageWithObject(700, viewerEntity));
                    }
                }
            }
        });
        chorusPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到底层
            }
        });

        // The handler is bound to the looper of the thread that first binds chorus info, so the
        // countdown and auto-end tasks run on that thread.
        handler = new Handler(Looper.myLooper());
    }

    public void onEventMainThread(ChorusBaseEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        // Any non-null event goes through the same path as the end button, 20-second check
        // included.
        if (event != null) {
            onEndClicked();
        }
    }

    // ==================== 结束合唱 ====================

    private void onEndClicked() {
        // Example: bound at t = 0. A tap at 15000 ms shows the cannot-end dialog, and a tap at
        // 20000 ms or later shows the confirm dialog.
        if (System.currentTimeMillis() - lastStartTime >= 20 * 1000) {
            showEndConfirmDialog();
        } else {
            showCannotEndToast();
        }
    }

    private void showCannotEndToast() {
        DialogHelper.showDialog(activity, null, "演唱时间低于20秒，不能提前结束", "知道了", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void showEndConfirmDialog() {
        // The shorter message is used once the countdown has ticked at least once. Before that,
        // the longer message adds a warning about the chorus fee.
        String msg = countdown < ChorusHelper.maxChorusCount ? "是否提前结束" : "是否提前结束，合唱费用将不退还";
        DialogHelper.showConfirmDialog(activity, null, msg, "结束", "暂不", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
                requestEndChorus(1);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void requestEndChorus(final int endType) {
        // Blocks overlapping requests. Every callback clears the flag, except when the activity is
        // unavailable by then, in which case it stays set and later calls return here.
        if (requestingEnd)
            return;

        // With no chorus info bound, nothing is sent and the flag stays clear.
        if (chorusInfo != null) {
            requestingEnd = true;
            ChorusRequestApi.endChorusOrder(chorusInfo.getOrderId(), endType,
                    endType == 1 ? "金主结束合唱" : "",
                    getActivity() != null ? getActivity().getClass() : null,
                    new ResponseCallback<ChorusCommonResultEntity>() {

                        @Override
                        public void onSuccess(ChorusCommonResultEntity object) {
                            // The entity itself is not read.
                            onResult(object);
                        }

                        public void onResult(ChorusCommonResultEntity entity) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            requestingEnd = false;
                            notifyChorusEnded(endType);
                        }

                        @Override
                        public void onFail(Integer errorCode, String message) {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            requestingEnd = false;
                            String msg = TextUtils.isEmpty(message) ? "操作异常" : message;
                            FxToast.showText(getContext(), msg, 1);
                        }

                        @Override
                        public void onNetworkError() {
                            if (isActivityUnavailable()) {
                                return;
                            }
                            requestingEnd = false;
                            FxToast.showText(getContext(), "网络异常", 1);
                        }
                    });
        }
    }

    /**
     * The listener runs first, then the panel hides and its timers are cancelled.
     */
    private void notifyChorusEnded(int endType) {
        if (endListener != null) {
            endListener.onChorusEnded(endType);
        }
        hideChorusPanel();
    }

    // ==================== Socket Event ====================

    public void onEventMainThread(BooleanEntity event) {
        if (isActivityUnavailable()) {
            return;
        }
        // A true flag hides the panel without calling the end listener.
        if (event != null && event.flag) {
            hideChorusPanel();
        }
    }

    // ==================== 显示/隐藏 ====================

    private void playShowAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), AppResources.AnimRes.chorus_panel_enter);
        // The panel is made visible in onAnimationStart, so updateMicSwitch, which needs a visible
        // panel, can act in onAnimationEnd.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                chorusPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (chorusPanel != null)
                    chorusPanel.clearAnimation();
                // Only a non-boss viewer whose info came from a request applies the stored mic
                // switch. The value "2" sets the mic-off state, and any other non-empty value
                // clears the mute flag.
                if (chorusInfo != null && chorusInfo.isFromReq() && !chorusInfo.isBoss()) {
                    if (!TextUtils.isEmpty(chorusInfo.getMicSwitch())) {
                        updateMicSwitch(chorusInfo.getMicSwitch().equalsIgnoreCase("2"));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        chorusPanel.clearAnimation();
        chorusPanel.startAnimation(animation);
    }

    public void bindChorusInfo(ChorusInfoEntity entity) {
        // Views are built lazily on the first accepted bind. The findViewById results are used
        // without null checks, so the layout must contain every id.
        if (!ChorusHelper.isChorusAvailable())
            return;
        if (entity == null)
            return;
        this.chorusInfo = entity;
        if (!initialized)
            initViews();
        String starAvatarUrl = ImageUrlHelper.getImageUrl(entity.getStarLogo(), "100x100");
        String userAvatarUrl = ImageUrlHelper.getImageUrl(entity.getUserLogo(), "100x100");
        ImageLoader.with(getActivity())
                .buildRequest(starAvatarUrl)
                .build()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(starAvatarView);
        ImageLoader.with(getActivity())
                .buildRequest(userAvatarUrl)
                .build()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(userAvatarView);
        micEffectView.setVisibility(View.INVISIBLE);
        singEffectView.setVisibility(View.INVISIBLE);
        // Rebinding clears any mute state and hides both effects, even if the previous chorus had
        // the mic off.
        micMuteFlag = false;
        statusText.setText("正在与合唱老板");
        String text = TextEllipsizeUtils.ellipsize(chorusInfo.getUserNickName(), 15, true);
        nameText.setText(text + "合唱");
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Only the boss sees the end button. For others it is hidden and cleared, so its click
        // path cannot be reached.
        if (chorusInfo.isBoss()) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText("结束");
        } else {
            countdownText.setVisibility(View.INVISIBLE);
            countdownText.setText("");
        }
        // The enter animation runs only when the panel is not already visible, so rebinding while
        // it is shown just refreshes the content.
        if (chorusPanel.getVisibility() != View.VISIBLE) {
            playShowAnimation();
        }
        /**
         * 合唱开始15分钟后自动结束
         */
        if (handler != null) {
            handler.removeCallbacks(autoEndTask);
            // Each bind removes any pending auto-end first, so the 900000 ms window restarts from
            // the latest bind.
            handler.postDelayed(autoEndTask, autoEndTimeout);
        }
        lastStartTime = System.currentTimeMillis();
    }

    public void onEventMainThread(VolumeEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Volume items are processed only while melee PK is active. ChorusVolumeEvent has no such
        // check.
        if (!LiveRoomInOneStaticCache.isMeleePkActive()) {
            return;
        }
        try {
            if (event.getData() != null && event.getData().items != null && event.getData().items.size() > 0 && chorusInfo != null) {
                for (VolumeItem item : event.getData().items) {
                    // item.userId is parsed as a long and compared with both of the star's ids,
                    // then both of the user's ids. A non-numeric id throws and is caught below,
                    // which also skips the remaining items.
                    if (!TextUtils.isEmpty(item.userId) && (chorusInfo.getStarUserId() == Long.valueOf(item.userId) || chorusInfo.getStarKugouId() == Long.valueOf(item.userId))) {
                        showSingEffect(item.volume);
                    } else if (!TextUtils.isEmpty(item.userId) && (chorusInfo.getUserUserId() == Long.valueOf(item.userId) || chorusInfo.getUserKugouId() == Long.valueOf(item.userId))) {
                        if (micMuteFlag) {
                            // This returns from the whole handler, so items after the user's entry
                            // are not processed while muted.
                            return;
                        }
                        showMicEffect(item.volume);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(ChorusVolumeEvent chorusVolumeEvent) {
        if (isActivityUnavailable()) {
            return;
        }
        // Needs a visible panel. The volume drives the star's singing effect and the pitch drives
        // the user's mic effect.
        if (chorusVolumeEvent != null && chorusPanel != null && chorusPanel.getVisibility() == View.VISIBLE) {
            showSingEffect(chorusVolumeEvent.getVolume());
            if (micMuteFlag) {
                return;
            }
            showMicEffect(chorusVolumeEvent.getPitch());
        }
    }

    private void showSingEffect(float level) {
        if (singEffectView == null)
            return;
        // Only the singing effect is gated by ChorusHelper.canChorus.
        if (!ChorusHelper.canChorus()) {
            return;
        }
        if (level == 0)
            return;
        long now = System.currentTimeMillis();
        // Throttle example: levels arrive at 0, 500 and 1300 ms. The 0 ms event starts the
        // animation, 500 ms is ignored, the hide task stops it at 1200 ms, and 1300 ms starts it
        // again.
        if (now - lastSingAnimTime < animIntervalMs)
            return;
        if (singAnimDrawable == null) {
            singAnimDrawable = createMicFrames();
        }
        if (singAnimDrawable != null) {
            singEffectView.setVisibility(View.VISIBLE);
            singEffectView.setImageDrawable(singAnimDrawable);
            singAnimDrawable.setOneShot(false);
            if (!singAnimDrawable.isRunning()) {
                singAnimDrawable.start();
            }
            lastSingAnimTime = System.currentTimeMillis();
            // Each start schedules its own hide 1200 ms later, so the effect shows for about one
            // loop after the last accepted level.
            singEffectView.postDelayed(hideSingEffectTask, animIntervalMs);
        } else {
            singEffectView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same throttle and hide scheme as showSingEffect, using a separate drawable and timestamp so
     * both effects can run at once.
     */
    private void showMicEffect(float level) {
        if (micEffectView == null)
            return;
        if (level == 0)
            return;
        long now = System.currentTimeMillis();
        if (now - lastMicAnimTime < animIntervalMs)
            return;
        if (micAnimDrawable == null) {
            micAnimDrawable = createMicFrames();
        }
        if (micAnimDrawable != null) {
            micEffectView.setVisibility(View.VISIBLE);
            micEffectView.setImageDrawable(micAnimDrawable);
            micAnimDrawable.setOneShot(false);
            if (!micAnimDrawable.isRunning()) {
                micAnimDrawable.start();
            }
            lastMicAnimTime = System.currentTimeMillis();
            micEffectView.postDelayed(hideMicEffectTask, animIntervalMs);
        } else {
            micEffectView.setVisibility(View.INVISIBLE);
        }
    }

    private final Runnable hideMicEffectTask = new Runnable() {
        @Override
        public void run() {
            if (micAnimDrawable != null) {
                micAnimDrawable.stop();
            }
            if (micEffectView != null) {
                micEffectView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private final Runnable hideSingEffectTask = new Runnable() {
        @Override
        public void run() {
            if (singAnimDrawable != null) {
                singAnimDrawable.stop();
            }
            if (singEffectView != null) {
                singEffectView.setVisibility(View.INVISIBLE);
            }
        }
    };

    public void onEventMainThread(ChorusActiveEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null) {
            updateMicSwitch(event.active);
        }
    }

    private void updateMicSwitch(boolean active) {
        // Does nothing unless the panel is visible. Because of this, the bound info's mic switch
        // is applied only after the enter animation.
        if (chorusPanel != null && chorusPanel.getVisibility() == View.VISIBLE) {
            if (micEffectView != null) {
                micEffectView.setVisibility(View.INVISIBLE);
                if (active) {
                    micMuteFlag = true;
                    if (micAnimDrawable != null) {
                        micAnimDrawable.stop();
                    }
                    if (micEffectView != null) {
                        // The pending hide task is removed so it cannot hide the mic-off icon
                        // shown next.
                        micEffectView.removeCallbacks(hideMicEffectTask);
                    }
                    micEffectView.setVisibility(View.VISIBLE);
                    micEffectView.setImageResource(AppResources.DrawableRes.chorus_mic_off);
                } else {
                    // Unmuting only clears the flag. The view stays invisible until the next mic
                    // effect starts.
                    micMuteFlag = false;
                }
            }
        }
    }

    public void startCountdown() {
        if (handler == null)
            return;
        // A negative maximum is clamped to 0, and then the first tick ends the chorus at once.
        if (ChorusHelper.maxChorusCount <= 0) {
            ChorusHelper.maxChorusCount = 0;
        }
        countdown = ChorusHelper.maxChorusCount;
        handler.removeCallbacks(countdownTask);
        // The first tick comes 1500 ms after the call. Example with a maximum of 3: "3s" at 1.5 s,
        // "2s" at 2.5 s, "1s" at 3.5 s, and at 4.5 s the count is 0, so it resets and ends with
        // type 2.
        handler.postDelayed(countdownTask, 1500);
    }

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                if (countdownText != null) {
                    countdownText.setText(countdown + "s");
                }
                countdown--;
                // Each tick removes any queued copy before rescheduling, so only one tick chain
                // runs.
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 1000);
            } else {
                countdown = ChorusHelper.maxChorusCount;
                notifyChorusEnded(2);
                if (countdownText != null) {
                    countdownText.setText("结束");
                }
            }
        }
    };

    private final Runnable autoEndTask = new Runnable() {
        @Override
        public void run() {
            notifyChorusEnded(6);
        }
    };

    @Override
    public void onTimeTick(long tickTime) {
        /**
         * 注册socket消息
         */
        SocketManager.register(tickTime, this, new int[]{300437});

    }

    public void hideChorusPanel() {
        // Only the panel is hidden; chorusView and the built views stay, so the next bind reuses
        // them without inflating again.
        if (chorusPanel != null) {
            chorusPanel.setVisibility(View.GONE);

        }
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(autoEndTask);
        }
        countdown = ChorusHelper.maxChorusCount;
        micMuteFlag = false;
    }

    public void onEventMainThread(FitSupportListener listener) {
        if (chorusView != null && chorusView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            boolean upward = LiveRoomInOneStaticCache.isReportSocketChatReturn2Apm();
            // When the flag is set, the existing margin is left as it is.
            if (!upward) {
                int margin = DisplayUtils.dp2px(getContext(), 30.0F);
                ((ViewGroup.MarginLayoutParams) chorusView.getLayoutParams()).bottomMargin = margin;
            }
        }

    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null)
            return;
        try {
            if (socketMessage.cmd == 300437 && !TextUtils.isEmpty(socketMessage.content)) {
                ChorusMicStatusMsg msg = new Gson().fromJson(socketMessage.content, ChorusMicStatusMsg.class);
                if (msg != null) {
                    //别人开麦闭麦消息
                    if (chorusInfo != null && msg.getContent() != null && !TextUtils.isEmpty(msg.getContent().getKugouId()) && msg.getContent().getKugouId().equalsIgnoreCase(String.valueOf(chorusInfo.getUserKugouId()))) {
                        final ChorusMicStatusMsg a = msg;
                        // The update touches views, so it is posted to the main looper instead of
                        // running on the socket thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (a != null && a.getContent() != null && !TextUtils.isEmpty(a.getContent().getMicSwitch())) {
                                    // As in the enter-animation path, "2" sets the mic-off state
                                    // and any other non-empty value clears the mute flag.
                                    updateMicSwitch(a.getContent().getMicSwitch().equalsIgnoreCase("2"));
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {

        }
    }

}
