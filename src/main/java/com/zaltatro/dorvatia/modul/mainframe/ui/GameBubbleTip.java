/*
 * Shows a one-time game bubble above the bottom tab bar, driven by messages on a main-looper
 * Handler. loadConfig enables the feature and posts a request, and requestBubble caches the bubble
 * data in a static field before scheduling showTip. showTip adds the bubble, shows the game logo
 * head over the tab and posts a hide after 5 seconds. hideTip fades the bubble out, reports how
 * long it was shown and pauses the LiveEventDispatcher listener, while tab visibility, start/stop
 * and room resume calls reschedule or cancel the pending messages.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager;
import com.zaltatro.dorvatia.liveapi.mainpage.LiveRoomObserver;
import com.zaltatro.dorvatia.modul.mainframe.event.GameBubbleEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveEventDispatcher;
import com.zaltatro.dorvatia.modul.mainframe.protocol.GameBubbleRequest;

/**
 * @Description: 玩游戏小气泡
 */
public class GameBubbleTip extends Delegate implements LiveRoomObserver.Listener {
    /**
     * Static and set only in showTip, so after one successful show no instance posts or shows
     * another bubble.
     */
    private static boolean tipShowing = false;//是否已显示过气泡
    /**
     * Static cache shared by all instances; once set, requestBubble skips the network and goes
     * straight to scheduling a show.
     */
    private static GameBubbleEntity gameBubble;//气泡数据
    private View tipView, tipContent;//气泡View
    private RelativeLayout container;
    private GameBubbleRequest bubbleRequest;
    private boolean enabled = false;//功能是否开启
    private boolean tipVisible = false;//是否正在显示
    private boolean tabVisible = false;//tab是否显示
    private final long showDelay = 3000;//进来请求气泡延迟
    private final long resumeDelay = 2000;//恢复时请求气泡延迟
    /**
     * loadConfig replaces the default with the remote value in seconds times 1000, e.g. 8 becomes
     * 8000 ms.
     */
    private long autoHideDelay = 6000;//展示气泡倒计时
    /**
     * Set when the bubble is added and read by reportTipExposure to compute how long it stayed up.
     */
    private long tipShowTime = 0;//实际显示时间
    private Handler handler;
    private static final int MESSAGE_REQUEST_BUBBLE = 112;
    private static final int MESSAGE_SHOW_TIP = 113;
    private static final int MESSAGE_HIDE_TIP = 114;

