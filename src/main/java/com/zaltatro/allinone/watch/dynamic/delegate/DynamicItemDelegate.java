package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.allinone.watch.dynamic.event.UserHLVideoListChangeEvent;
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.helper.SpanAppender;
import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGADrawable;
import com.zaltatro.dorvatia.allinone.base.facore.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.view.SimpleExpandableTextView;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.ClickableTextSpan;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankRequester;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView;

import java.util.List;

/**
 * 动态对象Delegate
 */
public class DynamicItemDelegate extends BigCardDelegate implements View.OnClickListener, SimpleExpandableTextView.OnExpandStateChangeListener {


    /**
     * 头像
     */
    private ImageView avatarImage;

    /**
     * 用户昵称
     */
    private TextView nameText;


    /**
     * 关注
     */
    private TextView followText;

    /**
     * 文本内容
     */
    private SimpleExpandableTextView contentText;

    /**
     * 展开
     */
    private TextView expandView;

    /**
     * 歌曲名
     */
    private MarqueeTextView songText;

    /**
     * 歌曲icon
     */
    private View songIcon;

    /**
     * 标签
     */
    private TextView tagText;

    /**
     * 播放
     */
    private View playContainer;
    private FASVGAImageView playAnimView;

    private LinearLayout rankLayout;
    private TextView rankText;

    private LinearLayout rankNumLayout;

    private TextView rankNumText;

    /**
     * 直播状态
     */
    protected ImageView liveBadge;

    protected LiveStatusAnimImageView liveStatusView;

    private View contentContainer;

    private DynamicsDetailEntity.DynamicsItem item;

    private View actionBar;
    private View followButton;


    private long userId;
    private long kugouId;

    //-------------- 状态标记  ------------------------//
    private boolean followPending;
    private boolean rankRequesting;

    private boolean viewBound;

    public DynamicItemDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void bindView(View convertView) {
        super.bindView(convertView);
        bindViews(convertView);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        refreshActionBar();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        refreshActionBar();
    }

