/*
 * Shows floating notices for fans-team packages over the current screen, one at a time, each with
 * a per-second countdown. addNotice opens the floating window and shows the entity. While the
 * window exists, addNotice appends the entity to pendingQueue instead. When a countdown finishes,
 * queued entities are checked for remaining time, and the first valid one replaces the visible
 * notice with a transition animation. Inside a room notices slide in from the left, and outside
 * they fade vertically. The window needs a token from activity4, which WindowTokenSwitchEvent
 * keeps current, and dismiss clears the window, timer, current entity and queue together.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.PlayerState;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingWindowManager;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.floating.event.WindowTokenSwitchEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GuideShownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class FansCallNoticeDelegate extends ResettableMediaDelegate implements View.OnClickListener {
    private View contentView;
    private TextView titleText;
    private TextView countdownText;
    /**
     * Replaced on each startCountDown. The previous instance is cancelled first, so only one timer
     * drives the countdown text and onFinish.
     */
    private CountDownHelper countdownTimer;
    private FloatingWindowManager floatingWindow;
    private View noticeView;
    /**
     * The entity on screen. It is null after a countdown ends and after dismiss; while it is null
     * the enter button skips entering and only closes.
     */
    private FansTeamPackageEntity currentEntity;
    // 用于处理多个通知的队列
    private Queue<FansTeamPackageEntity> pendingQueue = new LinkedList<>();

    /**
     * Activity from the last WindowTokenSwitchEvent. showWindow asks FloatController for a token
     * from it, and it stays null until such an event arrives.
     */
    private Activity activity4;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reusable runnable. Each retry overwrites its activity, so a delayed run uses the most
     * recently stored activity.
     */
    private ActivityTokenTask tokenTask = new ActivityTokenTask(this);

    public FansCallNoticeDelegate(Activity hostActivity, LiveRoomHost roomHost) {
        super(hostActivity, roomHost);
    }

    private void initView() {
        // Inflated with the application context from getContext2. A fresh view is built on every
        // showWindow, so the view fields follow the window being created.
        contentView = LayoutInflater.from(getContext2()).inflate(R.layout.fans_call_notice, null);
        titleText = contentView.findViewById(R.id.fans_call_notice_title);
        countdownText = contentView.findViewById(R.id.fans_call_notice_countdown);
        contentView.findViewById(R.id.fans_call_notice_enter).setOnClickListener(this);
        contentView.findViewById(R.id.fans_call_notice_close).setOnClickListener(this);

        noticeView = contentView.findViewById(R.id.fans_call_notice_container);

    }

    /**
     * Entry point for a new entity. Null entities and a blocked state are dropped before anything
     * is recorded.
     */
    public void addNotice(FansTeamPackageEntity entity) {
        if (entity == null) {
            return;
        }

        AppLog.debug("fans_call_out", "FansCallNoticeDelegate: addNotice: entity=" + entity.toString());

        if (LiveRoomInOneStaticCache.isCallNoticeBlocked()) {
            return;
        }

        // 记录开始倒计时时间
        entity.setLocalTime(SystemClock.elapsedRealtime());

        // The local time stamped above lets onFinish subtract how long the entity waited. While
        // the window exists, new entities only wait and never interrupt the visible one.
        if (!isWindowShowing()) {
            // 若当前没有显示，直接显示新通知
            showWindow(getContext2());
            showNotice(entity, false);
        } else {
            // 若已有通知展示，将新的通知加入队列
            enqueueNotice(entity);
        }
    }

    @Override
    public Context getContext2() {
        // Application context rather than an activity. The floating window is tied to an activity
        // only through the window token.
        return AppFacade.getApplication();
    }

    public void onEventMainThread(GuideShownEvent event) {
        if (event == null) {
            return;
        }
        // Hides everything, including queued entities, whenever a guide is reported as shown.
        if (event.shown == true){
            dismiss();
        }
    }

    private boolean isWindowShowing() {
        // 判断悬浮窗是否已显示
        return floatingWindow != null && !floatingWindow.isDestroyed();
    }

    private void showNotice(FansTeamPackageEntity entity, boolean immediate) {

        // Checked again here because queued entities reach this method later than addNotice. A
        // block that appeared meanwhile clears the window and the queue.
        if (LiveRoomInOneStaticCache.isCallNoticeBlocked()) {
            dismiss();
            return;
        }

        if (entity == null) {
            return;
        }

        currentEntity = entity;
        String content = currentEntity.getSenderUserNickName() + " 在" + currentEntity.getFansKugouNickName() + " 的直播间召集";

        titleText.setText(content);

        // 启动倒计时结束后销毁自己
        long leftTime = FAConstant.getCallNoticeShowSeconds() * 1000;
        // Every notice gets the same display time from FAConstant, whatever its own left time. For
        // example, if the configured value is 10, the timer starts at 10000 ms.
        startCountDown(leftTime);

        if (LiveRoomInOneStaticCache.isInRoom()) {
            // 处于房间内
            showWithAnimation(immediate);
            // 统计显示
            StatisticsEvents.onEvent(getContext2(), "fx_liveroom_callnotice_show", String.valueOf(LiveRoomStateHelper.getState()), String.valueOf(2));
        } else {
            // Outside a room, notices appear only when the FAConstant switch allows it. Otherwise
            // the window opened for this entity is destroyed again.
            if (FAConstant.isCallNoticeOutsideEnabled()) {
                // 处于房间外
                showFadeAnimation(immediate);
                // 统计显示
                StatisticsEvents.onEvent(getContext2(), "fx_outsideoom_callnotice_show", String.valueOf(currentEntity.getFansKugouId()));
            } else {
                dismiss();
            }

        }
    }

    /**
     * 显示动画
     */
    private void showWithAnimation(boolean immediate) {
        // When immediate is true, another notice is already visible. The view first fades up and
        // out, and the listener then chains the slide-in.
        if (immediate) {
            fadeOutAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束后将视图恢复到原始位置
                    noticeView.setTranslationY(0);  // 重置位置
                    slideInAnimation();  // 显示新的通知
                }
            });
        } else {
            slideInAnimation();
        }
    }

    /**
     * 从左侧滑入的动画
     */
    private void slideInAnimation() {
        // Over the 500 ms run, X passes -50dp at 0 ms, +10dp at 250 ms and -5dp at 375 ms, then
        // settles at 0. Alpha reaches 1 at 250 ms and holds there.
        Keyframe kf0 = Keyframe.ofFloat(0f, -DisplayUtils.dp2px(getContext2(), 50));     // 起始位置：向左偏移 50dp
        Keyframe kf1 = Keyframe.ofFloat(0.5f, DisplayUtils.dp2px(getContext2(), 10));    // 过程：向右超出 10dp
        Keyframe kf2 = Keyframe.ofFloat(.75f, -DisplayUtils.dp2px(getContext2(), 5));    // 过程：再向左回弹一点
        Keyframe kf3 = Keyframe.ofFloat(1f, 0f);                                       // 动画结束：回到原位

        Keyframe af0 = Keyframe.ofFloat(0f, 0f);
        Keyframe af1 = Keyframe.ofFloat(0.5f, 1f);
        Keyframe af2 = Keyframe.ofFloat(1f, 1f);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofKeyframe(View.ALPHA, af0, af1, af2);

        ObjectAnimator slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeView, pvhX, pvhA);
        slideInAnimator.setDuration(500);  // 动画时长 500ms
        slideInAnimator.start();
    }

    /**
     * 向上淡出的动画
     */
    private void fadeOutAnimation(AnimatorListenerAdapter listener) {
        // Moves the view 5dp up while it fades. Callers that reuse the view reset translationY
        // afterwards.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f); // 透明度从 1 到 0
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -DisplayUtils.dp2px(getContext2(), 5f)); // 位置从 0 到向上 5dp

        ObjectAnimator slideUpAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeView, pvhAlpha, pvhTranslateY);
        // A null listener is allowed here, while fadeOutDownAnimation adds its listener
        // unconditionally.
        if (listener != null) slideUpAnimator.addListener(listener);
        slideUpAnimator.setDuration(500);
        slideUpAnimator.start();
    }

    /**
     * 淡入动画
     */
    private void showFadeAnimation(boolean immediate) {
        // Outside a room the old notice fades down before the new one fades in. fadeInAnimation
        // drives Y from -5dp back to 0, so no reset is needed on this path.
        if (immediate) {
            fadeOutDownAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeInAnimation();  // 显示新的通知
                }
            });
        } else {
            fadeInAnimation();
        }
    }

    /**
     * 从上向下淡入的动画
     */
    private void fadeInAnimation() {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f); // 透明度从 0 到 1
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -DisplayUtils.dp2px(getContext2(), 5f), 0f); // 位置从向上 5dp 到 0

        ObjectAnimator slideDownAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeView, pvhAlpha, pvhTranslateY);
        slideDownAnimator.setDuration(500);
        slideDownAnimator.start();
    }

    /**
     * 向下淡出的动画
     */
    private void fadeOutDownAnimation(AnimatorListenerAdapter listener) {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f); // 透明度从 1 到 0
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, DisplayUtils.dp2px(getContext2(), 5f)); // 位置从 0 到向下 5dp

        ObjectAnimator slideUpAnimator = ObjectAnimator.ofPropertyValuesHolder(noticeView, pvhAlpha, pvhTranslateY);
        slideUpAnimator.addListener(listener);
        slideUpAnimator.setDuration(500);  // 动画时长
        slideUpAnimator.start();
    }

    /**
     * 将新通知加入队列
     */
    private void enqueueNotice(FansTeamPackageEntity entity) {
        // No duplicate check or size limit. An entity added twice is shown twice if both copies
        // are still valid when reached.
        pendingQueue.add(entity);
    }

    public void showWindow(Context context) {
        // Returns early while a live window exists, so repeated calls keep the current view and
        // position.
        if (floatingWindow != null && !floatingWindow.isDestroyed()) return;

        initView();

        floatingWindow = new FloatingWindowManager(context);
        floatingWindow.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        floatingWindow.setTouchEnabled(false);

        FloatController.getInstance();
        IBinder windowToken = FloatController.getWindowToken(activity4);
        // Without a token the view is not attached, but floatingWindow stays assigned.
        // isWindowShowing then reports true, and later entities go to the queue.
        if (windowToken != null) {
            floatingWindow.setWindowToken(windowToken);


            int posy;
            // The window sits 130dp down inside a room and 30dp outside. showDelayed switches
            // between the same two offsets.
            if (LiveRoomInOneStaticCache.isInRoom()){
                posy = DisplayUtils.dp2px(context, 130);
            } else {
                posy = DisplayUtils.dp2px(context, 30);
            }

            floatingWindow.showView(contentView);
            floatingWindow.setPosition(0, posy);
        }
    }

    public void onEventMainThread(WindowTokenSwitchEvent event) {
        if (event == null){
            return;
        }

        AppLog.debug("fans_call_out", "BossCallNoticeDelegate: onEventMainThread: WindowTokenSwitchEvent");

        // Stored even when no window exists, so the next showWindow can take a token from this
        // activity.
        activity4 = event.activity;

        if (floatingWindow == null || floatingWindow.isDestroyed()) {
            return;
        }

        // A null token in the event triggers one lookup through tokenTask after 100 ms for each
        // such event.
        if (event.windowToken == null) {
            tokenTask.setActivity(event.activity);
            mainHandler.postDelayed(tokenTask, 100);

        } else {
            setWindowToken(event.windowToken);
        }
    }

    private void setWindowToken(IBinder binder) {
        if (floatingWindow == null || floatingWindow.isDestroyed()) {
            return;
        }
        floatingWindow.setWindowToken(binder);
    }

    @Override
    public void onClick(View view) {
        // Taps refused by ClickThrottle are ignored entirely, the close button included.
        if (!ClickThrottle.tryAcquire500ms()) return;

        int id = view.getId();
        if (id == R.id.fans_call_notice_enter) {

            // Entering needs a positive room id and fans id. When either is missing, the tap still
            // closes the notice below.
            if (currentEntity != null && currentEntity.getRoomId() > 0 && currentEntity.getFansKugouId() > 0) {
                MobileLiveRoomListEntity rmEntity = LiveRoomEntityFactory.create(currentEntity.getFansKugouId(), currentEntity.getRoomId(), "", "");
                FALiveRoomRouter router = FALiveRoomRouter.obtain().setLiveRoomListEntity(rmEntity).setFansTeamPacket(currentEntity);

                // The same refer value goes to a different router setter depending on
                // FactoryProvider mode.
                if (FactoryProvider.isDorvatiaMode()) {
                    router.setFARefer(2447);
                } else {
                    router.setRefer(2447);
                }

                if (LiveRoomInOneStaticCache.isInRoom()){
                    router.setFAKeySource(Source.FANS_CALL_ENTER_ROOM_FROM_ROOM);
                } else {
                    router.setFAKeySource(Source.FANS_CALL_ENTER_ROOM_FORM_OUT);
                }

                router.enter(getContext2());

                // 统计点击
                if (LiveRoomInOneStaticCache.isInRoom()){
                    // 处于房间内
                    StatisticsEvents.onEvent(getContext2(), "fx_liveroom_callnotice_click", String.valueOf(LiveRoomStateHelper.getState()), String.valueOf(2));
                } else {
                    // 处于房间外
                    StatisticsEvents.onEvent(getContext2(), "fx_outsideoom_callnotice_click", String.valueOf(currentEntity.getFansKugouId()));
                }
            }
            // Closing after entering also drops every queued entity.
            dismiss();
        } else if (id == R.id.fans_call_notice_close) {
            dismiss();
        }
    }

    @Override
    public void destroy() {
        // The parent teardown runs first, then the window, timer and queue are released.
        super.destroy();
        dismiss();
    }

    private void startCountDown(long leftTime) {
        // 销毁之前的计时器
        cancelCountDown();

        // Ticks every 1000 ms. onTick skips negative values and a countdown view that was never
        // inflated.
        countdownTimer = new CountDownHelper(leftTime, 1000L) {
            @Override
            public void onTick(long remainingTime) {
                if (remainingTime >= 0 && countdownText != null) {
                    countdownText.setText(ArtPkNameFormatter.formatSeconds(remainingTime) + "s");
                }
            }

            @Override
            public void onFinish() {
                // 清空当前通知
                currentEntity = null;
                // Drains the queue. Each entity's remaining time is its left time minus the time
                // since addNotice stamped it. For example, a left time of 20000 ms queued 15000 ms
                // ago gives 5000 ms: with a 3 s minimum it is shown, with 6 s it is discarded and
                // the next is polled.
                FansTeamPackageEntity bossCallEntity = pendingQueue.poll();
                while (bossCallEntity != null) {

                    long cur = SystemClock.elapsedRealtime();
                    long time = cur - bossCallEntity.getLocalTime();
                    long remainTime = bossCallEntity.getLeftTime() - time;

                    AppLog.debug("fans_call_out", "FansCallNoticeDelegate: onFinish: remainTime=" + remainTime);

                    // 判断是否过期
                    if (remainTime >= FAConstant.getCallNoticeMinRemainSeconds() * 1000) {
                        AppLog.debug("fans_call_out", "FansCallNoticeDelegate: onFinish: 切换到下一条通知");

                        // Passes immediate because the finished notice is still visible and must
                        // animate out first.
                        showNotice(bossCallEntity, true);
                        break;
                    } else {
                        AppLog.debug("fans_call_out", "FansCallNoticeDelegate: onFinish: 倒计时已过期，继续取下一条通知");
                    }

                    bossCallEntity = pendingQueue.poll();
                }
                // 如果队列为空，则隐藏气泡
                if (pendingQueue.isEmpty() && bossCallEntity == null) {
                    // The loop ends with a null entity only after poll found the queue empty, so
                    // no valid entity was left. The fade-out direction matches the entry animation
                    // for the current location.
                    if (LiveRoomInOneStaticCache.isInRoom()){
                        fadeOutAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Entities arriving during the 500 ms fade were queued because the
                                // window still existed. dismissOrShowNext shows one of those
                                // instead of closing.
                                dismissOrShowNext();
                            }
                        });
                    } else {
                        fadeOutDownAnimation(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                dismissOrShowNext();
                            }
                        });
                    }
                }
            }
        };
        countdownTimer.start();
    }

    public void dismiss() {
        // Resets all state at once. Because floatingWindow becomes null, a later addNotice builds
        // a new window.
        if (floatingWindow != null) {
            floatingWindow.destroy();
            floatingWindow = null;
        }
        cancelCountDown();
        currentEntity = null;
        pendingQueue.clear();
    }

    private void cancelCountDown() {
        if (countdownTimer != null) {
            // The timer reference is kept after cancel until startCountDown replaces it.
            countdownTimer.cancel();
        }
    }

    private void dismissOrShowNext() {
        // Shown without the immediate transition because the previous notice has already faded
        // out.
        FansTeamPackageEntity next = pendingQueue.poll();
        if (next == null) {
            dismiss();
            return;
        }
        // Clears the 5dp vertical offset left by the fade-out, since the in-room slide-in animates
        // only X and alpha.
        noticeView.setTranslationY(0);
        showNotice(next, false);
    }

    /**
     * Acts only on an open window. It moves the window to 130dp or 30dp by hasBoss, or closes it
     * when outside notices are disabled, whether or not the user is in a room.
     */
    public void showDelayed(boolean hasBoss) {
        if (isWindowShowing()) {
            if (FAConstant.isCallNoticeOutsideEnabled()) {
                int posy;
                if (hasBoss) {
                    posy = DisplayUtils.dp2px(getContext2(), 130);
                } else {
                    posy = DisplayUtils.dp2px(getContext2(), 30);
                }
                floatingWindow.setPosition(0, posy);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onDestroy2() {

    }

    /**
     * Static and holding weak references, so a pending delayed post keeps neither the activity nor
     * the delegate alive.
     */
    private static class ActivityTokenTask implements Runnable {

        WeakReference<Activity> activityRef;

        WeakReference<FansCallNoticeDelegate> delegateRef;

        public ActivityTokenTask(FansCallNoticeDelegate delegate) {
            delegateRef = new WeakReference<>(delegate);
        }

        public void setActivity(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Stops when no activity was set yet, when either reference was cleared, or when the
            // activity is finishing.
            if (activityRef == null || delegateRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            FansCallNoticeDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            FloatController.getInstance();
            IBinder windowToken = FloatController.getWindowToken(activity);

            // The token may still be null. setWindowToken passes it on unchanged and does nothing
            // once the window is gone.
            delegate.setWindowToken(windowToken);
        }
    }

}
