/*
 * Shows an in-chat panel for the group's current topic, fed both by a status request made on
 * construction and by pushed socket messages, with whichever detail has the newer serverTime kept
 * in topicDetail. updateTopic inflates the panel from a ViewStub the first time it is needed,
 * which requires attachView to have supplied rootView first, and then refreshViews fills the
 * status label, countdown, action button, question, two-option progress and background. Showing
 * and hiding animate the panel's height and alpha over 300 ms through posted runnables. Host-role,
 * toggle, topic-model and flag events refresh the action button or the background, and each
 * accepted detail also posts a local notice message into the chat.
 */
package com.zaltatro.android.kuqun.main.topic.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.TimedValue;
import com.zaltatro.android.kuqun.kuqunMembers.event.ToggleState;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.main.topic.TopicUtils;
import com.zaltatro.android.kuqun.main.topic.api.TopicApi;
import com.zaltatro.android.kuqun.main.topic.entity.KuqunTopicDetailEntity;
import com.zaltatro.android.kuqun.main.topic.model.TopicModel;
import com.zaltatro.android.kuqun.main.topic.ui.KuqunTopicProgressView;
import com.zaltatro.android.kuqun.main.topic.ui.MarqueeTextView;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.yusheng.allinone.provider.stat.event.StatEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the panel body and its action button, and as the socket
 * listener for the topic command subscribed to in registerSocket.
 */
public class TopicPanel implements View.OnClickListener, JsonListener {

    private KuQunChatFragment chatFragment;
    private Context context;
    private View rootView;
    private View panelView;

    private TextView countdownView;
    private TextView stateView;
    private TextView actionView;
    private MarqueeTextView questionView;
    private View infoView;
    private KuqunTopicProgressView progressView;

    private CountDownTimer countDownTimer;
    /**
     * Latest topic state, or null when there is nothing to show; it is cleared by release, reset
     * and failed requests.
     */
    private KuqunTopicDetailEntity topicDetail;

    /**
     * Created in attachView; until then a tap on the action button does nothing.
     */
    private TopicEndDialog presenter;

    private ValueAnimator expandAnimator, collapseAnimator;

    private ObjectAnimator fadeOutAnimator, fadeInAnimator;

    /**
     * The request starts before attachView may have run; an early result is still stored in
     * topicDetail, and updateTopic simply returns because rootView is null.
     */
    public TopicPanel(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
        try {
            // A failed registration is only logged, so the panel still works, just without
            // event-driven refreshes.
            BusRegistry.register2(getClass().getClassLoader(), TopicPanel.class.getName(), this);
        } catch (Exception e) {
            KgLog.logThrowable("yjs", e);
        }
        init();
        requestTopicDetail();
    }

    private void init() {
    }

    public void attachView(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        presenter = new TopicEndDialog(chatFragment);
    }

