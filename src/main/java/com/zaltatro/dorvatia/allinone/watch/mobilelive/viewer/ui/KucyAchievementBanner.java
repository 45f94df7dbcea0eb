/*
 * Displays an achievement announcement banner. showAchievement fills the avatar, icon, background,
 * title, subtitle and jump button from the event, then plays a slide-in animation that is built
 * once at construction. When that animation ends it calls scheduleHide, which starts the scan
 * light and posts hideTask for 5 seconds later. hideTask plays the slide-out animation, whose end
 * calls onHideEnd to hide the view and ask the listener to refresh. If the ViewerCallback stack is
 * enabled, the banner sits below the headline at once; otherwise it registers itself with the
 * stack, and the queued flag lets adjustMargin move it down later.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.KucyBoardcastAchievementEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * 操作成绩
 */
public class KucyAchievementBanner implements BannerCallback {
    /**
     * Built once in initViews. Both stay null if the delegate's activity was unavailable then, and
     * showAchievement then returns without showing anything.
     */
    protected AnimatorSet showAnim;
    protected AnimatorSet hideAnim;
    /**
     * Sweep light that runs while the banner rests on screen. It starts in scheduleHide and stops
     * in onHideStart and hide.
     */
    protected HeadlineScanAnimView scanView;

    protected Delegate delegate;
    private Activity activity;
    private View rootView;
    private ImageView avatarView;
    private ImageView achievementIcon;
    private TextView titleView;
    private TextView subtitleView;
    private TextView jumpButton;

    /**
     * When the stack reports enabled, bindAchievement places the banner below the headline.
     * Otherwise the banner hands itself to the stack through setBannerCallback.
     */
    private ViewerCallback stack;
    /**
     * True once the banner has registered with a stack that was not enabled; only then does
     * adjustMargin move it. hide, onHideEnd and cancelAnimations clear it.
     */
    private boolean queued;
    private ControlListener listener;
    /**
     * When true, the view is switched to INVISIBLE right after being made VISIBLE, so the
     * animations still run but nothing is seen.
     */
    private boolean hidden = false;
    /**
     * Set to 1 when a show begins and to 2 in hide.
     */
    private int state = -1;
    /**
     * When true, tapping the jump button shows a toast instead of entering the room.
     */
    private boolean isLiveRoom = false;