    public GameBubbleTip(Activity activity, RelativeLayout container) {
        super(activity);
        // Every message is dropped when the activity is unavailable or the delegate is not alive,
        // so late timers do not touch the UI.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isActivityUnavailable() || !alive) return;
                if (msg.what == MESSAGE_REQUEST_BUBBLE) {
                    requestBubble();
                } else if (msg.what == MESSAGE_SHOW_TIP) {
                    showTip();
                } else if (msg.what == MESSAGE_HIDE_TIP) {
                    hideTip();
                    removeHeadView();
                }
            }
        };
        this.container = container;
        // Registered here; showTip adds the bubble only when removing this listener reports true.
        LiveEventDispatcher.getInstance().addListener(this);
    }

    public void loadConfig() {
        // Both conditions are required; when disabled nothing is scheduled here, and requestBubble
        // and showTip also return early.
        enabled = MPSquareConfigManager.getInstance().isPlayGameShown() && RemoteConfig.isFxGameBubbleEnable();
        autoHideDelay = RemoteConfig.getFxGameBubbleInterval() * 1000L;
        if (enabled) {
            scheduleAutoHide(showDelay);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            handler.removeMessages(MESSAGE_REQUEST_BUBBLE);
            handler.removeMessages(MESSAGE_SHOW_TIP);
        }
    }

    /**
     * tab显隐状态回调
     *
     * @param visible 是否可见
     */
    public void setTabVisible(boolean visible) {
        tabVisible = visible;
        //tab可见且气泡显示中时直接隐藏气泡，否则倒计时显示气泡
        if (visible && tipVisible) {
            hideTip();
            removeHeadView();
        } else {
            scheduleTipShow(autoHideDelay, false);
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Each restart re-posts the request after resumeDelay (2000 ms); this does nothing once
        // tipShowing is set.
        scheduleAutoHide(resumeDelay);
    }

    @Override
    public void markStopped() {
        super.markStopped();
        // Pending request and show messages are cancelled while stopped; requestBubble and showTip
        // also check stopped.
        if (handler != null) {
            handler.removeMessages(MESSAGE_REQUEST_BUBBLE);
            handler.removeMessages(MESSAGE_SHOW_TIP);
        }
    }

    /**
     * With force, any pending show is replaced so the new delay wins; without it, an already
     * pending show keeps its earlier timing and this call does nothing.
     */
    public void scheduleTipShow(long delay, boolean force) {
        if (!tipShowing && !isActivityUnavailable()) {
            if (handler != null) {
                if (force) {
                    handler.removeMessages(MESSAGE_SHOW_TIP);
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_TIP, delay);
                } else if (!handler.hasMessages(MESSAGE_SHOW_TIP)) {
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_TIP, delay);
                }
            }
        }
    }

    /**
     * 请求气泡数据
     *
     * @param delay 请求延迟
     */
    private void scheduleAutoHide(long delay) {
        if (!tipShowing && !isActivityUnavailable()) {
            if (handler != null) {
                handler.removeMessages(MESSAGE_REQUEST_BUBBLE);
                handler.sendEmptyMessageDelayed(MESSAGE_REQUEST_BUBBLE, delay);
            }
        }
    }

    private void requestBubble() {
        if (stopped || !enabled) return;
        if (gameBubble != null) {
            scheduleTipShow(autoHideDelay, false);
            return;
        }
        if (bubbleRequest == null) {
            bubbleRequest = new GameBubbleRequest();
        }
        // The request object is created lazily and reused; on success the entity is cached and a
        // non-forced show is scheduled.
        bubbleRequest.request(getActivity7(), new GameBubbleRequest.GameBubbleCallback() {
            @Override
            public void onSuccess(GameBubbleEntity entity) {
                gameBubble = entity;
                scheduleTipShow(autoHideDelay, false);
            }

            @Override
            public void onFail() {
                // Retries after the remote request interval (seconds times 1000) only while no
                // data has arrived, no bubble is visible, the activity is available and the
                // delegate is not stopped.
                if (gameBubble == null && !tipVisible && !isActivityUnavailable() && !stopped) {
                    scheduleAutoHide(RemoteConfig.getFxGameBubbleRequestInterval() * 1000L);
                }
            }
        });
    }

    public void showTip() {
        if (view == null || isActivityUnavailable()) return;
        // tipVisible is false past this check, so the tipVisible test below is true only when this
        // call added the bubble.
        if (!enabled || tipShowing || tipVisible || !alive || gameBubble == null || tabVisible || stopped)
            return;
        //配置展示气泡
        tipView = LayoutInflater.from(getContext2()).inflate(R.layout.fx_main_game_tab_tips, null);
        tipContent = tipView.findViewById(R.id.fa_game_tip_content);
        TextView textView = tipView.findViewById(R.id.fa_game_tip_tv);
        textView.setText(gameBubble.title);
        textView.setOnClickListener(this::onTipClick);
        // If removing the listener does not report true, the bubble is not added, tipVisible stays
        // false and the else branch re-pauses the listener and reschedules.
        if (LiveEventDispatcher.getInstance().removeListener(this)) {
            if (addTipView(tipView)) {
                tipVisible = true;
                tipShowing = true;
                tipShowTime = System.currentTimeMillis();
                MPSquareConfigManager.getInstance().setCachedValue(gameBubble.gameCode);//缓存气泡关联小游戏
            }
        }
        if (tipVisible) {
            showGameHead(gameBubble.gameLogo);//开启头像展示
            handler.sendEmptyMessageDelayed(MESSAGE_HIDE_TIP, 5000);
        } else {
            //添加气泡失败，重新倒计时展示
            LiveEventDispatcher.getInstance().pauseListener(this);
            scheduleTipShow(autoHideDelay, false);
        }
    }

    /**
     * 气泡点击事件
     */
    private void onTipClick(View v) {
        hideTip();
        removeHeadView();
    }

    private boolean addTipView(View content) {
        if (view == null || container == null) return false;
        // Example: a 150 px tab bar and 5 dp at density 3 (15 px) give a 135 px margin; a 1080 px
        // screen gives 1080 >> 2 = 270, so height is 270 - 135 = 135 px. Either value at or below
        // zero aborts without adding the view.
        int bottomMaigin = getContext2().getResources().getDimensionPixelOffset(R.dimen.fx_main_tab_bar_height)
                - DisplayUtils.dipToPx(getContext2(), 5.0F);
        int height = (DisplayUtils.getScreenWidth(getContext2()) >> 2) - bottomMaigin;
        if (bottomMaigin <= 0 || height <= 0) return false;
        GlobalLayoutHelper helper = new GlobalLayoutHelper();
        // On layout, the helper is detached first, then the whole bubble fades in from 0 while its
        // content scales from 0.7 to 1 on both axes.
        helper.attach(content, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (helper != null) {
                    helper.detach();
                }
                //气泡已隐藏或页面不可用时不执行入场动画
                if (!tipVisible || isActivityUnavailable() || tipView == null || tipContent == null)
                    return;
                PropertyValuesHolder titleAlpha = PropertyValuesHolder.ofFloat("alpha", new float[]{0f, 1f});
                PropertyValuesHolder titleScaleX = PropertyValuesHolder.ofFloat("scaleX", new float[]{0.7f, 1f});
                PropertyValuesHolder titleScaleY = PropertyValuesHolder.ofFloat("scaleY", new float[]{0.7f, 1f});
                ObjectAnimator title = ObjectAnimator.ofPropertyValuesHolder(tipView, new PropertyValuesHolder[]{titleAlpha});
                ObjectAnimator contentX = ObjectAnimator.ofPropertyValuesHolder(tipContent, new PropertyValuesHolder[]{titleScaleX});
                ObjectAnimator contentY = ObjectAnimator.ofPropertyValuesHolder(tipContent, new PropertyValuesHolder[]{titleScaleY});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[]{title, contentX, contentY});
                set.start();
            }
        });
        // Full width and aligned to the parent bottom, so the bubble hugs the bottom above the
        // margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, bottomMaigin);
        container.addView(content, lp);
        return true;
    }


    private void hideTip() {
        if (!tipVisible || tipView == null || container == null) return;
        // Cleared before the fade so repeated calls return early and a pending entrance callback
        // skips a bubble that is already hiding.
        tipVisible = false;
        PropertyValuesHolder titleAlpha = PropertyValuesHolder.ofFloat("alpha", new float[]{1f, 0f});
        ObjectAnimator title = ObjectAnimator.ofPropertyValuesHolder(tipView, new PropertyValuesHolder[]{titleAlpha});
        // The view is removed on both end and cancel so a cancelled fade still detaches the
        // bubble; removal errors are printed and ignored.
        title.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (tipView != null && container != null && !isActivityUnavailable()) {
                    try {
                        container.removeView(tipView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (tipView != null && container != null && !isActivityUnavailable()) {
                    try {
                        container.removeView(tipView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        title.start();

        reportTipExposure();

        LiveEventDispatcher.getInstance().pauseListener(this);
    }

    private void reportTipExposure() {
        // Duration in milliseconds since showTip set tipShowTime; the game code is sent as an
        // empty string when no bubble data is cached.
        long duration = System.currentTimeMillis() - tipShowTime;
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_index_pleycentertips_expo", String.valueOf(duration),
                gameBubble == null ? "" : gameBubble.gameCode);
    }

    private void showGameHead(String logo) {
        if (TextUtils.isEmpty(logo)) return;
        if (view != null && view instanceof ViewGroup) {
            ViewGroup child = (ViewGroup) view;
            // With attachToRoot true, inflate adds the head layout to the root and returns the
            // root, so this local view, which shadows the field, is searched as a whole.
            View view = LayoutInflater.from(getContext2()).inflate(R.layout.fx_main_game_tab_head_view, child, true);
            RoundedImageView headView = view.findViewById(R.id.iv_round_head);
            ImageLoader.with2(getContext2())
                    .buildRequest(logo)
                    .placeholder(R.drawable.fa_default_user_circle)
                    .circleCrop()
                    .into(headView);
            // The tab panel, placeholder and red badges become fully transparent while the head is
            // shown; removeHeadView restores them to 1.
            setTabAlpha(0f);
        }
    }

    private void removeHeadView() {
        if (view != null && view instanceof ViewGroup) {
            // Alpha is restored before the head lookup, so the tab reappears even when no head
            // view is found.
            setTabAlpha(1f);
            ViewGroup child = (ViewGroup) view;
            View headView = child.findViewById(R.id.fx_tab_game_head_fl);
            if (headView == null) return;
            try {
                child.removeView(headView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTabAlpha(float alpha) {
        if (view == null) return;
        View tabView = view.findViewById(R.id.fx_tab_panel);
        if (tabView != null) {
            tabView.setAlpha(alpha);
        }
        View holderView = view.findViewById(R.id.fx_place_holder);
        if (holderView != null) {
            holderView.setAlpha(alpha);
        }
        View pointView = view.findViewById(R.id.fa_tab_red_point);
        if (pointView != null) {
            pointView.setAlpha(alpha);
        }
        View redCountView = view.findViewById(R.id.fa_tab_red_count);
        if (redCountView != null) {
            redCountView.setAlpha(alpha);
        }
    }

    @Override
    public void onRoomResumed() {
        // A room resume forces a new show timer from the remote delay in seconds times 1000,
        // replacing any pending show.
        scheduleTipShow(RemoteConfig.getFxGameBubbleDelay() * 1000L, true);
    }

    @Override
    public void onRoomPaused() {

    }
}