    /**
     * 显示动作栏
     */
    public void refreshActionBar() {
        if (!viewBound) {
            return;
        }
        actionBar.setVisibility(View.VISIBLE);
        if (item != null && item.publishStatus == 2) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏动作栏
     */
    public void hideActionBar() {
        if (!viewBound) {
            return;
        }
        actionBar.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
    }


    public void bindViews(View convertView) {
        viewBound = true;
        actionBar = convertView.findViewById(ResourceIds.IdRes.dynamic_action_bar);


        contentContainer = convertView.findViewById(ResourceIds.IdRes.dynamic_content_container);
        followButton = convertView.findViewById(ResourceIds.IdRes.dynamic_follow_container);

        contentText = convertView.findViewById(ResourceIds.IdRes.dynamic_content_text);
        contentText.setOnClickListener(this);
        expandView = convertView.findViewById(ResourceIds.IdRes.dynamic_expand_text);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentText.toggle();
            }
        });
        contentText.setOnExpandStateChangeListener(this);
        //-------- head
        avatarImage = convertView.findViewById(ResourceIds.IdRes.dynamic_avatar);
        liveBadge = convertView.findViewById(ResourceIds.IdRes.live_status_badge);
        liveStatusView = convertView.findViewById(ResourceIds.IdRes.live_status_anim);
        nameText = convertView.findViewById(ResourceIds.IdRes.dynamic_nickname);
        nameText.setOnClickListener(this);


        convertView.findViewById(ResourceIds.IdRes.dynamic_user_area).setOnClickListener(this);

        followText = convertView.findViewById(ResourceIds.IdRes.dynamic_follow_text);
        followText.setOnClickListener(this);


        songIcon = convertView.findViewById(ResourceIds.IdRes.dynamic_song_layout);
        songIcon.setOnClickListener(this);
        songText = convertView.findViewById(ResourceIds.IdRes.dynamic_song_name);
        songText.setMarqueeEnabled(true);

        tagText = convertView.findViewById(ResourceIds.IdRes.dynamic_tag);

        playContainer = convertView.findViewById(ResourceIds.IdRes.dynamic_play_layout);
        playContainer.setOnClickListener(this);

        playAnimView = convertView.findViewById(ResourceIds.IdRes.dynamic_play_anim);

        rankLayout = convertView.findViewById(ResourceIds.IdRes.dynamic_rank_layout);
        rankLayout.setOnClickListener(this);


        rankText = convertView.findViewById(ResourceIds.IdRes.dynamic_rank_text);

        rankNumLayout = convertView.findViewById(ResourceIds.IdRes.dynamic_rank_num_layout);
        rankNumText = convertView.findViewById(ResourceIds.IdRes.dynamic_rank_num_text);
    }

    /**
     * 设置数据
     */
    @Override
    public void setDynamicsItem(DynamicsDetailEntity.DynamicsItem item) {
        super.setDynamicsItem(item);
        if (item == null) {
            return;
        }
        if (item.publishStatus == 2 && followButton != null) {
            followButton.setVisibility(View.GONE);
        }
        this.item = item;
        // 标签
        if (item.tags != null && item.tags.size() > 0) {
            String strTag = item.tags.get(0).getTagName();
            if (!StringUtils2.isEmpty(strTag)) {
                tagText.setText(strTag);
                tagText.setVisibility(View.VISIBLE);
            } else {
                tagText.setVisibility(View.GONE);
            }
        } else {
            tagText.setVisibility(View.GONE);
        }
        // 歌曲
        if (item.contentType == 5 && null != item.highDetail
                && !StringUtils2.isEmpty(item.highDetail.songName)) {
            songText.setText(item.highDetail.songName);
            songIcon.setVisibility(View.VISIBLE);
        } else if (item.contentType == 3 && item.shortVideoEntity != null
                && !StringUtils2.isEmpty(item.shortVideoEntity.song)) {
            songText.setText(item.shortVideoEntity.song);
            songIcon.setVisibility(View.VISIBLE);
        } else {
            songIcon.setVisibility(View.GONE);
        }

        // 内容
        refreshContentText();

        if (item.starInfo != null) {
            userId = item.starInfo.userId;
            kugouId = item.starInfo.kugouId;
            //头像
            String url = item.starInfo.userLogo;
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with(getContext2()).load(ImageUrlHelper.buildImageUrl(ImageUrlUtils.getFullUrl(url), ""))
                        .circle().placeholder(ResourceIds.DrawableRes.default_avatar)
                        .border(DisplayUtils.dip2px(getContext2(), 1.5f), getResources2().getColor(ResourceIds.ColorIds.dynamic_highlight)).into(avatarImage);
            }
            if (!TextUtils.isEmpty(item.starInfo.nickName)) {
                nameText.setText("@" + item.starInfo.nickName);
            }

            updateLiveBadge(item.starInfo.liveStatus > 0);
        }
        updatePlayContainer(false);
        refreshFollowState();
    }

    /**
     * 刷新文本内容
     */
    private void refreshContentText() {
        if (item == null || contentText == null) {
            return;
        }
        SpannableStringBuilder stringBuilder;
        if (TextUtils.isEmpty(item.contentTitle)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            stringBuilder = new SpannableStringBuilder();
            // @关联了主播
            if (item.relateStarInfos != null && item.relateStarInfos.size() > 0) {
                ClickableTextSpan.OnSpanClickListener listener = new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(String url) {
                        try {
                            if (ClickThrottle.tryAcquire()) {
                                DorvatiaRouter.showUserInfoByAccountIdFlagged(getActivity7(), Long.parseLong(url), 2, false);
                            }
                        } catch (Exception e) {
                        }

                    }
                };
                for (DynamicsDetailEntity.RelateStarInfo info : item.relateStarInfos) {
                    try {
                        String spanStr = "@" + info.relateNickName + " ";
                        SpanAppender.appendClickableText(stringBuilder, spanStr, "" + info.relateKugouId,
                                Color.parseColor(""), listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(item.contentTitle)) {
                TopicSpanHelper.SpanConfig config = new TopicSpanHelper.SpanConfig();
                config.textSize = 15;
                config.position = position;
                config.item = item;
                config.topicColor = ContextCompat.getColor(getContext2(), ResourceIds.ColorIds.dynamic_topic);
                config.atColor = ContextCompat.getColor(getContext2(), ResourceIds.ColorIds.dynamic_highlight);
                String content = item.contentTitle;
                if (item.isGoldSong()) {
                    content = "快来听听我演唱的《" + item.contentTitle + "";
                }
                SpannableString contentSpan = TextEmojiHelper.parseEmoji(getContext2(), true,
                        contentText, content);
                contentSpan = TopicSpanHelper.applyTopics(getContext2(), contentSpan, item.topics, config);
                stringBuilder.append(TopicSpanHelper.applyAtInfo(getContext2(), contentSpan, item.atInfo, config));

                if (item.contentType == 5 && item.highDetail != null && item.highDetail.vlogEventType == 4) {
                    ClickableTextSpan.OnSpanClickListener listener = new ClickableTextSpan.OnSpanClickListener() {
                        @Override
                        public void onSpanClick(String url) {
                            if (ClickThrottle.tryAcquire()) {
                                DorvatiaRouter.openMvPlayer(getContext2(), item.highDetail.mvOriginId,
                                        item.starInfo != null ? item.starInfo.userId : 0L);
                            }
                        }
                    };
                    SpanAppender.appendImage(stringBuilder, getContext2().getResources().getDrawable(ResourceIds.DrawableRes.mv_origin_icon));
                    SpanAppender.appendClickableText(stringBuilder, "",
                            "" + item.highDetail.mvOriginId,
                            Color.parseColor(""), listener);
                }
            }
            showContentText(stringBuilder);

        }
    }

    /**
     * 显示正文
     */
    private void showContentText(CharSequence stringBuilder) {
        contentText.setText(stringBuilder);
        int width = DisplayUtils.getScreenWidth(getContext2()) - DisplayUtils.dip2px(getContext2(), 90f);
        float strWidth = contentText.getPaint().measureText(stringBuilder.toString());
        // 两行
        boolean isExpand = strWidth >= width * 2;
        if (isExpand) {
            contentText.toggle();
        }
        expandView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
    }


    /**
     * 视频列表变化事件处理
     */
    public void onEventMainThread(UserHLVideoListChangeEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.getType() == 3) {
            if (event.isSuccess()) {
                if (!TextUtils.isEmpty(event.getDynamicId()) && item != null && event.getDynamicId().equals(item.id)) {
                    refreshContentText();
                }
            }
        } else if (event.getType() == 2) {
            List<String> list = event.getDynamicIds();
            if (item == null) {
                return;
            }
            if (StringUtils2.isEmpty(item.id)) {
                return;
            }
            if (list == null || list.size() <= 0) {
                return;
            }
            for (String id : list) {
                if (!StringUtils2.isEmpty(id)) {
                    if (id.equals(item.id)) {
                        if (!viewBound) {
                            return;
                        }
                        if (actionBar.getVisibility() == View.VISIBLE) {
                            followButton.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
            }
        }
    }


    /**
     * 刷新主播信息（直播状态）
     */
    public void refreshStarInfo() {
        updateLiveBadge(item != null && item.starInfo != null && item.starInfo.liveStatus > 0);
    }

    /**
     * 刷新关注状态
     */
    public void refreshFollowState() {
        if (item == null) {
            return;
        }
        updateFollowButton(GlobalUser.isLogin() && item.followed);
        updateLiveBadge(item != null && item.starInfo != null && item.starInfo.liveStatus > 0);
    }

    public void onFollowClick() {
        onClickEvent(9);
        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils3.showToast(activity, "无法连接网络");
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.openLogin(getContext2());
            return;
        }
        follow();
    }

    /**
     * 点击事件响应
     */
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.IdRes.dynamic_user_area) {
            DorvatiaRouter.openUserPage((Context) getActivity7(), userId,
                    2);
            onClickEvent(3);
        } else if (id == ResourceIds.IdRes.dynamic_follow_text) {
            // 关注
            onFollowClick();

        } else if (id == ResourceIds.IdRes.dynamic_song_layout) {
            sendMessage(createMessage(22));

        } else if (id == ResourceIds.IdRes.dynamic_nickname) {
            enterRoom(false);
        } else if (id == ResourceIds.IdRes.dynamic_play_layout) {
            enterRoom(true);
        } else if (id == ResourceIds.IdRes.dynamic_content_text) {
            if (isVideoSource()) {
                enterRoom(true);
                return;
            }
            sendMessage(createMessage(7));
        } else if (id == ResourceIds.IdRes.dynamic_rank_layout) {
            if (item != null) {
                DorvatiaRouter.startRankActivity(getActivity7(), item.contentIds);
            }
        }
    }

    private boolean isVideoSource() {
        return getPosition() == 8;
    }

    /**
     * 主播开播且点击播放时进入直播间，否则打开主播页
     */
    private void enterRoom(boolean clickPlay) {
        if (item == null || item.starInfo == null) {
            return;
        }

        if (clickPlay && item.starInfo.liveStatus > 0) {
            sendMessage(createMessage(20));
            onClickEvent(4);
        } else {
            DorvatiaRouter.openUserPage((Context) getActivity7(), userId, 2);
            onClickEvent(3);
        }
    }

    private void follow() {
        if (followPending) {
            return;
        }
        if (item == null) {
            return;
        }
        followPending = true;
        final long targetKugouId = kugouId;
        final long targetUserId = userId;
        final String source = getBiSource();
        FxFollowBiP3Entity fxFollowBiP3Entity = new FxFollowBiP3Entity(userId);
        ChannelStatHelper.reportFollowClick(source, false, fxFollowBiP3Entity);
        FollowParamP3Extend followParamP3Extend = new FollowParamP3Extend();
        final FollowParam param = new FollowParam();
        param.setSource(source);
        param.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        param.setBiP3(FollowBiHelper.buildBiP3(followParamP3Extend));
        param.setAutoFollow(false);
        param.setFxFollowBiP3Entity(fxFollowBiP3Entity);
        new FollowProtocol(getActivity7())
                .requestFollow(targetKugouId, 1,
                        param, new NetworkCallbacks.BaseStringCallback() {
                            @Override
                            public void onSuccess(String s) {
                                followPending = false;
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                afterFollow(param);
                                FxToast.show((Context) getActivity7(), "", 1);
                            }

                            @Override
                            public void onNetworkError() {
                                followPending = false;
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                FxToast.show((Context) getActivity7(), "网络似乎不太好哦", 1);
                            }

                            @Override
                            public void onFail(Integer code, String errMessage) {
                                followPending = false;
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                if (code != null && code == 1111015) {
                                    afterFollow(param);
                                    FxToast.show((Context) getActivity7(), "", 0);
                                } else {
                                    FxToast.show((Context) getActivity7(),
                                            ErrorMessageHelper.getErrorMessage(true, errMessage), 1);
                                }
                            }

                            private void afterFollow(FollowParam param) {
                                EventBus2.getDefault().post(new FollowChangeEvent(1,
                                        targetUserId, source, item.id, targetKugouId));
                                EventBus2.getDefault().post(new FollowStateEvent(item.id, targetKugouId, true));
                                if (param != null) {
                                    FxFollowBiP3Entity fxFollowBiP3Entity = param.getFxFollowBiP3Entity();
                                    fxFollowBiP3Entity.setDynamics_id(item.id);
                                    fxFollowBiP3Entity.setKugou_id(item.kugouId);
                                    fxFollowBiP3Entity.setDynamics_type(item.contentType);
                                    if (item.timeMachineVideo != null) {
                                        fxFollowBiP3Entity.setVideo_type(item.timeMachineVideo.videoType);
                                        fxFollowBiP3Entity.setVideo_id(item.timeMachineVideo.videoId);
                                    }
                                    ChannelStatHelper.reportFollowSuccess(param.getSource(), param.isAutoFollow(), fxFollowBiP3Entity);
                                }
                                if (position == 22) {
                                    String videoId = (item.shortVideoEntity != null) ? item.shortVideoEntity.id : "";
                                    StatisticsEvents.onEvent(getContext2(), "fx_topic_gather_video_follow_succeed", videoId);
                                }
                            }
                        });
    }

    /**
     * 获取bi
     */
    private String getBiSource() {
        int pos = getPosition();
        switch (pos) {
            case 8:
                return "hmbg_video_label";
            case 22:
            case 12:
                return "topic";
            case 21:
                return "hmbg_search";
            default:
                return "dynamics_bigcard";
        }
    }


    /**
     * 加载排名
     */
    public void loadRankInfo() {
        if (!FAConstant.isVideoRankEnabled()) {
            return;
        }
        if (item == null || !item.isGoldSong()) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        if (rankRequesting) {
            return;
        }
        if (TextUtils.isEmpty(item.contentIds)) {
            return;
        }
        rankRequesting = true;
        VideoRankRequester.INSTANCE.queryVideoRankInfo(getActivity7(), item.contentIds, 1,
                new NetworkCallbacks.EntityCallback<List<VideoRankInfoEntity>>() {
                    @Override
                    public void onSuccess(List<VideoRankInfoEntity> list) {
                        applyRankInfo(list);
                    }

                    private void applyRankInfo(List<VideoRankInfoEntity> list) {
                        rankRequesting = false;
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (!isActive()) {
                            return;
                        }
                        if (list != null && !list.isEmpty() && list.get(0) != null) {
                            if (list.get(0).getRank() > 0 && list.get(0).getRank() <= 99) {
                                rankText.setText("" + list.get(0).getRank() + "");
                            } else if (list.get(0).getRank() == 0) {
                                rankText.setText("");
                            } else {
                                rankText.setText("");
                            }
                            rankLayout.setVisibility(View.VISIBLE);

                            if (list.get(0).getNum() > 0) {
                                rankNumText.setText(NumberFormatUtils.formatCount(list.get(0).getNum()) + "");
                                rankNumLayout.setVisibility(View.VISIBLE);
                            } else {
                                rankNumLayout.setVisibility(View.GONE);
                            }

                        }

                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        rankRequesting = false;

                    }

                    @Override
                    public void onNetworkError() {
                        rankRequesting = false;

                    }
                });
    }


    /**
     * 关注状态更新事件处理
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (item == null) {
            return;
        }
        //刷新关注控件
        if ((event.userId > 0 && event.userId == userId) || (event.kugouId > 0) && (event.kugouId == kugouId)) {
            item.followed = event.action == 1;
            updateFollowButton(item.followed);
        }
    }

    /**
     * 刷新头像下控件按钮
     */
    private void updateFollowButton(boolean followed) {
        if (!GlobalUser.isLogin()) {
            return;
        }
        // 自己的头像不展示
        if (GlobalUser.getUserId() == userId) {
            followText.setVisibility(View.GONE);
            return;
        }
        followText.setVisibility(followed ? View.GONE : View.VISIBLE);

    }

    /**
     * 更新直播状态
     */
    public void updateLiveState(boolean live) {
        updatePlayContainer(live);
        updateLiveBadge(live);
    }

    private boolean isStarLive() {
        return item != null && item.starInfo != null && item.starInfo.liveStatus > 0;
    }

    /** The page's video paused: the live animations stop with it. */
    public void onVideoPaused() {
        playVideoAnim(false);
        if (liveStatusView != null) {
            liveStatusView.stopLoop();
        }
    }

    /** The page's video resumed: the live animations run again while the star is live. */
    public void onVideoResumed() {
        if (!isStarLive()) {
            return;
        }
        playVideoAnim(true);
        if (liveStatusView != null) {
            liveStatusView.startLoop();
        }
    }

    /** The live entry changed: the badge and play button follow the star's live state. */
    public void onLiveEntryEvent() {
        updateLiveState(isStarLive());
    }

    /**
     * 根据直播状态设置控件的状态
     */
    private void updateLiveBadge(boolean live) {
        if (liveBadge == null) {
            return;
        }
        if (live) {
            liveBadge.setVisibility(View.VISIBLE);
            liveStatusView.setVisibility(View.VISIBLE);
            liveStatusView.setStatusType(ColorUtils2.parseColorOrDefault("", ResourceIds.ColorIds.live_status));
            liveStatusView.startLoop();
        } else {
            liveBadge.setVisibility(View.GONE);
            liveStatusView.setVisibility(View.GONE);
            liveStatusView.stopLoop();
        }

    }

    /**
     * 根据直播状态显示播放按钮
     */
    private void updatePlayContainer(boolean live) {
        if (playContainer == null) {
            return;
        }
        if (live) {
            playContainer.setVisibility(View.VISIBLE);
            playVideoAnim(true);
        } else {
            playContainer.setVisibility(View.GONE);
            playVideoAnim(false);
        }
    }

    /**
     * 播放按钮上面的动画
     */
    private void playVideoAnim(boolean play) {
        if (playAnimView == null) {
            return;
        }
        if (play) {
            if (playAnimView.getDrawable() instanceof SVGADrawable) {
                playAnimView.resumeAnimation();
            } else {
                playAnimView.playAsset("fx_video_playing");
            }
        } else {
            playAnimView.stopAnimation();
        }
    }

    /**
     * 展开按钮
     */
    @Override
    public void onExpand(SimpleExpandableTextView view) {
        expandView.setText("");
        contentText.setTextSize(15);
        sendMessage(createMessageWithArgs(19, 1, 0));

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        mlp.height = DisplayUtils.dip2px(getContext2(), 70f);
        contentContainer.setLayoutParams(mlp);
    }

    @Override
    public void onCollapse(SimpleExpandableTextView view) {
        expandView.setText("");
        contentText.setTextSize(14);
        sendMessage(createMessageWithArgs(19, 0, 0));
        ViewGroup.MarginLayoutParams mlp =
                (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();

        mlp.height = DisplayUtils.dip2px(getContext2(), 0f);
        contentContainer.setLayoutParams(mlp);
    }

}