    /**
     * The delegate must be non-null here, because its activity is cached before the views are
     * inflated and the animations are built.
     */
    public KucyAchievementBanner(View view, Delegate delegate, boolean isLiveRoom) {
        this.delegate = delegate;
        this.activity = delegate.getActivity7();
        this.isLiveRoom = isLiveRoom;
        initViews(view);
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    private void initViews(View contentView) {
        // On first use the stub is inflated and removed from the hierarchy. A later lookup in the
        // same content view finds no stub and falls back to the already inflated root id.
        View view = contentView.findViewById(AppResources.IdRes.kucy_achievement_banner_stub);
        if (view instanceof ViewStub) {
            view = ((ViewStub) view).inflate();
        } else if (view == null) {
            view = contentView.findViewById(AppResources.IdRes.kucy_achievement_banner_root);
        }
        rootView = view;
        avatarView = rootView.findViewById(AppResources.IdRes.kucy_achievement_avatar);
        achievementIcon = rootView.findViewById(AppResources.IdRes.kucy_achievement_icon);
        titleView = rootView.findViewById(AppResources.IdRes.kucy_achievement_title);
        subtitleView = rootView.findViewById(AppResources.IdRes.kucy_achievement_subtitle);
        jumpButton = rootView.findViewById(AppResources.IdRes.kucy_achievement_jump);
        scanView = rootView.findViewById(AppResources.IdRes.kucy_achievement_scan_view);
        scanView.setScanDrawable(AppResources.DrawableRes.kucy_achievement_scan_light);
        // Each sweep lasts 1000 ms and repeats every 1500 ms while scanning.
        scanView.setRepeatInterval(1500L);
        scanView.setScanDuration(1000L);
        // Built after rootView is set, because both builders animate callback.getView(), which
        // returns rootView.
        showAnim = createShowAnim(this);
        hideAnim = createHideAnim(this);
    }

    @Override
    public void scheduleHide() {
        scanView.startScan();
        if (rootView == null || !rootView.postDelayed(hideTask, 5000L)) {
            hide();
        }
    }

    /**
     * Posted 5000 ms after the slide-in ends. hide and showAchievement remove it, so a new show
     * restarts the countdown instead of inheriting the old one.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (hideAnim != null)
                hideAnim.start();
        }
    };

    @Override
    public void onShowStart() {
        state = 1;
        rootView.setVisibility(View.VISIBLE);
        if (hidden) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onHideEnd() {
        hide();
        if (listener != null) {
            listener.onRefresh();
        }
        queued = false;
    }

    @Override
    public void onHideStart() {
        scanView.stopScan();
    }

    @Override
    public void adjustMargin(int offset) {
        if (rootView == null) {
            return;
        }
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return;
        }
        if (queued) {
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin = DisplayUtils.dip2px(delegate.getContext2(), 80.0F) + NotMoneyHeadlineViewHolder.Companion.getHEADLINE_HEIGHT();
        }
    }

    public void setStack(ViewerCallback stack) {
        this.stack = stack;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void hide() {
        // Resets the banner at once with no animation: scan stopped, view GONE, pending hideTask
        // dropped, queued cleared.
        scanView.stopScan();
        state = 2;
        rootView.setVisibility(View.GONE);
        if (rootView != null) {
            rootView.removeCallbacks(hideTask);
        }
        queued = false;
    }

    /**
     * Three 200 ms steps, played in sequence, each eased by the set's interpolator: from minus the
     * screen width to +30 dp, back to -3 dp, then to 0. On a 1080 px wide screen at density 3,
     * that is -1080, 90, -9, 0 over 600 ms.
     */
    private AnimatorSet createShowAnim(final BannerCallback callback) {
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return null;
        }
        int triggerX = DisplayUtils.dip2px(delegate.getActivity7(), 30.0F);
        int flag = DisplayUtils.dip2px(delegate.getActivity7(), 3.0F);
        int offset = DisplayUtils.getScreenWidth((Context) delegate.getActivity7());
        // Parks the view one screen width to the left at build time, so it starts off-screen
        // before the first show.
        callback.getView().setTranslationX(-offset);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, -offset, triggerX).setDuration(200);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, triggerX, -flag).setDuration(200);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, -flag, 0f).setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(objectAnimator, objectAnimator2, objectAnimator3);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onShowStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips scheduling the hide once the activity is gone. Canceling a running
                // slide-in also reaches this end callback and therefore schedules the hide.
                if (delegate.isActivityUnavailable()) {
                    return;
                }
                callback.scheduleHide();
            }
        });
        return set;
    }

    /**
     * Slides the view from 0 to plus the screen width in 150 ms with accelerating speed, so it
     * leaves to the right.
     */
    private AnimatorSet createHideAnim(final BannerCallback callback) {
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return null;
        }
        Animator exitAnimator = ObjectAnimator.ofFloat(callback.getView(), View.TRANSLATION_X, 0, DisplayUtils.getScreenWidth((Context) delegate.getActivity7())).setDuration(150L);
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        final AnimatorSet objectAnimator = new AnimatorSet();
        // after(200) inserts a 200 ms delay before the exit animator, so the slide-out finishes
        // 350 ms after hideTask runs.
        objectAnimator.play(exitAnimator).after(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onHideStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onHideEnd();
            }
        });
        return objectAnimator;
    }

    /**
     * Canceling a running animation still triggers its end listener, so a canceled hide can still
     * reach onHideEnd.
     */
    public void cancelAnimations() {
        if (showAnim != null) {
            showAnim.cancel();
        }

        if (hideAnim != null) {
            hideAnim.cancel();
        }
        queued = false;
    }

    /**
     * 显示操作成绩宣传横幅
     *
     * @param content 操作成绩事件内容
     */
    public void showAchievement(KucyBoardcastAchievementEntity content) {
        // Order matters: content is bound first, which also sets the margin and queued; then the
        // old hide timer is removed; then the view is shown and the slide-in starts.
        if (delegate.isActivityUnavailable()) {
            return;
        }
        if (showAnim == null) {
            return;
        }
        // For null content, bindAchievement returns early and the banner still animates with
        // whatever it showed before.
        bindAchievement(content);
        rootView.removeCallbacks(hideTask);
        state = 1;
        rootView.setVisibility(View.VISIBLE);
        if (hidden) {
            rootView.setVisibility(View.INVISIBLE);
        }
        if (showAnim != null) {
            showAnim.start();
        }

        // 埋点
        if (content == null || content.content == null) {
            return;
        }
        // Achievement 1 logs the baiqi event; any other value logs the qianqi event.
        if (content.content.achievement == 1) {
            StatisticsEvents.onLiveRoomEvent(rootView.getContext(), "fx_virtual_spacemarines_baiqi_broadcast_show");
        } else {
            StatisticsEvents.onLiveRoomEvent(rootView.getContext(), "fx_virtual_spacemarines_qianqi_broadcast_show");
        }
    }

    /**
     * 填充操作成绩事件内容
     *
     * @param content 操作成绩事件内容
     */
    private void bindAchievement(KucyBoardcastAchievementEntity content) {
        // Fills the views and sets the top margin. It does nothing if the activity is unavailable
        // or the event or its inner content is null.
        if (delegate == null || delegate.isActivityUnavailable() || delegate.getActivity7() == null) {
            return;
        }
        if (content == null || content.content == null) {
            return;
        }

        // 决定是否排队
        if (stack != null && stack.isEnabled()) {
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin =
                    DisplayUtils.dip2px(delegate.getContext2(), 80.0F) + NotMoneyHeadlineViewHolder.Companion.getHEADLINE_HEIGHT();
            // Stack enabled: the banner goes straight below the headline and is not waiting.
            queued = false;
        } else {
            if (stack != null) {
                stack.setBannerCallback(this);
            }
            // Stack absent or not enabled: the banner sits at 80 dp for now and is marked queued,
            // so a later adjustMargin call can push it below the headline.
            queued = true;
            ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).topMargin =
                    DisplayUtils.dip2px(delegate.getContext2(), 80.0F);
        }

        // 填充内容
        Activity activity = delegate.getActivity7();
        // Requests a 100x100 image and crops it to a circle, with the default avatar shown until
        // it loads.
        ImageLoader.with2(activity)
                .load(ImageUrlHelper.getSizedImageUrl(content.content.userLogo, "100x100"))
                .circle()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(avatarView);
        Drawable drawable = KucyModeHelper.getAchievementDrawable(activity, content.content.achievement);
        achievementIcon.setImageDrawable(drawable);

        // Value 1 selects the hundred background and 2 the thousand one. Any other value keeps the
        // background from the previous event.
        if (content.content.achievement == 1) {
            rootView.setBackgroundResource(AppResources.DrawableRes.kucy_achievement_bg_hundred);
        } else if (content.content.achievement == 2) {
            rootView.setBackgroundResource(AppResources.DrawableRes.kucy_achievement_bg_thousand);
        }

        // Falls back to a generic streamer title when the nickname is empty; otherwise the
        // nickname sits between spaces.
        String title = "恭喜" + "主播达成";
        if (!TextUtils.isEmpty(content.content.nickName)) {
            title = "恭喜" + " " + content.content.nickName + " " + "达成";
        }
        titleView.setText(title);

        // Value 1 shows the hundred-rider label; every other value shows the thousand-rider label.
        if (content.content.achievement == 1) {
            subtitleView.setText("百骑成就");
        } else {
            subtitleView.setText("千骑成就");
        }

        // Compared with both cached current-room ids, so the jump button is hidden when the
        // event's room is already the one open in either cache.
        boolean inCurrentRoom = LiveRoomInOneStaticCache.getRoomId3() == content.content.roomId ||
                MobileLiveStaticCache.getRoomId5() == content.content.roomId;
        if (inCurrentRoom) {
            jumpButton.setVisibility(View.GONE);
        } else {
            jumpButton.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures this event, so a tap always acts on the
        // latest bound content.
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that fall inside the shared 1000 ms throttle window.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (delegate == null || delegate.isActivityUnavailable()) return;

                if (content != null && content.content != null) {
                    if (content.content.achievement == 1) {
                        StatisticsEvents.onLiveRoomEvent(rootView.getContext(), "fx_virtual_spacemarines_baiqi_broadcast_click");
                    } else {
                        StatisticsEvents.onLiveRoomEvent(rootView.getContext(), "fx_virtual_spacemarines_qianqi_broadcast_click");
                    }
                }

                if (isLiveRoom) {
                    // In a live room the tap only shows a long toast saying that watching is not
                    // supported while streaming, and it does not navigate.
                    FxToast.showText((Context) KucyAchievementBanner.this.activity, "你当前正在开播，暂不支持围观", 1);
                    return;
                }
                if (content != null && content.content != null) {
                    // Opens the event's room through the router, using an entity built from the
                    // streamer id and room id with empty extra strings.
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(LiveRoomEntityFactory2.create(content.content.starKugouId, content.content.roomId, "", ""))
                            .setRefer(2412)
                            .enter(activity);
                }
            }
        });
    }

}