    /**
     * Subscribes to a single command for the room keyed by the team id; matching messages arrive
     * in onJsonMessage.
     */
    public void registerSocket() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("yjs_topic", "registerSocketListener" + "  roomId = " + GroupStatusManager.getInstance().getTeamId());
        }
        RoomConnector.addListener(GroupStatusManager.getInstance().getTeamId(), this, 305848);
    }

    @Override
    public void onJsonMessage(SocketMessage message) {
        if (message == null || TextUtils.isEmpty(message.content)) return;
        switch (message.cmd) {
            case 305848:
                //更新话题
                try {
                    // The payload is nested: the outer JSON carries a "content" string that is
                    // itself the detail JSON, so it is parsed twice.
                    JSONObject contentObject = new JSONObject(message.content);
                    String content = contentObject.optString("content");
                    if (KgLog.isDebug) {
                        KgLog.logDebugWithTag("yjs_topic", "content : " + content);
                    }
                    KuqunTopicDetailEntity detail = JsonUtils2.fromJson(content, KuqunTopicDetailEntity.class);
                    // A push is dropped only when it is strictly older, e.g. a current serverTime
                    // of 1000 rejects 900 but accepts 1000. A null parse result replaces the
                    // detail, so refreshViews then hides the panel.
                    if (topicDetail != null && detail != null && detail.serverTime < topicDetail.serverTime)
                        return;
                    topicDetail = detail;
                    updateTopic();
                    showNoticeIfNeeded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onEventMainThread(HostRoleFlags event) {
        if (event == null) return;
        // Only role changes that carry a host flag can change who sees the action button.
        if (event.hasAnyHostFlag()) updateActionButton();
    }

    public void onEventMainThread(TimedValue value) {
        if (value == null) return;
        updateActionButton();
    }

    private void showNoticeIfNeeded() {
        if (topicDetail == null) return;
        sendNoticeMessage();
    }

    /**
     * Builds a local chat entry whose content is the whole detail serialized as JSON; nothing is
     * added unless there is a notice text or a user message.
     */
    private void sendNoticeMessage() {
        String content = "";
        if (topicDetail == null) return;
        // A user message counts only when userInfo exists, its id field is positive and msg is
        // non-empty.
        boolean hasMsg = topicDetail.userInfo != null && topicDetail.userInfo.kugouId > 0 && !TextUtils.isEmpty(topicDetail.userInfo.msg);
        if (TextUtils.isEmpty(topicDetail.noticeMsg) && !hasMsg)
            return;
        try {
            JSONObject object = new JSONObject();
            object.put("content", JsonUtils.toJson(topicDetail));
            // The same message type is passed to getMsgForUI below, so the two values must stay in
            // step.
            object.put("msgtype", 2147483631);
            content = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        KuqunMsgEntityForUI entity = KuqunMsgBuilder.getMsgForUI(GroupStatusManager.getInstance().getGroupId(), 2147483631, 0L, content);
        List<KuqunMsgEntityForUI> entities = new ArrayList<>(1);
        entities.add(entity);
        chatFragment.addMessages(entities);
    }

    public boolean isPanelVisible() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * A missing or ended topic hides the panel even before the views are checked, because
     * setPanelShown copes with an uninflated panel on its own.
     */
    private void refreshViews() {
        if (topicDetail == null || topicDetail.isTopicEnd()) {
            setPanelShown(false);
            return;
        }
        // Views are not inflated yet, so there is nothing to fill in.
        if (panelView == null || progressView == null) return;
        //话题信息正常显示
        setPanelShown(true);
        //话题状态设置
        if (topicDetail.isTopicPublic()) {
            ViewUtil.showViews(stateView);
        } else {
            ViewUtil.hideViews(stateView);
        }
        //话题倒计时更新
        if (topicDetail.isTopicIng()) {
            // Both times come from the server, so the device clock plays no part; the difference
            // is taken as milliseconds, e.g. endTime 90000 minus serverTime 30000 gives a
            // 60-second countdown.
            startCountDown(topicDetail.endTime - topicDetail.serverTime);
        } else {
            ViewUtil.hideViews(countdownView);
            if (countDownTimer != null) countDownTimer.cancel();
        }
        //二主按钮设置
        updateActionButton();
        //问题字段更新
        updateQuestion();
        //二选一问题进度设置
        updateProgressVisibility();
        //二选一问题赋值
        if (isTwoOptionTopic()) progressView.setTopicData(topicDetail);
        updateBackground();
    }

    private void updateBackground() {
        if (topicDetail == null) return;
        if (panelView == null) return;
        // Type 1 uses the theme background at 60% alpha; every other type gets the fixed
        // translucent black that updateTopic applies on inflation.
        if (topicDetail.type == 1) {
            int color = KuQunThemeColors.getBackgroundColor(context);
            LevelStyleHelper.setBackgroundSolid(panelView, ColorUtils2.withAlphaFraction(color, .6f), 10);
        } else {
            LevelStyleHelper.setBackgroundSolid(panelView, 0x33000000, 10);
        }
    }

    private void updateProgressVisibility() {
        if (isTwoOptionTopic()) {
            ViewUtil.showViews(progressView);
        } else {
            ViewUtil.hideViews(progressView);
        }
    }

    /**
     * The non-empty check guards against a null list before size() is read; exactly two options
     * are required.
     */
    private boolean isTwoOptionTopic() {
        return topicDetail != null && topicDetail.type == 2 && CollectionUtils.isNotEmpty(topicDetail.optionList) && topicDetail.optionList.size() == 2;
    }

    private void updateQuestion() {
        // Precondition: topicDetail is non-null, which refreshViews ensures before calling this.
        if (TextUtils.isEmpty(topicDetail.question)) {
            questionView.setText("");
        } else {
            questionView.setText(topicDetail.question);
        }
    }

    private void updateActionButton() {
        // This is also reached from bus events that can arrive before inflation, hence the null
        // check on actionView.
        if (topicDetail == null || actionView == null) return;
        // Only topic operators see the button, and its label depends on whether the topic is
        // public; everyone else has it hidden.
        if (TopicUtils.isTopicOperator()) {
            if (topicDetail.isTopicPublic()) {
                actionView.setText("关闭");
            } else {
                actionView.setText("结束");
            }
            ViewUtil.showViews(actionView);
            LevelStyleHelper.setBackgroundStroked(actionView, 0, 15, 0xB3FFFFFF, 1f);
        } else {
            ViewUtil.hideViews(actionView);
        }
    }

    public void onEventMainThread(ToggleState state) {
        if (state == null) return;
        updateActionButton();
    }

    private void startCountDown(long timeToEnd) {
        // Cancelling first guarantees a single ticking timer when details arrive in quick
        // succession.
        if (countDownTimer != null) countDownTimer.cancel();
        // A deadline that has already passed hides the countdown instead of starting a timer.
        if (timeToEnd <= 0) {
            ViewUtil.hideViews(countdownView);
            return;
        }
        countDownTimer = new CountDownTimer(timeToEnd, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms remaining shows as 59 seconds.
                final String time = KuqunUtils.formatSeconds(millisUntilFinished / 1000);
                // The text update goes through the fragment's UI poster before it touches the
                // view.
                chatFragment.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        countdownView.setText(time);
                        if (countdownView.getVisibility() == View.GONE) ViewUtil.showViews(countdownView);
                    }
                });
            }

            @Override
            public void onFinish() {
                ViewUtil.hideViews(countdownView);
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 面板显隐
     */
    public void setPanelShown(boolean shown) {
        if (panelView == null) return;
        // Cancelling a running collapse fires hideListener, which hides the panel, so a show
        // requested mid-collapse finds it hidden and expands again.
        cancelAnimators();
        //需要重新设置下高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        newParams.width = params.width;
        newParams.leftMargin = params.leftMargin;
        newParams.topMargin = params.topMargin;
        panelView.setLayoutParams(newParams);

        // When the topic feature is closed, the panel is always hidden, whatever the caller asked
        // for.
        shown = TopicUtils.isTopicOpen() && shown;
        boolean show = panelView.getVisibility() == View.VISIBLE;
        // Already in the requested state, so no animation is started.
        if (show == shown) return;
        if (shown) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    private void showPanel() {
        if (panelView == null) return;
        ViewUtil.showViews(panelView);
        updateProgressVisibility();
        panelView.removeCallbacks(showRunnable);
        // Posting lets layout run first, so showRunnable reads a real measured height.
        panelView.post(showRunnable);
    }

    private void hidePanel() {
        if (panelView == null) return;
        // The panel stays visible while the collapse plays; hideListener hides it when the
        // animation ends or is cancelled.
        ViewUtil.showViews(panelView);
        updateProgressVisibility();
        panelView.removeCallbacks(hideRunnable);
        panelView.post(hideRunnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == KuqunResources.IdRes.nz) {
            // no action for this view
        } else if (id == KuqunResources.IdRes.Rm) {
            if (context == null || KuqunUtils.isContextDead(context)) return;
            if (!TopicUtils.isTopicOperator()) {
                KuqunUtils.showToast("您暂时没有结束话题权限");
                return;
            }
            if (presenter == null || topicDetail == null || TextUtils.isEmpty(topicDetail.topicId)) return;
            presenter.showEndTopicDialog(topicDetail.topicId, null);
        } else if (id == KuqunResources.IdRes.qz) {
            openTopicDetail();
        }
    }

    private void openTopicDetail() {
        if (context == null || KuqunUtils.isContextDead(context)) return;
        if (topicDetail == null || TextUtils.isEmpty(topicDetail.topicId)) return;
        // Type 1 topics have no detail page to open from here.
        if (topicDetail.type == 1) return;
        StatEvent.onEvent(chatFragment.getPagePath(), "ys_topic_user_click");
        TopicUtils.openTopicDetail(topicDetail.topicId);
    }

    private void requestTopicDetail() {
        long groupId = GroupStatusManager.getInstance().getGroupId();
        // Without a positive group id no request is made, and the panel keeps whatever state it
        // had.
        if (groupId <= 0) return;
        TopicApi.getTopicStatus(groupId, new ObjectCallback<KuqunTopicDetailEntity>() {
            @Override
            public void onSuccess(KuqunTopicDetailEntity result) {
                applyTopicDetail(result);
            }

            public void applyTopicDetail(KuqunTopicDetailEntity detail) {
                // Results that arrive after the chat page is no longer on screen are ignored, both
                // for success and for failure.
                if (chatFragment == null || !chatFragment.isDialogShowing()) return;
                // A null success result hides the panel but leaves the previous topicDetail in
                // place.
                if (detail == null) {
                    setPanelShown(false);
                    return;
                }
                // Same staleness rule as the socket path: only a strictly older serverTime is
                // rejected.
                if (topicDetail != null && detail.serverTime < topicDetail.serverTime)
                    return;
                TopicPanel.this.topicDetail = detail;
                updateTopic();
                showNoticeIfNeeded();
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (chatFragment == null || !chatFragment.isDialogShowing()) return;
                // On failure the detail is dropped as well as hidden, so hasOpenTopic reports
                // false afterwards.
                topicDetail = null;
                setPanelShown(false);
            }

            @Override
            public void onNetworkError() {
                if (chatFragment == null || !chatFragment.isDialogShowing()) return;
                topicDetail = null;
                setPanelShown(false);
            }
        });
    }

    /**
     * Entry point for redrawing; it needs rootView from attachView and does nothing without it.
     */
    public void updateTopic() {
        if (rootView == null) return;
        if (!TopicUtils.isTopicOpen()) {
            setPanelShown(false);
            return;
        }
        if (panelView == null) {
            // The stub exists only until its first inflation; after that panelView is non-null and
            // the else branch runs instead.
            ViewStub stub = (ViewStub) rootView.findViewById(KuqunResources.IdRes.qA);
            if (stub != null) {
                panelView = stub.inflate().findViewById(KuqunResources.IdRes.qz);
                panelView.setOnClickListener(this);
                // Initial background, which updateBackground inside refreshViews then replaces
                // according to the topic type.
                LevelStyleHelper.setBackgroundSolid(panelView, 0x33000000, 10);
                progressView = (KuqunTopicProgressView) panelView.findViewById(KuqunResources.IdRes.Rt);
                questionView = (MarqueeTextView) panelView.findViewById(KuqunResources.IdRes.Rj);
                infoView = panelView.findViewById(KuqunResources.IdRes.Rl);
                countdownView = (TextView) panelView.findViewById(KuqunResources.IdRes.Ri);
                stateView = (TextView) panelView.findViewById(KuqunResources.IdRes.Ru);
                actionView = (TextView) panelView.findViewById(KuqunResources.IdRes.Rm);
                actionView.setOnClickListener(this);
                refreshViews();
                // After every refresh the chat fragment is asked to refresh its layout.
                chatFragment.refreshLayout(true);
            }
        } else {
            refreshViews();
            chatFragment.refreshLayout(true);
        }
    }

    public void onEventMainThread(TopicModel model) {
        // A topic-model change can close the feature; otherwise the background is reapplied for
        // the current type.
        if (!TopicUtils.isTopicOpen()) {
            setPanelShown(false);
            return;
        }
        updateBackground();
    }

    public void onEventMainThread(IntFlagEvent event) {
        // Only flag type 3 is handled; other types are ignored.
        if (event.type != 3) return;
        if (!TopicUtils.isTopicOpen()) {
            return;
        }
        updateBackground();
    }

    /**
     * The view references are kept; only the subscription, the timer, the animators and the topic
     * state are dropped.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        cancelCountDown();
        stopAnimators();
        topicDetail = null;
    }

    /**
     * Hides the panel and starts a fresh status request before clearing the current detail.
     */
    public void reset() {
        cancelCountDown();
        setPanelShown(false);
        requestTopicDetail();
        stopAnimators();
        topicDetail = null;
    }

    /**
     * Shared by the expand and collapse animators; it writes each frame's animated value into the
     * panel's layout height.
     */
    private ValueAnimator.AnimatorUpdateListener heightListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator et) {
            int value = (int) et.getAnimatedValue();
            ViewGroup.LayoutParams lp = panelView.getLayoutParams();
            lp.height = value;
            panelView.setLayoutParams(lp);
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Animates from 0 to the measured height, e.g. 0 to 120 px over 300 ms while alpha
            // rises from 0 to 1. No end listener is attached, so the final height stays fixed
            // until setPanelShown rebuilds the params.
            int height = panelView.getMeasuredHeight();
            if (expandAnimator != null) {
                // Detaching the old instance's listeners stops a leftover expand from writing
                // heights alongside the new one.
                expandAnimator.removeAllListeners();
                expandAnimator.removeAllUpdateListeners();
            }
            expandAnimator = ValueAnimator.ofInt(0, height);
            expandAnimator.addUpdateListener(heightListener);
            expandAnimator.setDuration(300L);
            expandAnimator.start();

            fadeInAnimator = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f);
            fadeInAnimator.setDuration(300L);
            fadeInAnimator.start();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            int height = panelView.getMeasuredHeight();
            if (collapseAnimator != null) {
                collapseAnimator.removeAllListeners();
                collapseAnimator.removeAllUpdateListeners();
            }
            // Reverses the expansion from the current measured height down to 0, with hideListener
            // attached so the panel is hidden once it reaches 0.
            collapseAnimator = ValueAnimator.ofInt(height, 0);
            collapseAnimator.addUpdateListener(heightListener);
            collapseAnimator.addListener(hideListener);
            collapseAnimator.setDuration(300L);
            collapseAnimator.start();

            fadeOutAnimator = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f);
            fadeOutAnimator.setDuration(300L);
            fadeOutAnimator.start();
        }
    };

    /**
     * Hiding on cancel as well as on end means an interrupted collapse never leaves a visible
     * zero-height panel.
     */
    AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            ViewUtil.hideViews(panelView);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            ViewUtil.hideViews(panelView);
        }
    };

    /**
     * Unlike cancelAnimators, this detaches the height animators' listeners without cancelling
     * them, so a running collapse stops changing the height and hideListener never fires; only the
     * alpha animators are cancelled.
     */
    private void stopAnimators() {
        if (panelView != null) {
            panelView.removeCallbacks(showRunnable);
            panelView.removeCallbacks(hideRunnable);
        }
        if (expandAnimator != null) {
            expandAnimator.removeAllListeners();
            expandAnimator.removeAllUpdateListeners();
        }
        if (collapseAnimator != null) {
            collapseAnimator.removeAllListeners();
            collapseAnimator.removeAllUpdateListeners();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
    }

    /**
     * Cancels every animator, which triggers hideListener's cancel path if a collapse is running;
     * setPanelShown relies on this.
     */
    private void cancelAnimators() {
        if (panelView != null) {
            panelView.removeCallbacks(showRunnable);
            panelView.removeCallbacks(hideRunnable);
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
    }

    public boolean hasOpenTopic() {
        if (topicDetail == null) return false;
        // Requires both a non-ended topic and a non-empty id.
        return !topicDetail.isTopicEnd() && !TextUtils.isEmpty(getTopicId());
    }

    public String getTopicId() {
        if (topicDetail == null) return null;
        return topicDetail.topicId;
    }
}
