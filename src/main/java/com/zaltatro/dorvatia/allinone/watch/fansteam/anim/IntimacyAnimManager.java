/*
 * Coordinates the fan-team intimacy animations in a live room: a strong animation and a weak one,
 * which share one explode listener that posts the current value as a SeekEvent, plus a floating
 * "+N" label over a given view. Strong requests stop a playing weak animation, weak requests are
 * dropped while a strong one plays, and every entry point does nothing unless the fans team is
 * enabled. A Handler drives a server poll: startDelay schedules the first query, and each
 * successful reply may trigger an animation and schedules the next query. cancelAnims stops
 * everything and bumps a generation counter so in-flight replies stop rescheduling.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.strong.StrongAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.weak.IntimacyWeakAnimView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.SeekEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 亲密度动画
 */

public class IntimacyAnimManager {

    /**
     * 加值动画，跳动的值（比如“+5”）
     */
    private List<TextView> textViews = new ArrayList<>(2);

    /** 强动画 */
    private StrongAnimManager strongAnim;
    /** 弱动画 */
    private IntimacyWeakAnimView weakAnim;
    /**
     * Stays null when the passed view is not a ViewGroup, which disables the floating "+N" label
     * but not the scale pulse.
     */
    private ViewGroup container;

    /**
     * Only the most recent pulse and float sets are kept; these are what cancelAnims cancels.
     */
    private AnimatorSet scaleSet;
    private Animator floatAnimator;

    /**
     * Both animation managers are dereferenced right away, so neither may be null.
     */
    public IntimacyAnimManager(StrongAnimManager strongAnimManager, IntimacyWeakAnimView weakAnimManager, View container) {
        // The instanceof test also rejects null, so no separate null branch is needed.
        if (container != null && container instanceof ViewGroup) {
            this.container = (ViewGroup) container;
        }

        // One listener instance is given to both animations, so either one reaching its explode
        // point reports the value the same way.
        ExplodeListener explodeListener = new ExplodeListener() {
            @Override
            public void onStartExplode(long curr) {
                AppLog.debug("hot_num", "IntimacyAnimManager: onStartExplode: ");

                // When intimacy animation is disabled in the cache, exploding posts nothing and
                // stores nothing.
                if (LiveRoomInOneStaticCache.isIntimacyAnimEnabled()) {
                    if (LiveRoomInOneStaticCache.isShowMyIntimacy()) {
                        AppLog.debug("hot_num", "IntimacyAnimManager: onStartExplode: 通知我的亲密度改变");
                        // 通知我的亲密度改变
                        EventBus2.getInstance().post(new SeekEvent(curr, true));
                    } else {
                        AppLog.debug("hot_num", "IntimacyAnimManager: onStartExplode: 通知本场亲密度改变");
                        // 通知本场亲密度改变
                        EventBus2.getInstance().post(new SeekEvent(curr, true));
                        // Only this branch writes the value back as the session intimacy in the
                        // static cache.
                        LiveRoomInOneStaticCache.setSessionIntimacy(curr);
                    }
                }
            }
        };

        this.strongAnim = strongAnimManager;
        strongAnim.setExplodeListener(explodeListener);
        this.weakAnim = weakAnimManager;
        weakAnim.setExplodeListener(explodeListener);

        // The handler must exist before startDelay runs, since startDelay uses it.
        handler = new AnimHandler(this);
        // 开启延迟查询亲密度
        startDelay();
    }

    /**
     * 服务端让客户端显示亲密度即将减少动画
     *
     * @param type  动画类型
     * @param msg   动画文字
     * @param level 降级动画配置，非空时保存
     */
    public void showDescendAnim(int type, String msg, String level) {
        if (LiveRoomStateHelper.isFansTeamEnabled()) {
            // Unlike the strong path, a descend request does not interrupt a playing weak
            // animation; it is dropped instead.
            if (weakAnim != null && weakAnim.isPlaying()) {
                return;
            }
            // An empty level leaves any previously saved config in place.
            if (!TextUtils.isEmpty(level)) {
                SpUtils.put(AppFacade.getContext(),"SP_KEY_INTIMACY_DOWN_ANIM_CONFIG", level);
            }

            if (strongAnim != null) {
                // Added value 0 and the last flag true; the added-value animation path would
                // reject 0, so descend goes straight to the strong animation.
                strongAnim.start(type, msg, 0, false, 0, false, true);
            }

            // Reports "1" when cached intimacy info exists with a non-zero intimacy, otherwise
            // "2".
            StatisticsEvents.onEvent(weakAnim.getContext(), FAStatisticsKey.fx_fansgroup_descend_show.getKey(), LiveRoomInOneStaticCache.getFansIntimacyInfo() != null && LiveRoomInOneStaticCache.getFansIntimacyInfo().intimacy != 0 ? "1" : "2");
        }
    }

