/*
 * Drives the headline gift banner in the chat page. It listens to HeadlineManager, and when a new
 * valid headline arrives it posts a show message to a main-thread handler, which binds the panel,
 * slides it in and starts a per-second countdown. When the countdown ends it posts a hide message
 * that slides the panel out and may then ask for an urgent tip. The panel views come from a
 * ViewStub inflated on the first show, and handler messages are dropped unless the fragment check
 * passes. register() hooks the delegate to the manager and release() undoes it.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager;
import com.zaltatro.android.kuqun.kuqunchat.event.ShowKuqunTipEvent;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class KuqunHeadlineDelegate implements HeadlineManager.HeadlineListener {

    /**
     * Slide-out set from the latest animateOut, kept so hide() can cancel it.
     */
    private AnimatorSet animatorSet;

    private View panelView;
    private View backgroundView;
    private TextView tipsView;
    private ImageView iconView;
    private ImageView avatarView;
    private HeadlineGiftDialog detailDialog;
    private TextView countTextView;
    private TextView timeView;

    private KuQunChatFragment chatFragment;
    /**
     * Headline now on screen, or null when none. Null makes getHeadlineId return an empty string
     * and makes onResult treat any result as new.
     */
    private HeadlineMessage headlineInfo;

    public static int COLLAPSED_HEIGHT = 120;

    /**
     * Slide-in animator from the latest showHeadline; hide() also cancels it.
     */
    private ObjectAnimator slideAnimator;

    /**
     * Horizontal slide length in pixels (140dp), set in initViews and 0 until then.
     */
    private int slideDistance;

    private View parentView;

    /**
     * One countdown at a time: startCountDown and show cancel the previous timer before starting a
     * new one or posting a show.
     */
    private CountDownTimer countDownTimer;

    /**
     * Gate for handler messages: true only when the fragment exists and its isDialogShowing()
     * returns true.
     */
    private boolean isFragmentAlive() {
        return chatFragment != null && chatFragment.isDialogShowing();
    }


    /**
     * The handler is built here on the main looper, so messages posted from timer callbacks or
     * results run on the UI thread.
     */
    public KuqunHeadlineDelegate(KuQunChatFragment fragment, View parentView) {
        this.chatFragment = fragment;
        this.parentView = parentView;
        // WeakReference 弱引用 要用私有静态内部类; 特殊情况普通类也能,但是内部类务必设置成静态的,
        // 要避免Java内部类的内存泄露的可能（因为持有了外部类所属的Activity对象）
        this.handler = new MessageHandler(this);
    }

    private void initViews() {
        // Runs once. A null parent skips inflation, and a non-null panelView means the stub was
        // already inflated, since a ViewStub can be inflated only once.
        if (parentView == null || panelView != null) return;

        ViewStub stub = parentView.findViewById(KuqunResources.IdRes.headlineStub);
        stub.inflate();
        panelView = parentView.findViewById(KuqunResources.IdRes.headlinePanel);
        backgroundView = parentView.findViewById(KuqunResources.IdRes.headlineBackground);
        tipsView = parentView.findViewById(KuqunResources.IdRes.headlineTips);
        iconView = parentView.findViewById(KuqunResources.IdRes.headlineIcon);
        avatarView = parentView.findViewById(KuqunResources.IdRes.headlineAvatar);
        countTextView = parentView.findViewById(KuqunResources.IdRes.headlineCount);
        timeView = parentView.findViewById(KuqunResources.IdRes.headlineTime);

        // Starts hidden; the slide-in listener in showHeadline makes it visible when the animation
        // starts.
        panelView.setVisibility(View.GONE);
        slideDistance = SystemUtils.dpToPx(140);

        // Taps open the detail dialog for the shown headline. The dialog is built lazily, and one
        // already showing is dismissed and rebound to the current headlineInfo before being shown
        // again.
        panelView.setOnClickListener(v -> {
            ClickUtils.throttle(v, 500);
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16324)
                    .setParam(getHeadlineId()));

            if (detailDialog == null) {
                detailDialog = new HeadlineGiftDialog(chatFragment);
            }
            if (detailDialog.isShowing()) {
                detailDialog.dismiss();
            }
            detailDialog.bind(headlineInfo);
            detailDialog.show();
        });

        setupBackground();
    }

    private void setupBackground() {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{-1430835, -12992580});

        // GradientDrawable radii go as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two left corners are rounded by 20dp.
        int r = SystemUtils.dpToPx(20);
        drawable.setCornerRadii(new float[]{
                r, r, 0, 0, 0, 0, r, r
        });
        LevelStyleHelper.setBackgroundCompat(backgroundView, drawable);
    }

    /**
     * The listener is added before the request so that a reply to it can reach onResult.
     */
    public void register() {
        HeadlineManager manager = HeadlineManager.getInstance();
        if (manager != null) {
            manager.addListener(this);
            manager.requestHeadlines();
        }
    }

    @Override
    public void onResult(boolean succeed, String errorMsg, HeadlineMessage msg) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunHeadlineMessgeDelegate devlog",
                    "onResult---succeed:" + succeed + " " + msg);
        }

        if (!succeed) return;

        // No headline shown, or a different one: run the full show path, which shows the manager's
        // newest message rather than msg itself.
        HeadlineMessage tempCurInfo = headlineInfo;
        if (tempCurInfo == null || !tempCurInfo.equals(msg)) {
            show(MSG_ACTION_OPPO);
        } else {
            headlineInfo = msg;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunHeadlineMessgeDelegate devlog",
                        "onResult---tempCurInfo.getCountDownTime() :" + tempCurInfo.getSpareTime() +
                                "result.getCountDownTime() :" + msg.getSpareTime());
            }
            // Same headline: the countdown is resynced only when more than 5 seconds remain
            // locally and the two times differ by over 2. For example, local 30 and server 26
            // differ by 4, so the timer restarts at 26, while local 30 and server 29 keep the
            // running timer.
            if (tempCurInfo.getSpareTime() > 5 && Math.abs(tempCurInfo.getSpareTime() - msg.getSpareTime()) > 2) {
                startCountDown(msg);
            }
        }
    }

    private void showHeadline(HeadlineMessage msg, int action) {
        // The top margin is recomputed only when the official-channel state changed since the last
        // show. The field starts false, so outside the official channel the inflated margin stays
        // as is; inside it the dimension is negated, pulling the panel upward.
        if ( isOfficialChannel != YSChannelManager.OfficialChannelChecker.isOfficialChannel()) {
            isOfficialChannel = YSChannelManager.OfficialChannelChecker.isOfficialChannel();

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
            params.topMargin = isOfficialChannel ? -this.chatFragment.getActivity().getResources().getDimensionPixelSize(KuqunResources.DimenRes.headlineTopMarginOfficial)
                    : this.chatFragment.getActivity().getResources().getDimensionPixelSize(KuqunResources.DimenRes.headlineTopMargin);
        }

        bindHeadline(msg);

        // 统计展示
        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent16325).setParam(getHeadlineId()));

        // The pay action uses the short call (0, 1, 200, 0). Other actions pass slideDistance then
        // 0, the reverse of the slide-out in createAnimator.
        if (MSG_ACTION_PAY == action) {
            slideAnimator = GiftAnimations.translateX(panelView, 0, 1, 200, 0);
        } else {
            slideAnimator = GiftAnimations.translateX(panelView, slideDistance, 0, 400, 0);
        }
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                panelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countTextView.invalidate();
                // The countdown starts only after the slide-in ends, so the time text keeps its
                // bound value during the animation.
                startCountDown(msg);
            }
        });
        slideAnimator.start();
    }

    private void startCountDown(HeadlineMessage msg) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Duration is the spare time in seconds times 1000, so 30 gives a 30000 ms timer ticking
        // every second. A spare time of 0 or less goes straight to onFinish.
        countDownTimer = new CountDownTimer(msg.getSpareTime() * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining milliseconds, so 7400 ms shows "7s".
                // Writing the value back into msg keeps getSpareTime current for the comparison in
                // onResult.
                timeView.setText(millisUntilFinished / 1000 + "s");
                msg.setSpareTime((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Hiding goes through the handler, so it passes the same fragment check as
                // showing.
                handler.sendEmptyMessageDelayed(MSG_HIDE, 0);
            }
        }.start();
    }

    private void bindHeadline(HeadlineMessage msg) {
        // Fills the views from msg; for example, 5 gifts read "x5" and 30 seconds left read "30s".
        countTextView.setText("x" + msg.getGiftNums());
        KuqunUtils.loadImage(iconView, msg.getSenderImg(), KuqunResources.DimenRes.headlineIconSize);
        Glide.with(chatFragment)
                .load(ImageUrlUtil.toThumbnailUrl(msg.getDisplayGiftImg()))
                .placeholder(KuqunResources.DrawableRes.headlineGiftDefault)
                .into(avatarView);
        timeView.setText(msg.getSpareTime() + "s");
        tipsView.setText(msg.getActionText());
    }

    private AnimatorSet createAnimator() {

        // Slides the panel out, then clears the count and hides the panel when that step ends.
        final ObjectAnimator slideOut = GiftAnimations.translateX(panelView, 0, slideDistance, 400, 0);

        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countTextView.setText("");
                panelView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Runs after slideOut with its arguments in reverse order, while the panel is already
        // invisible.
        final ObjectAnimator slideIn = GiftAnimations.translateX(panelView, slideDistance, 0, 20, 0);

        AnimatorSet set = new AnimatorSet();
        // slideOut finishes before slideIn starts.
        set.play(slideOut).before(slideIn);
        return set;
    }

    private void animateOut() {
        // A new set is built on each call; the field keeps the latest one for hide().
        animatorSet = createAnimator();
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing headlineInfo makes the next onResult take the show path, even for the
                // same headline.
                headlineInfo = null;
                // 清楚and hide
                countTextView.setText("");
                panelView.setVisibility(View.INVISIBLE);
                // 尝试展示KuqunTip, 要放在自身动画set 的 onAnimationEnd 调用
                tryShowTip();
            }
        });
    }

    public void show(int action) {
        // Action 0 is rejected before any view work.
        if (action == MSG_ACTION_NULL) return;

        initViews();
        if (panelView == null) return;

        // 如果正在动画, 直接执行后续处理, 会打断当前动画
        if (panelView.getVisibility() == View.VISIBLE) {
            panelView.clearAnimation();
        }
        // Stops the old countdown so it cannot post a hide while the new show is queued.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The shown message comes from the manager, not from the caller. A null or invalid one
        // leaves the panel invisible.
        HeadlineMessage msg = HeadlineManager.getInstance().getNewestMessage(true);

        boolean isLegal = msg != null && msg.isValid();
        if (isLegal) {
            headlineInfo = msg;
            // Removing queued show and hide messages leaves this show as the only one pending, so
            // no earlier show or pending hide runs after it.
            if (handler.hasMessages(MSG_SHOW)) {
                handler.removeMessages(MSG_SHOW);
            }
            if (handler.hasMessages(MSG_HIDE)) {
                handler.removeMessages(MSG_HIDE);
            }
            // arg1 carries the action and obj carries the message for showHeadline.
            handler.sendMessage(handler.obtainMessage(MSG_SHOW, action, 0, msg));
        } else {
            panelView.setVisibility(View.INVISIBLE);
        }
    }

    public void hide() {
        // reset 数据
        HeadlineManager.reset();
        // The manager is reset even if the panel was never inflated.
        if (panelView == null) return;
        // 清除 and hide
        headlineInfo = null;
        // Drops every pending show and hide message, so none brings the panel back after this
        // call.
        handler.removeCallbacksAndMessages(null);
        if (panelView.getVisibility() == View.VISIBLE) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
        }
        panelView.clearAnimation();
        countTextView.setText("");
        panelView.setVisibility(View.INVISIBLE);
    }

    public void reset() {
        // hide() does not touch the countdown, so reset also cancels it.
        hide();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /** The page goes away: the panel is reset and no longer hears the headline manager. */
    public void release() {
        reset();
        HeadlineManager manager = HeadlineManager.getInstance();
        if (manager != null) {
            manager.removeListener(this);
        }
    }

    /**
     * 统计使用
     */
    public String getHeadlineId() {
        // Returns an empty string when no headline is shown; the value is the parameter of the
        // click and display stat events.
        if (headlineInfo == null) {
            return "";
        }
        return HeadlineMessage.getGiftTypeName(headlineInfo.getGiftFrom());
    }

    // 尝试显示KuqunTips
    private void tryShowTip() {
        // Posts a tip event only when no tip is showing and an urgent one is waiting.
        if (!KuqunTipManager.getInstance().isTipShowing()
                && KuqunTipManager.getInstance().hasUrgentTips()) {
            EventBus.getDefault().post(new ShowKuqunTipEvent());
        }
    }

    /**
     * Created once in the constructor; the handler reaches this delegate only through a weak
     * reference.
     */
    private volatile MessageHandler handler;

    static class MessageHandler extends Handler {

        private final WeakReference<KuqunHeadlineDelegate> ownerRef;

        public MessageHandler(KuqunHeadlineDelegate owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected owner or a failed fragment check drops the message silently.
            KuqunHeadlineDelegate owner = ownerRef.get();
            if (owner == null || !owner.isFragmentAlive()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW:
                    owner.showHeadline((HeadlineMessage) msg.obj, msg.arg1);
                    break;
                case MSG_HIDE:
                    owner.animateOut();
                    break;
            }
        }
    }

    /**
     * "what" codes for the handler, distinct so that removeMessages can target each one.
     */
    private static final int MSG_SHOW = 2;
    private static final int MSG_HIDE = 1;

    /**
     * Show actions: onResult passes 1, 2 picks the short slide-in in showHeadline, and show
     * ignores 0.
     */
    private static final int MSG_ACTION_OPPO = 1;
    private static final int MSG_ACTION_PAY = 2;
    private static final int MSG_ACTION_NULL = 0;

    /**
     * Official-channel state at the last margin update; starts false.
     */
    private boolean isOfficialChannel;
}
