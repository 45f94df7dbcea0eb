package com.zaltatro.dorvatia.allinone.watch.connectmic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.connectmic.apm.ConnectApm;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicHeartBeatEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.StartConnectMicEvent;
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectMicConfigRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BooleanFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MicDealEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 连麦入口
 */
public class ConnectMicEntrance extends ResettableMediaDelegate implements SocketMessageListener {
    private View entranceView;
    private ImageView userLogoView;
    private ImageView idleIcon;
    private ConnectMicAnimaView animaView;
    private TextView countDownText;
    private ConnectMicConfigEntity configEntity;
    private Handler timerHandler;
    private boolean pending = false;
    private View linkingView;
    public long topicShowTime;
    //主题气泡
    private TextView topicText;
    private View topicBubbleView;

    public ConnectMicEntrance(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void onTimeTick(long tick) {
        SocketManager.register(tick, true, this, new int[]{});
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    public void initViews() {
        if (entranceView != null) {
            return;
        }
        View rootView = view;
        entranceView = ViewStubHelper.findViewOrInflate(view, R.id.connect_mic_entrance_stub, R.id.connect_mic_entrance);
        idleIcon = rootView.findViewById(R.id.connect_mic_idle_icon);
        userLogoView = rootView.findViewById(R.id.connect_mic_user_logo);
        countDownText = rootView.findViewById(R.id.connect_mic_count_down);
        FontManager fontManager = FontManager.getInstance(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getApplication());
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), countDownText);
        //主题气泡
        topicBubbleView = ViewStubHelper.findViewOrInflate(view, R.id.connect_mic_topic_bubble_stub, R.id.connect_mic_topic_bubble);
        //text最大宽度要控制下
        topicText = rootView.findViewById(R.id.connect_mic_topic_text);
        topicText.setMaxWidth(DisplayUtils.dip2px(getContext(), 110));
        linkingView = rootView.findViewById(R.id.connect_mic_linking);
        animaView = rootView.findViewById(R.id.connect_mic_anima_view);
        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
        ImageView ivClose = rootView.findViewById(R.id.connect_mic_topic_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTopicBubble();
                //统计点
                Map<String, String> maps = StatisticsEvents.getLiveRoomParams();
                String topic = configEntity != null ? configEntity.getCurrentTopic() : "";
                maps.put("", topic);
                StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_call_topic_bubble_close.getKey(), maps);
                if (topicShowTime > 0) {
                    ConnectMicEventReporter.onEvent("fx_call_vs_viewer_calling_theme_close_click", topic + "#" + (SystemClock.elapsedRealtime() - topicShowTime) / 1000);
                    topicShowTime = 0;
                }
            }
        });
    }

    private void onIconClick() {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        if (configEntity != null) {
            if (connecting && !isSelfConnecting()) {
                openUserCard(configEntity);
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_calling_icon_click", "1");
                return;
            }
            if (canStartConnect()) {
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_calling_icon_click", "2");
                StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_call_icon_click.getKey(), StatisticsEvents.getLiveRoomParams());
            }
        }
    }

    private boolean canStartConnect() {
        if (OfficialChannelHelper.isOfficialChannelLive()) {
            FxToast.show(getActivity(), R.string.connect_mic_official_channel_tip);
            return false;
        }
        if (LiveRoomInOneStaticCache.isConnectMicForbidden()) {
            FxToast.show(getActivity(), R.string.connect_mic_forbidden_tip);
            return false;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (LiveRoomInOneStaticCache.isOfficialChannelRestricted()) {
                OfficialChannelHelper.showUnsupportedTip(getContext());
                return false;
            }
        }
        this.forwardMessage(createMessageWithObject(3923, configEntity));
        return true;
    }

    @Override
    public void onDestroy2() {
        setEntranceVisible(false);
        resetState();
    }

    public void refresh() {
        fetchConfig();
    }

    private void fetchConfig() {
        if (LiveRoomInOneStaticCache.shouldSkipConnectMicConfig()) {
            return;
        }
        ConnectMicConfigRequest microCashStarRequester = new ConnectMicConfigRequest(getContext());
        microCashStarRequester.requestConfig(GlobalUser.getKugouId(), LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3(), new NetworkCallbacks.ObjectCallback<ConnectMicConfigEntity>() {
            @Override
            public void onSuccess(ConnectMicConfigEntity entity) {
                handleEntity(entity);
            }

            public void handleEntity(ConnectMicConfigEntity entity) {
                if (entity != null) {
                    LiveRoomInOneStaticCache.setConnectMicHeartbeatTime(entity.heartbeatTime);
                    LiveRoomInOneStaticCache.setConnectMicMaxFailCount(entity.getMaxFailCount());
                    ConnectApm.getInstance().setReportLog(entity.reportLog);
                }
                configEntity = entity;
                updateEntrance(entity);
                if (entity != null) {
                    EventBus2.getDefault().post(new BooleanFlagEvent(entity.show));
                    //存储连麦入口是否展示
                    LiveRoomInOneStaticCache.setConnectMicEntranceShow(entity.show);
                }
                forwardMessage(createMessageWithObject(205584, configEntity));
                Log.d("ConnectMicEntrance", "onSuccess: " + (entity != null ? entity.tips : null));
            }

            @Override
            public void onNetworkError() {
                Log.d("ConnectMicEntrance", "onNetworkError: ");
            }

            @Override
            public void onFail(Integer code, String msg) {
                Log.d("ConnectMicEntrance", "onFail: ");
            }
        });
    }

    public void updateEntrance(ConnectMicConfigEntity entity) {
        if (isActivityUnavailable()) {
            return;
        }
        if (entity == null) {
            return;
        }
        //像外露通知连麦的开关状态
        if (LiveRoomStateHelper.isFeatureDisabled()) {
            EventBus2.getDefault().post(new ConnectMicStateEvent(false, pending));
            setEntranceVisible(false);
            return;
        }
        if (!entity.show) {
            EventBus2.getDefault().post(new ConnectMicStateEvent(false, pending));
            setEntranceVisible(false);
            return;
        }
        if (entity.isConnecting()) {
            EventBus2.getDefault().post(new ConnectMicStateEvent(entity.isConnecting(), pending, entity.isMySelfConnecting()));
        } else {
            //是否正在连麦
            EventBus2.getDefault().post(new ConnectMicStateEvent(entity.isConnecting(), pending));
        }


        if (!entity.isConnecting()) {
            setEntranceVisible(false);
            return;
        }
        if (LiveRoomInOneStaticCache.isPking()) {
            forwardMessage(createMessageWithObject(205261, false));
        }
        if (entranceView == null || entranceView.getVisibility() != View.VISIBLE) {
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_call_icon_show.getKey(), StatisticsEvents.getLiveRoomParams());
        }
        setEntranceVisible(true);

        updateCountDown();
        if (entity.isConnecting()) {
            //当前主题
            if (!TextUtils.isEmpty(entity.getCurrentTopic())) {
                showTopicBubble();
                //修改文案
                topicText.setText("当前连麦主题《" + entity.getCurrentTopic() + "");
            } else {
                hideTopicBubble();
            }
            //统计点
            Map<String, String> maps = StatisticsEvents.getLiveRoomParams();
            maps.put("", entity.getCurrentTopic());
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_call_topic_bubble_show.getKey(), maps);
            ImageLoader.with2(getActivity()).buildRequest(ImageUrlHelper.formatUrl(entity.currentUserLogo, "")).placeholder(R.drawable.connect_mic_default_avatar).circle().into(userLogoView);
            connecting = true;
            startPulseAnimation();
        } else {
            cancelAnimations();
            connecting = false;
        }
    }

    public void setEntranceVisible(boolean visible) {
        if (visible) {
            initViews();
        }
        if (entranceView != null) {
            entranceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void resetState() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        configEntity = null;
        pending = false;
        if (entranceView != null) {
            hideTopicBubble();
            linkingView.setVisibility(View.GONE);
            idleIcon.setVisibility(View.VISIBLE);
            countDownText.setText("");
        }
    }

    public void refreshIfConnecting() {
        if (configEntity != null && (configEntity.isConnecting() || pending)) {
            resetState();
            fetchConfig();
        }
    }

    private void hideTopicBubble() {
        if (topicBubbleView == null) {
            return;
        }
        topicBubbleView.setVisibility(View.GONE);
    }

    private void showTopicBubble() {
        if (topicBubbleView == null) {
            return;
        }
        if (topicBubbleView.getVisibility() != View.VISIBLE) {
            topicShowTime = SystemClock.elapsedRealtime();
            topicBubbleView.setVisibility(View.VISIBLE);
            ConnectMicEventReporter.onEvent("fx_call_vs_viewer_calling_theme_show", configEntity != null ? configEntity.getCurrentTopic() : "");
        }
    }

    private void updateCountDown() {
        if (configEntity == null) {
            return;
        }
        if (countDownText == null) {
            return;
        }
        if (timerHandler != null) {
            timerHandler.removeMessages(EVENT_UPDATE_COUNT_DOWN);
        }

        if (configEntity.isConnecting()) {
            linkingView.setVisibility(View.VISIBLE);
            idleIcon.setVisibility(View.GONE);
            boolean bHasFirstFrameBoth = LiveRoomInOneStaticCache.hasFirstFrameBoth();
            boolean bUpdateTimer = bHasFirstFrameBoth && configEntity.linkedTime > 0;
            Log.d("ConnectMicEntrance", "countDownOneSecond: " + configEntity.linkedTime);
            boolean showTime = bUpdateTimer || !configEntity.isMySelfConnecting();
            //先展示再加1
            countDownText.setText(showTime ? TimeUtils.formatDuration(configEntity.linkedTime * 1000, false) : "");
            if (showTime) {
                configEntity.linkedTime += 1;
            }
            if (timerHandler == null) {
                timerHandler = new EntranceHandler(this);
            }
            timerHandler.sendEmptyMessageDelayed(EVENT_UPDATE_COUNT_DOWN, 1000);
        } else {
            setEntranceVisible(false);
            hideTopicBubble();
            linkingView.setVisibility(View.GONE);
            idleIcon.setVisibility(View.VISIBLE);
            if (pending) {
                countDownText.setText("");
            } else {
                countDownText.setText("");
            }
        }
    }

    public void onEventMainThread(StartConnectMicEvent event) {
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            if (PartyRoomHelper2.getMicConnectState() == 1) {
                forwardMessage(createMessageWithArgs(205302, 1, 0));
            } else {
                forwardMessage(createMessageWithArgs(205302, 0, 0));
            }
        } else {
            canStartConnect();
        }
    }

    public void onEventMainThread(OfficialChannelEvent event) {
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return;
        }
        if (OfficialChannelHelper.getCurrentChannel() == null) {
            return;
        }

        if (isActivityUnavailable()) {
            return;
        }
        resetState();
        fetchConfig();
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null && (event.code == 257
                || event.code == 260)) {
            resetState();
            fetchConfig();
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.getRoomId3() != message.roomId) {
            return;
        }
        switch (message.cmd) {
            case 301307:
                try {
                    JSONObject json = new JSONObject(message.content);
                    json = json.getJSONObject("content");
                    long starId = json.optLong("");
                    if (configEntity != null) {
                        if (starId > 0 && starId == LiveRoomInOneStaticCache.getKugouId2()) {
                            configEntity.starConfig = json.optBoolean("linkCfg");
                            forwardMessage(createMessageWithObject(997, new ConnectMicMsg(configEntity.starConfig ? 5 : 4)));
                            if (!configEntity.starConfig && pending) {
                                pending = false;
                                updateEntrance(configEntity);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 301308:
                try {
                    JSONObject json = new JSONObject(message.content);
                    json = json.getJSONObject("content");
                    if (configEntity != null) {
                        int type = json.optInt("type");
                        if (type == 1) {//开始有人连麦
                            configEntity.connectId = json.optString("");
                            configEntity.currentStarKugouId = json.optLong("");
                            //主题
                            configEntity.setCurrentTopic(json.optString("topic"));
                            configEntity.linkedTime = json.optInt("time");
                            Log.d("ConnectMicEntrance", "CMD_MIC_STATUS_UPDATE: " + configEntity.linkedTime);
                            configEntity.remainTime = json.optInt("rtime");
                            configEntity.currentKugouId = json.optLong("uid");
                            configEntity.userDorvatiaId = json.optLong("userDorvatiaId");
                            configEntity.anonymous = json.optInt("anonymous");
                            configEntity.currentUserLogo = json.optString("ulogo");
                            configEntity.currentEncryptId = json.optString("encryptId");
                            configEntity.nickName = json.optString("nickName");
                            if (configEntity.isMySelfConnecting()) {
                                //如果自己成功连上麦，则关闭连麦状态
                                pending = false;
                            }
                            forwardMessage(createMessageWithObject(3925, configEntity));
                        } else {//结束连麦
                            configEntity.connectId = "";
                            configEntity.currentStarKugouId = 0;
                            configEntity.userDorvatiaId = 0;
                            configEntity.anonymous = 0;
                            //主题
                            configEntity.setCurrentTopic("");
                            configEntity.linkedTime = 0;
                            configEntity.remainTime = 0;
                            configEntity.currentKugouId = 0;
                            configEntity.currentUserLogo = "";
                            configEntity.currentEncryptId = "";
                            configEntity.nickName = "";
                        }
                        updateEntrance(configEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 301309:
                fetchConfig();
                break;
            case 301306:
                //连麦约定处理结果
                MicDealEntity dealEntity = JsonUtils.fromJson(message.content, MicDealEntity.class);
                if (dealEntity != null && dealEntity.content != null) {
                    if (configEntity == null) {
                        break;
                    }
                    if (TextUtils.equals(dealEntity.content.getEncryptId(), configEntity.encryptId)) {
                        Log.d("ConnectMicEntrance", "CMD_MIC_DEAL: "+"hasFirstFrameBoth " + dealEntity.content.hasFirstFrameBoth() + " " + configEntity.linkedTime);
                        if (dealEntity.content.isRejected()) {
                            pending = false;
                            updateEntrance(configEntity);
                        }
                        if (dealEntity.content.hasFirstFrameBoth() && configEntity.linkedTime == 0) {
                            //双方都有首帧回调时, 同步更新时间
                            configEntity.linkedTime = 1;
                            updateEntrance(configEntity);
                        }
                    }
                }
                break;
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
        updateEntrance(configEntity);
    }

    public void onHeartBeat(ConnectMicHeartBeatEntity heartBeatEntity) {
        if (heartBeatEntity == null) {
            return;
        }
        if (heartBeatEntity.linkedTime == 0) {
            //为0则忽略
            return;
        }
        boolean bHasFirstFrameBoth = configEntity.linkedTime == 0 && heartBeatEntity.linkedTime > 0;
        Log.d("ConnectMicEntrance", "onHeartBeatReceived: " + heartBeatEntity.linkedTime);
        int diff = Math.abs(configEntity.linkedTime - 1 - heartBeatEntity.linkedTime);
        if (bHasFirstFrameBoth || diff > configEntity.allowDiff) {
            Log.d("ConnectMicEntrance", "onHeartBeatReceived: " + "exceed allowDiff " + (configEntity.linkedTime - 1));
            configEntity.linkedTime = heartBeatEntity.linkedTime;
            updateCountDown();
        }
    }

    static final int EVENT_UPDATE_COUNT_DOWN = 2;
    private ValueAnimator topicAnimator;
    private ValueAnimator pulseAnimator;
    private float animProgress;
    private Random random;
    private boolean connecting;

    /**
     * 每秒刷新一次连麦计时
     */
    static class EntranceHandler extends Handler {
        WeakReference<ConnectMicEntrance> activityRef;

        public EntranceHandler(ConnectMicEntrance activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectMicEntrance activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            if (msg.what == EVENT_UPDATE_COUNT_DOWN) {
                activity.updateCountDown();
            }
        }
    }

    private void startPulseAnimation() {
        topicAnimator = ValueAnimator.ofFloat(animProgress, nextRandomProgress()).setDuration(300);
        pulseAnimator = new ValueAnimator().setDuration(300);
        topicAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.setInterpolator(new LinearInterpolator());
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animaView.setProgress(value);
            }
        };
        topicAnimator.addUpdateListener(updateListener);
        pulseAnimator.addUpdateListener(updateListener);
        topicAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!connecting) {
                    return;
                }
                pulseAnimator.setFloatValues(animProgress, nextRandomProgress());
                pulseAnimator.start();
            }
        });
        pulseAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!connecting) {
                    return;
                }
                topicAnimator.setFloatValues(animProgress, nextRandomProgress());
                topicAnimator.start();
            }
        });

        topicAnimator.start();
    }

    private float nextRandomProgress() {
        if (random == null) {
            random = new Random(47);
        }
        animProgress = random.nextInt(100);
        return animProgress;
    }

    private void cancelAnimations() {
        if (topicAnimator != null && topicAnimator.isRunning()) {
            topicAnimator.cancel();
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
    }

    public boolean isSelfConnecting() {
        if (configEntity != null) {
            return configEntity.isMySelfConnecting();
        }
        return false;
    }

    public ConnectMicConfigEntity getConfigEntity() {
        return configEntity;
    }

    public Boolean getPending() {
        return pending;
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelAnimations();
        connecting = false;
    }

    @Override
    public void onStateChanged(boolean appInvisible) {
        if (appInvisible) {
            setEntranceVisible(false);
        } else {
            if (configEntity != null && configEntity.show && configEntity.isConnecting()) {
                if (entranceView != null && entranceView.getVisibility() != View.VISIBLE
                        && !LiveRoomStateHelper.isFeatureDisabled()) {
                    setEntranceVisible(true);
                }
            }
        }
    }

    @Override
    protected View getRootView2() {
        return entranceView;
    }

    @Override
    public void fadeIn() {
        if (entranceView != null) {
            entranceView.setAlpha(1);
        }
        //气泡
        if (topicBubbleView != null) {
            topicBubbleView.setAlpha(1);
        }
    }

    @Override
    public void fadeOut() {
        if (entranceView != null) {
            entranceView.setAlpha(0);
        }
        //气泡
        if (topicBubbleView != null) {
            topicBubbleView.setAlpha(0);
        }
    }

    private void openUserCard(ConnectMicConfigEntity configEntity) {
        if (configEntity == null || configEntity.userDorvatiaId <= 0 || configEntity.isAnonymous()) {
            FxToast.show(getContext(), "", 1, 1);
            return;
        }
        MobileViewerEntity viewerEntity = new MobileViewerEntity();
        viewerEntity.userId = configEntity.userDorvatiaId;
        viewerEntity.kugouId = configEntity.currentStarKugouId;
        viewerEntity.nickName = configEntity.nickName;
        viewerEntity.userLogo = configEntity.currentUserLogo;
        forwardMessage(createMessageWithObject(700, viewerEntity));
    }

    public void onStateChanged(boolean hasFocusBeforeHidden, int type) {

    }
}