    /**
     * 开启强动画
     *
     * @param type  动画类型
     * @param msg   动画文字
     * @param value 本次增加的亲密度值，需大于0
     */
    public void startStrongAnim(int type, String msg, int value, boolean isUpdateLevel, long seek) {
        // Public callers always get the non-full-screen variant; only the progress poll asks for
        // full screen.
        doStartStrongAnim(type, msg, value, isUpdateLevel, seek, false);
    }

    private void doStartStrongAnim(int type, String msg, int value, boolean isUpdateLevel, long seek, boolean fullScreen) {
        // Checked before the fans-team test, so a zero or negative value is rejected even when the
        // feature is off.
        if (value <= 0) {
            AppLog.debug("new_fans", "IntimacyAnimManager: startStrongAnim: error，亲密度增加值异常");
            return;
        }
        if (LiveRoomStateHelper.isFansTeamEnabled()) {
            // Strong animations take priority: a running weak animation is stopped first.
            if (weakAnim != null && weakAnim.isPlaying()) {
                AppLog.debug("new_fans", "IntimacyAnimManager: startStrongAnim: 正在播弱动画，停止弱动画，播强动画");
                weakAnim.stop();
            }
            if (strongAnim != null) {
                strongAnim.start(type, msg, value, isUpdateLevel, seek, fullScreen, false);
            }
        }
    }

    /**
     * A room task reported by key and value: plays the strong animation with the task name as its
     * text and the value as the added intimacy (a value that is not a positive number plays nothing).
     */
    public void addTask(int type, String task, String value) {
        int addValue = 0;
        try {
            // For example "12" plays with 12, while "abc" or null leaves 0 and is rejected in
            // doStartStrongAnim.
            addValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            AppLog.debug("new_fans", "IntimacyAnimManager: addTask: value=" + value);
        }
        startStrongAnim(type, task, addValue, false, 0);
    }

