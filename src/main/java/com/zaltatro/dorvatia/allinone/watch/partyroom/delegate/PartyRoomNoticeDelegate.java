package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.GiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomBoxEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomCrownHeadLineEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomHourRankEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomHourRankTipEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomResumeListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.AutoScrollTextView;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyRoomNoticeDelegate extends SharedComponentMediaDelegate implements View.OnClickListener, SocketMessageListener, PartyRoomResumeListener {
    private View noticeView;
    private AutoScrollTextView headlineView;
    private TextView badgeText;
    private ImageView iconView;
    private PartyRoomNoticeDelegate.RankClickListener clickListener = null;
    private Queue<SocketMessage> pendingQueue;
    private int maxPendingSize = 20;
    PartyRoomNoticeDelegate.WeakHandler handler = new PartyRoomNoticeDelegate.WeakHandler(this);
    private Runnable hideTask;
    private HourBoxPresenter boxPresenter;
    private PartyRoomHourRankEntity hourRank;
    private RelativeLayout boxLayout;
    private ImageView boxIcon;

    public PartyRoomNoticeDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost roomHost) {
        super(activity, delegateManager, roomHost);
        boxPresenter = new HourBoxPresenter(activity, roomHost);
        addDelegate(boxPresenter);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.view = view;
        bindViews();
        loadHourBox();
    }

    private void loadHourBox() {
        PartyProtocolFactory.getProtocol().requestBoxes(new GiftListProtocol.Callback<PartyRoomBoxEntity>() {
            @Override
            public void onSuccess(List<PartyRoomBoxEntity> list) {
                if (list == null) {
                    return;
                }
                for (PartyRoomBoxEntity entity : list) {
                    if (entity.getType() == 1 && entity.getId() > 0) {
                        if (entity.getStatus() == 0) {
                            if (hourRank == null) {
                                hourRank = new PartyRoomHourRankEntity();
                            }
                            hourRank.setValidTime(entity.getValidTime());
                            hourRank.setId(entity.getId());
                            hourRank.setRoomId(LiveRoomInOneStaticCache.getRoomId3());
                            hourRank.setType(entity.getType());
                            if (isHourBoxEnabled()) {
                                boxLayout.setVisibility(View.VISIBLE);
                                playBounceAnimation(boxIcon, 1, 1.5f, 15, 1500L);
                                fadeOutBox(entity.getValidTime());
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(getContext2(), errorMessage, 1);
                }
            }

            @Override
            public void onNetworkError() {

            }

        }, activity.getClass());
    }

    public void onEventMainThread(PrFlagEvent event) {
        if (boxLayout == null) {
            return;
        }
        if (event.isEnabled()) {
            boxLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.hourBoxLayout) {
            if (boxPresenter == null) {
                return;
            }
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin((Context) getActivity());
                return;
            }
            if (hourRank != null) {
                StatisticsEvents.onEvent(getContext2(), "fx_party_hour_list_news_box_open_click");
                boxPresenter.openBox(hourRank.getId());
            }
        } else if (vId == R.id.noticeGoButton) {
            // 点击新闻进入对应房间
            if (clickListener == null || isActivityUnavailable()) {
                return;
            }
            clickListener.onClick(v);
        }
    }


    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || socketMessage.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            return;
        }
        AppLog.verboseFormat("partyBox", "socket msg = %s", socketMessage.body);
        switch (socketMessage.cmd) {
            case 304714:
                if (enqueueIfVisible(socketMessage)) {
                    return;
                }
                showHourRank(socketMessage);
                break;
            case 304715:
                showAwardNotice(socketMessage);
                break;
            case 304722:
                if (!FeatureSwitchHelper.INSTANCE.isEnabled("crownHeadline")) {
                    return;
                }
                if (enqueueIfVisible(socketMessage)) {
                    return;
                }
                showCrownHeadline(socketMessage);
                break;
            case 304741:
                if (enqueueIfVisible(socketMessage)) {
                    return;
                }
                showRankTip(socketMessage);
                break;
        }
    }

    private boolean enqueueIfVisible(SocketMessage socketMessage) {
        // 通知栏正在显示时缓存消息
        if (noticeView.getVisibility() == View.VISIBLE) {
            if (pendingQueue == null) {
                pendingQueue = new LinkedList<>();
            }
            if (pendingQueue.size() >= maxPendingSize) {
                pendingQueue.poll();
            }
            pendingQueue.offer(socketMessage);
            return true;
        }
        return false;
    }

    /**
     * 显示缓存队列中下一条本房间的消息
     */
    private void processNextPending() {
        if (pendingQueue == null || pendingQueue.size() <= 0) {
            return;
        }
        while (pendingQueue.size() > 0) {
            SocketMessage msg = pendingQueue.poll();
            if (msg == null || msg.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                continue; // 过滤空消息及非本房间消息
            }
            onSocketMessage(msg);
            return;
        }
    }

    private void showAwardNotice(SocketMessage socketMessage) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(socketMessage.body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jData = jObject != null ? jObject.optJSONObject("content") : null;
        if (jData == null) {
            return;
        }
        try {
            String awardMessage = jData.getString("awardMessage");
            // 无内容，对直播间无感知
            if (TextUtils.isEmpty(awardMessage)) {
                return;
            }
            PartyMicNoticeMsg msg = new PartyMicNoticeMsg();
            msg.roomid = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
            msg.content = new PartyMicNoticeMsg.Content();
            msg.content.tips = awardMessage;
            EventBus2.getDefault().post(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCrownHeadline(SocketMessage socketMessage) {
        PartyRoomCrownHeadLineEntity entity = null;
        try {
            JSONObject object = new JSONObject(socketMessage.body);
            JSONObject data = object.optJSONObject("content");
            if (data != null) {
                entity = JsonUtils.fromJson(data.toString(), PartyRoomCrownHeadLineEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity == null || entity.isInvalidData()) {
            processNextPending();
        } else {
            applyStyle(socketMessage);
            clickListener = new PartyRoomNoticeDelegate.RankClickListener(socketMessage.cmd, entity, this);
            if (entity.getRoomId() != LiveRoomInOneStaticCache.getRoomId3()) {
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
            }
            headlineView.setScrollText(entity.getHeadline());
            showNotice(entity.getShowTime() * 1000);
        }
    }

    /**
     * 展示榜单tip
     */
    private void showRankTip(SocketMessage msg) {
        PartyRoomHourRankTipEntity entity = null;
        try {
            JSONObject parent = new JSONObject(msg.body);
            JSONObject data = parent.optJSONObject("content");
            if (data != null) {
                entity = JsonUtils.fromJson(data.toString(), PartyRoomHourRankTipEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity == null || entity.isInvalidData()) {
            processNextPending();
        } else {
            applyStyle(msg);
            String logo = ImageUrlHelper.formatUrl(entity.getUserLogo(), "");
            ImageLoader.with2(iconView.getContext())
                    .buildRequest(logo)
                    .placeholder(R.drawable.noticeDefaultAvatar)
                    .build().into(iconView);
            clickListener = new PartyRoomNoticeDelegate.RankClickListener(msg.cmd, entity, this);
            if (entity.getRoomId() > 0 && entity.getRoomId() != LiveRoomInOneStaticCache.getRoomId3()) {
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
            }
            headlineView.setScrollText(entity.getHeadline());
            showNotice(entity.getShowTime() * 1000);
        }
    }

    private void applyStyle(SocketMessage socketMessage) {
        // 按消息类型设置图标和背景
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        switch (socketMessage.cmd) {
            case 304714:
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText("");
                iconView.setBackgroundResource(R.drawable.noticeIconHourRank);
                layoutParams.width = DisplayUtils.dp2px(getContext2(), 18.0f);
                layoutParams.height = DisplayUtils.dp2px(getContext2(), 15.0f);
                noticeView.setBackgroundResource(R.drawable.noticeBgHourRank);
                break;

            case 304722:
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText("");
                iconView.setBackgroundResource(R.drawable.noticeIconCrown);
                layoutParams.width = DisplayUtils.dp2px(getContext2(), 17.0f);
                layoutParams.height = DisplayUtils.dp2px(getContext2(), 17.0f);
                noticeView.setBackgroundResource(R.drawable.noticeBgCrown);
                break;

            case 304741:
                badgeText.setText("");
                layoutParams.width = DisplayUtils.dp2px(getContext2(), 18.0f);
                layoutParams.height = DisplayUtils.dp2px(getContext2(), 15.0f);
                iconView.setBackgroundResource(android.R.color.transparent);
                noticeView.setBackgroundResource(R.drawable.noticeBgRankTip);
                break;

        }
        iconView.setLayoutParams(layoutParams);
    }

    private void showNotice(long duration) {
        headlineView.startScroll(2000L);
        noticeView.setVisibility(View.INVISIBLE);
        int width = noticeView.getWidth() == 0 ? DisplayUtils.dp2px(getContext2(), 225) : noticeView.getWidth();
        TranslateAnimation leftInAnim = new TranslateAnimation(-width, 0, 0, 0);
        leftInAnim.setDuration(500);
        noticeView.startAnimation(leftInAnim);
        noticeView.setVisibility(View.VISIBLE);
        scheduleHide(duration);
    }

    private void scheduleHide(long duration) {
        if (hideTask == null) {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    if (isActivityUnavailable() || noticeView == null) {
                        return;
                    }
                    noticeView.setVisibility(View.GONE);
                    headlineView.stopScroll();
                    clickListener = null;
                    processNextPending();
                }
            };
        } else {
            handler.removeCallbacks(hideTask);
        }
        handler.postDelayed(hideTask, duration);
    }

    /**
     * 展示新的榜单新闻
     */
    private void showHourRank(SocketMessage socketMessage) {
        handler.removeCallbacksAndMessages(null);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(socketMessage.body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jData = jObject != null ? jObject.optJSONObject("content") : null;
        if (jData == null) {
            processNextPending();
            return;
        }
        hourRank = JsonUtils.fromJson(jData.toString(), PartyRoomHourRankEntity.class);
        if (hourRank == null || hourRank.getType() != 1 || hourRank.getValidTime() <= 0) {
            processNextPending();
            return;
        }
        applyStyle(socketMessage);
        clickListener = new PartyRoomNoticeDelegate.RankClickListener(socketMessage.cmd, hourRank, this);
        if (hourRank.getRoomId() != LiveRoomInOneStaticCache.getRoomId3()) {
            badgeText.setVisibility(hourRank.getHasBox() > 0 && isHourBoxEnabled() ? View.VISIBLE : View.GONE);
            boxLayout.setVisibility(View.GONE);
            StatisticsEvents.onEvent(getContext2(), "fx_party_hour_list_news_show", String.valueOf(2));
        } else {
            badgeText.setVisibility(View.GONE);
            boxLayout.setVisibility(hourRank.getHasBox() > 0 && isHourBoxEnabled() ? View.VISIBLE : View.GONE);
            if (isHourBoxEnabled()) {
                playBounceAnimation(boxIcon, 1, 1.3f, 15, 1500L);
            }
            StatisticsEvents.onEvent(getContext2(), "fx_party_hour_list_news_show", String.valueOf(1));
        }
        headlineView.setScrollText(hourRank.getContent());
        if (FeatureSwitchHelper.INSTANCE.isEnabled("hourRankHeadline")) {
            showNotice(hourRank.getShowTime() * 1000L);
        } else {
            scheduleHide(hourRank.getShowTime() * 1000L);
        }
        fadeOutBox(hourRank.getValidTime());
    }

    private boolean isHourBoxEnabled() {
        return FeatureSwitchHelper.INSTANCE.isEnabled("hourBox");
    }

    private void fadeOutBox(long duration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (boxLayout == null) {
                    return;
                }
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (boxLayout != null) {
                            boxLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                boxLayout.startAnimation(alphaAnimation);

            }
        }, duration * 1000L);
    }

    @Override
    public void onTimeTick(long timesSs) {
        super.onTimeTick(timesSs);
        SocketManager.register(timesSs, this, new int[]{});
    }

    @Override
    public void onDestroy2() {
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    private static final class RankClickListener implements View.OnClickListener {
        private int msgType;
        private BaseEntity entity;
        public WeakReference<PartyRoomNoticeDelegate> ownerRef;

        public RankClickListener(int msgType, BaseEntity entity, PartyRoomNoticeDelegate owner) {
            this.msgType = msgType;
            this.entity = entity;
            this.ownerRef = new WeakReference<PartyRoomNoticeDelegate>(owner);
        }

        @Override
        public void onClick(View v) {
            if (ownerRef == null || ownerRef.get() == null || ownerRef.get().isActivityUnavailable()) {
                return;
            }
            switch (msgType) {
                case 304714:
                    if (entity instanceof PartyRoomHourRankEntity) {
                        PartyRoomHourRankEntity rankEntity = (PartyRoomHourRankEntity) entity;
                        if (rankEntity.getType() != 1) {
                            return;
                        }
                        ownerRef.get().enterRoom(rankEntity.getRoomId(), 26);
                        StatisticsEvents.onEvent(ownerRef.get().getContext2(), "fx_party_hour_list_news_btn_click", String.valueOf(rankEntity.getRoomId()));
                    }
                    break;

                case 304722:
                    if (entity instanceof PartyRoomCrownHeadLineEntity) {
                        PartyRoomCrownHeadLineEntity headLineEntity = (PartyRoomCrownHeadLineEntity) entity;
                        ownerRef.get().enterRoom(headLineEntity.getRoomId(), 29);
                        StatisticsEvents.onEvent(ownerRef.get().getContext2(), StatisticsEvents.partyRoomCrownHeadlineClick, String.valueOf(headLineEntity.getRoomId()));
                    }
                    break;

                case 304741:
                    if (entity instanceof PartyRoomHourRankTipEntity) {
                        PartyRoomHourRankTipEntity tipEntity = (PartyRoomHourRankTipEntity) entity;
                        ownerRef.get().enterRoom(tipEntity.getRoomId(), 31);
                    }
                    break;
            }
        }

    }

    private void bindViews() {
        if (view == null) {
            return;
        }
        noticeView = view.findViewById(R.id.noticeLayout);
        headlineView = (AutoScrollTextView) view.findViewById(R.id.noticeHeadline);
        badgeText = (TextView) view.findViewById(R.id.noticeGoButton);
        iconView = (ImageView) view.findViewById(R.id.noticeIcon);
        badgeText.setOnClickListener(this);
        boxLayout = (RelativeLayout) view.findViewById(R.id.hourBoxLayout);
        boxLayout.setOnClickListener(this);
        boxIcon = (ImageView) view.findViewById(R.id.hourBoxIcon);
    }

    private void reset() {
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
        if (boxLayout != null) {
            boxLayout.setVisibility(View.GONE);
        }
        boxPresenter = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hourRank = null;
    }

    private void enterRoom(int roomId, int entryType) {
        MobileLiveRoomListEntity listEntity = LiveRoomEntityFactory.create(roomId, "", 2, 0, 0, "");
        listEntity.setEntryType(entryType);
        FALiveRoomRouter
                .obtain()
                .setIsPartyRoom(true)
                .setLiveRoomListEntity(listEntity)
                .enter(getActivity());
    }

    /**
     * 盒子抖动动画
     *
     * @param target     目标控件
     * @param startScale 第一段缩放值
     * @param endScale   最大缩放值
     * @param angle      摇动角度
     * @param duration   动画时长
     */
    private void playBounceAnimation(View target, float startScale, float endScale, float angle, long duration) {
        if (target == null) {
            return;
        }

        // 缩放动画：经startScale放大到endScale，最后回到原始大小
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, startScale),
                Keyframe.ofFloat(0.5f, endScale),
                Keyframe.ofFloat(0.75f, endScale),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.25f, startScale),
                Keyframe.ofFloat(0.5f, endScale),
                Keyframe.ofFloat(0.75f, endScale),
                Keyframe.ofFloat(1f, 1f));

        // 旋转动画：左右摇动
        Property<View, Float> rotationProperty = View.ROTATION;
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(rotationProperty,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -angle),
                Keyframe.ofFloat(0.2f, angle),
                Keyframe.ofFloat(0.3f, -angle),
                Keyframe.ofFloat(0.4f, angle),
                Keyframe.ofFloat(0.5f, -angle),
                Keyframe.ofFloat(0.6f, angle),
                Keyframe.ofFloat(0.7f, -angle),
                Keyframe.ofFloat(0.8f, angle),
                Keyframe.ofFloat(0.9f, -angle),
                Keyframe.ofFloat(1f, 0f));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotation);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public void onResume() {
        if (!isHourBoxEnabled()) {
            if (boxLayout != null) {
                boxLayout.setVisibility(View.GONE);
            }
        }
    }

    private static final class WeakHandler extends Handler {
        public WeakReference<PartyRoomNoticeDelegate> ownerRef;

        public WeakHandler(PartyRoomNoticeDelegate owner) {
            this.ownerRef = new WeakReference<PartyRoomNoticeDelegate>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.ownerRef != null && this.ownerRef.get() == null) {
                return;
            }
        }

    }
}