    /**
     * 开启弱动画
     */
    public void startWeakAnim(int type, long seek, int addValue) {
        if (LiveRoomStateHelper.isFansTeamEnabled()) {
            // 正在播放强动画时，丢弃弱动画
            if (strongAnim != null && strongAnim.isPlaying()) {
                AppLog.debug("new_fans", "IntimacyAnimManager: startWeakAnim: 正在播强动画，丢弃弱动画");
                return;
            }

            if (weakAnim != null) {
                // When "my intimacy" is not the shown value, the weak animation gets no increment
                // to display.
                if (!LiveRoomInOneStaticCache.isShowMyIntimacy()) {
                    addValue = 0;
                }

                weakAnim.start(seek, addValue);
                // 统计时，1、2、3以外的类型都按4上报
                if (type != 1 && type != 2 && type != 3) {
                    type = 4;
                }
                StatisticsEvents.onEvent(weakAnim.getContext(), "fx_fansgroup_intamacygrow_show", String.valueOf(1), String.valueOf(type), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomMode()));
            }
        }
    }

    /** 取消当前显示的所有亲密度动画，以及取消亲密度查询定时任务 */
    public void cancelAnims() {
        if (strongAnim != null)
            strongAnim.stop();
        if (weakAnim != null) weakAnim.stop();

        // Drops any pending progress query so the poll loop stops here.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }

        // Resetting lastMinute lets a later poll accept minutes already seen.
        lastMinute = 0;
        // Replies to queries issued before this point compare their captured generation and will
        // not schedule another query.
        pollGeneration++;

        if (scaleSet != null && scaleSet.isRunning()) {
            scaleSet.cancel();
        }

        if (floatAnimator != null && floatAnimator.isRunning()) {
            floatAnimator.cancel();
        }
    }


    // ------------------------------------- -------------------------------------
    // 加值动画
    // ------------------------------------- -------------------------------------

    /**
     * 显示本次增加值
     */
    public void showAddedValue(TextView showView, int addValue) {
        if (showView == null) return;

        // Pulse: 300 ms up to 1.2x, then 300 ms back to 1.0x, 600 ms in all.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(showView, View.SCALE_X, 1.0f, 1.2f).setDuration(300);
        scaleX1.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(showView, View.SCALE_Y, 1.0f, 1.2f).setDuration(300);
        scaleX1.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(scaleX1, scaleY1);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(showView, View.SCALE_X, 1.2f, 1.0f).setDuration(300);
        scaleX2.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(showView, View.SCALE_Y, 1.2f, 1.0f).setDuration(300);
        scaleY2.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(scaleX2, scaleY2);

        scaleSet = new AnimatorSet();
        scaleSet.playSequentially(animatorSet1, animatorSet2);
        scaleSet.start();

        // Without a container, only the pulse plays.
        if (container == null) return;

        TextView textView = findRecycledTextView();
        if (textView == null) {
            textView = createTextView();
        }
        textView.setText("+" + addValue);

        int[] location = new int[2];
        showView.getLocationInWindow(location);
        // Centres the label above the view: for location (100, 500), width 40, height 20 and text
        // width 16, x = 100 + 20 - 8 = 112 and y = 500 - 10 = 490.
        float x = location[0] + showView.getWidth() / 2.0f;
        float y = location[1] - showView.getHeight() / 2.0f;
        if (textView.getPaint() != null) {
            float textWidth = textView.getPaint().measureText("+" + addValue);
            if (textWidth > 0) {
                x -= textWidth / 2.0f;
            }
        }
        textView.setX(x);
        // Raised by a further measured height; with a measured height of 20 the example ends at
        // 470.
        textView.setY(y - showView.getMeasuredHeight());
        container.addView(textView);

        floatAnimator = buildFloatAnimator(textView, y - showView.getMeasuredHeight());
        // A non-null tag marks the view as busy, so findRecycledTextView skips it until the float
        // set ends or is cancelled.
        textView.setTag(true);
        floatAnimator.start();
    }

    /** 上飘动画 */
    private AnimatorSet buildFloatAnimator(final TextView view, float initY) {
        // The label fades in for 300 ms, then for 1000 ms rises 10 dp while fading out.
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1).setDuration(300);
        alpha1.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator translate2 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                initY, initY - DisplayUtils.dip2px(view.getContext(), 10.0f)).setDuration(1000);
        translate2.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0).setDuration(1000);
        alpha2.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet floatAnimSet = new AnimatorSet();
        floatAnimSet.playTogether(translate2, alpha2);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(alpha1, floatAnimSet);
        // The listener is on the whole set, which finishes together with the rise. It clears the
        // busy tag and detaches the view so the pool can reuse it.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the tag and detaching the view are both needed before
                // findRecycledTextView will return it again.
                view.setTag(null);
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setTag(null);
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return set;
    }

    private TextView createTextView() {
        TextView view = new TextView(container.getContext());
        view.setTextColor(Color.parseColor("#FF9A66"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        ViewGroup.MarginLayoutParams layoutParams = createLayoutParams();
        view.setLayoutParams(layoutParams);

        // Views are never taken out of this list; they are reused once idle instead of being
        // recreated.
        textViews.add(view);

        return view;
    }

    private ViewGroup.MarginLayoutParams createLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private TextView findRecycledTextView() {
        if (textViews.isEmpty()) return null;
        for (TextView textView : textViews) {
            // A view counts as free only when it has no busy tag and no parent.
            if (textView != null && textView.getTag() == null && textView.getParent() == null) {
                return textView;
            }
        }
        return null;
    }

    // ------------------------------------- -------------------------------------
    // 定时轮询进度
    // ------------------------------------- -------------------------------------

    private static class AnimHandler extends Handler {
        /**
         * A weak reference, so delayed messages still queued do not keep the manager alive; once
         * it is collected, messages are ignored.
         */
        private WeakReference<IntimacyAnimManager> owner;

        public AnimHandler(IntimacyAnimManager owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if (msg.what == 1 && owner.get() != null) {
                // msg.obj holds a boxed int, the server's "last" value, or 0 for the first query,
                // and is unboxed here.
                owner.get().queryIntimacyProgress((int) msg.obj);
            }
        }
    }
    private AnimHandler handler;

    /**
     * 开启延迟查询亲密度进度
     */
    public void startDelay() {
        AppLog.debug("new_fans", "IntimacyAnimManager: startDelay: ");

        // Logged-out users never start polling.
        if (!GlobalUser.isLogin()) {
            AppLog.debug("new_fans", "IntimacyAnimManager: startDelay: 未登录");
            return; // 不查询亲密度
        }

        lastMinute = 0;
        // Removing first ensures only one query is ever pending.
        handler.removeMessages(1);
        // The delay value is multiplied by 1000 to get milliseconds: a delay of 60 gives 60000 ms.
        handler.sendMessageDelayed(Message.obtain(handler, 1, 0), FAConstant.getIntimacyFirstWatchDelay() * 1000);
    }

    /**
     * Highest "minute" already acted on; replies with the same or a lower minute trigger no
     * animation.
     */
    private int lastMinute;
    /**
     * Incremented by cancelAnims; captured by each query to detect that it was cancelled.
     */
    private int pollGeneration;

    private void queryIntimacyProgress(int last) {
        // Captured before the request so the reply can tell whether cancelAnims ran in between.
        final int generation = pollGeneration;
        AppLog.debug("new_fans", "IntimacyAnimManager: queryIntimacyProgress: last=" + last);
        // With the feature off, no request is made and nothing is rescheduled, so polling ends.
        if (LiveRoomStateHelper.isFansTeamEnabled()) {
            IntimacyRequester.queryIntimacyProgress(LiveRoomInOneStaticCache.getRoomId(), last, new JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // A null reply schedules nothing, which ends polling.
                    if (json == null) return;

                    int noticeType = json.optInt("noticeType"); // 0:不显示 1:弱提醒 2:强提醒
                    AppLog.debug("new_fans", "IntimacyAnimManager: onSuccess: json=" + json.toString());

                    if (noticeType != 0) {
                        int minute = json.optInt("minute");
                        // For example, replies with minute 5 then 5 again animate once; the second
                        // is ignored.
                        if (minute > lastMinute) {
                            lastMinute = minute;

                            int curr = json.optInt("curr"); // 当前的亲密度值
                            if (noticeType == 1) {
                                // The weak reminder only plays when the session value, not "my
                                // intimacy", is shown, and it carries no increment.
                                if (!LiveRoomInOneStaticCache.isShowMyIntimacy()) {
                                    startWeakAnim(1, curr, 0);
                                }
                            } else if (noticeType == 2) {
                                String msg = "观看" + minute + "分钟";
                                int intimacy = json.optInt("intimacy");
                                // Built from the watch minutes, played full screen; an "intimacy"
                                // of 0 or less is rejected inside doStartStrongAnim.
                                doStartStrongAnim(1, msg, intimacy, false, curr, true);
                            }
                        }
                    }

                    int waitSec = json.optInt("waitSec"); // 多久后执行下一次请求
                    // A waitSec of 0 or less ends polling; for example 30 schedules the next query
                    // after 30000 ms, passing the server's "last" back.
                    if (waitSec > 0 && generation == pollGeneration) {
                        int lastNext = json.optInt("last");
                        handler.sendMessageDelayed(Message.obtain(handler, 1, lastNext), waitSec * 1000);
                    }
                }

                @Override
                public void onFail(Integer integer, String s) {
                    // Neither failure callback reschedules, so polling stops after a failed or
                    // unreachable request until startDelay is called again.
                    AppLog.debug("new_fans", "IntimacyAnimManager: onFail: ");
                }

                @Override
                public void onNetworkError() {
                    AppLog.debug("new_fans", "IntimacyAnimManager: onNetworkError: ");
                }
            });
        }
    }


    /**
     * Callback the two animations invoke, through the listener set in the constructor, with the
     * current intimacy value when they explode.
     */
    public interface ExplodeListener {
        void onStartExplode(long curr);
    }
}
