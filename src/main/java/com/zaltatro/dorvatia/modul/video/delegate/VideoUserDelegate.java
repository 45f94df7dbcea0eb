package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * 视频作者信息UI
 */
public class VideoUserDelegate extends BaseVideoDelegate {
    private boolean followPending;
    protected View moreVideoLayout;
    private ImageView moreIcon;
    private TextView moreText;
    protected FALiveStatusAvatarView avatarView;
    protected TextView nameView;
    protected TextView followView;
    protected LinearLayout tagContainer;
    protected TextView playNumView;
    private boolean relationRequesting = false;

    public VideoUserDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        super(fragment, callback);
    }

    public void bindViews(View view) {
        super.bindView(view);
        moreVideoLayout = view.findViewById(R.id.fx_video_user_more_video);
        moreIcon = view.findViewById(R.id.fx_video_user_more_iv);
        moreText = view.findViewById(R.id.fx_video_user_more_video_text);

        moreVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) return;

                if (videoEntity != null && videoEntity.starInfo != null) {
                    ApplicationController.openUserProfile(getContext2(), videoEntity.starInfo.kugouId, 1, 5);
                    if (getTabType() == 1) {//附近视频页面的埋点区分
                        BiStatistics.onEvent(getContext2(), "fx_shortvideo_nearby_videofile_tag_click");
                    }
                }
            }
        });

        avatarView = view.findViewById(R.id.fx_video_user_avatar_iv);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) return;

                if (videoEntity != null && videoEntity.starInfo != null) {
                    if (videoEntity.starInfo.liveStatus == 1) {
                        Message message = Message.obtain();
                        message.what = 29;
                        sendMessage(message);
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory.create(0L, videoEntity.starInfo.getRoomId(), "", ""))
                                .setRefer(2410)
                                .setFAKeySource(getFAKeySource())
                                .setIsNotShowFloatWindowExitRoom(true)
                                .enter(getContext2());
                    } else {
                        ApplicationController.openUserProfile(getContext2(), videoEntity.starInfo.kugouId, 1, 5);
                    }
                    String status = "1";
                    int tabType = getTabType() == 1 ? 2 : 1;
                    String tab = tabType + "";
                    if (videoEntity.video != null) {
                        VideoReporter.reportAvatarClick(getContext2(), videoEntity.starInfo.liveStatus != 1 ? "0" : status, videoEntity.video.shortVideoId, videoEntity.starInfo.kugouId + "", tab, videoEntity, 0);
                    }
                }
            }
        });

        nameView = view.findViewById(R.id.fx_video_user_name);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) return;

                if (videoEntity != null && videoEntity.starInfo != null) {
                    ApplicationController.openUserProfile(getContext2(), videoEntity.starInfo.kugouId, 1, 5);
                    StatisticsEvents.onEvent(ApplicationController.getContext(), "fx_shortvideo_nickname_click");

                }
            }
        });
        followView = view.findViewById(R.id.fx_video_user_follow);
        tagContainer = view.findViewById(R.id.fx_video_user_tag_container);
        playNumView = view.findViewById(R.id.fx_video_play_num_tv);
        if (FeatureSwitchHelper.INSTANCE.isAvailable() && playNumView != null) {
            playNumView.setVisibility(View.GONE);
        }
    }

    public void bindData(VideoEntity videoEntity) {
        super.bindEntity(videoEntity);
        if (videoEntity == null || videoEntity.starInfo == null) return;

        //用户信息
        String avatarUrl = ImageUrlHelper.getImageUrl(videoEntity.starInfo.logo, "");
        avatarView.loadAvatar(avatarUrl);

        nameView.setText(videoEntity.starInfo.nickName);
        if (SessionState.isLogin()) {
            followView.setVisibility(videoEntity.starInfo.followed == 0 ? View.VISIBLE : View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });

        int liveStatus;
        if (videoEntity.starInfo.isVideoPartyRoom() || videoEntity.isVideoPartyRoom()) {
            liveStatus = 2;
        } else {
            liveStatus = videoEntity.starInfo.liveStatus == 1 ? 1 : 0;
        }
        avatarView.setLiveStatus(liveStatus);

        DrawableBuilder builder = new DrawableBuilder();
        builder.setStrokeWidth(DisplayUtils.dip2px(getContext2(), 1.0f));
        builder.setStrokeColor(ColorUtils2.parseColorOrDefault("", com.zaltatro.dorvatia.R.color.transparent));

        builder.setShape(1);

        //二级标签
        addVideoTags(videoEntity);

        if (null != playNumView)
            playNumView.setText(NumberFormatUtils.formatCount(videoEntity.video.views));

        if (this.videoEntity.videoType == 1) {
            showVideoEntry();
        }

        requestFollowState();
    }

    public void onFollowClick() {
        if (!ClickThrottle.tryAcquire1000ms()) return;

        if (videoEntity == null || videoEntity.starInfo == null) return;

        if (!SessionState.isLogin()) {
            ApplicationController.startLogin(getContext2());
            return;
        }

        if (FAConstant.isFollowBlacklistCheckEnabled()) {
            RelationHelper.getInstance().followUser(getActivity7(), videoEntity.starInfo.kugouId, new RelationHelper.ActionCallback() {
                @Override
                public void onDone() {
                    doFollow();
                }
            });
        } else {
            doFollow();
        }
    }

    // 关注该作者
    private void doFollow() {
        if (followPending || videoEntity == null || videoEntity.starInfo == null)
            return;

        long starId = videoEntity.starInfo.kugouId;
        long userId = videoEntity.starInfo.userId;
        final FollowParam followParam = new FollowParam();
        if (getTabType() == 1) {
            followParam.setSource("nearby_video");
        } else {
            followParam.setSource("jingxuan_video");
        }
        FxFollowBiP3Entity followBiP3Entity = new FxFollowBiP3Entity(videoEntity.starInfo.kugouId);
        if (videoEntity.video != null) {
            followBiP3Entity.setVideo_id(videoEntity.video.shortVideoId);
        }
        followBiP3Entity.setKugou_id(videoEntity.starInfo.kugouId);
        followParam.setFxFollowBiP3Entity(followBiP3Entity);
        ChannelStatHelper.reportFollowRequest(followParam.getSource(), false, followBiP3Entity);
        followPending = true;
        new FollowProtocol(getActivity7()).request(starId, 1, followParam, new NetworkCallbacks.BaseStringCallback() {

            @Override
            public void onSuccess(String result) {
                followPending = false;
                if (isActivityUnavailable()) return;

                onNotifyFollowRemoteState(followParam);

                String msg = "";
                FxToast.show((Context) getActivity7(), msg, Toast.LENGTH_LONG);
            }

            @Override
            public void onNetworkError() {
                followPending = false;
                if (isActivityUnavailable()) return;

                FxToast.show((Context) getActivity7(), "网络似乎不太好哦", Toast.LENGTH_LONG);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                followPending = false;
                if (isActivityUnavailable()) return;

                // 已关注过该用户
                if (errorCode != null && errorCode == 1111015) {
                    onNotifyFollowRemoteState(followParam);
                    FxToast.show((Context) getActivity7(), "", Toast.LENGTH_SHORT);
                    return;
                }

                FxToast.show((Context) getActivity7(), (CharSequence) ErrorMessageHelper.getErrorMessage(true, errorMsg), Toast.LENGTH_LONG);
            }

            private void onNotifyFollowRemoteState(FollowParam param) {
                EventBus2.getDefault().post(new FollowChangeEvent(1, userId, followParam.getSource(), "", starId));
                if (param != null) {
                    FxFollowBiP3Entity followBiP3Entity = param.getFxFollowBiP3Entity();
                    ChannelStatHelper.reportFollowResult(param.getSource(), param.isAutoFollow(), followBiP3Entity);
                }
            }
        });
    }

    private void showVideoEntry() {
        moreVideoLayout.setVisibility(View.VISIBLE);
        moreIcon.setImageResource(R.drawable.fx_im_icon_video);
        moreText.setText("");
        moreText.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext2(), 5.0f));
        moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_small, 0);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
    }

    protected void addVideoTags(VideoEntity videoEntity) {
        if (videoEntity == null) return;
        VideoEntity.StarInfo starInfo = videoEntity.starInfo;
        if (starInfo == null) return;

        if (videoEntity.videoType == 1) addVideoStarTags(starInfo);
        else addTags(starInfo);
    }

    private void addTags(VideoEntity.StarInfo mStarInfo) {
        if (mStarInfo == null || tagContainer == null) return;

        tagContainer.removeAllViews();

        //年龄
        if (mStarInfo.age > 0) {
            addAgeTag(mStarInfo);
        }

        //城市
        if (!TextUtils.isEmpty(mStarInfo.cityName)) {
            addSeparator();
            addCityTag(mStarInfo);
        }

        //标签
        if (!CollectionUtils.isEmpty(mStarInfo.tags)) {
            for (VideoEntity.Tag tag : mStarInfo.tags) {
                if (tag != null && !StringUtils2.isEmpty((CharSequence) tag.tagName)) {
                    addSeparator();

                    TextView tagView = createTagView(tag.tagName, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = DisplayUtils.dip2px(getContext2(), 6.0f);
                    layoutParams.gravity = Gravity.CENTER;
                    tagContainer.addView(tagView, layoutParams);
                }
            }
        }
    }

    //附近视频
    private void addVideoStarTags(VideoEntity.StarInfo mStarInfo) {
        if (mStarInfo == null || tagContainer == null) return;

        tagContainer.removeAllViews();

        //绿点
        if (mStarInfo.onlineStatus == 1) {
            TextView tagTextView = createTagView("", getResources2().getDrawable(R.drawable.fx_color_77f8da_point));
            tagTextView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 3.0f), 0);
            LinearLayout.LayoutParams lpRm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRm.rightMargin = DisplayUtils.dip2px(getContext2(), 6.0f);
            lpRm.gravity = Gravity.CENTER;
            tagContainer.addView(tagTextView, lpRm);
        }

        //年龄
        if (mStarInfo.age > 0) {
            addSeparator();
            addAgeTag(mStarInfo);
        }

        //城市
        if (!TextUtils.isEmpty(mStarInfo.cityName)) {
            addSeparator();
            addCityTag(mStarInfo);
        }
        //距离
        if (!TextUtils.isEmpty(mStarInfo.distance)) {
            addSeparator();
            TextView distanceTv = createTagView(mStarInfo.distance, getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_distance));
            LinearLayout.LayoutParams lpNum = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpNum.rightMargin = DisplayUtils.dip2px(getContext2(), 6.0f);
            lpNum.gravity = Gravity.CENTER;
            tagContainer.addView(distanceTv, lpNum);
        }
    }


    private void addSeparator() {
        if (tagContainer == null) return;
        if (tagContainer.getChildCount() <= 0) return;

        View sparator = new View(getContext2());
        sparator.setBackgroundColor(getResources2().getColor(R.color.fa_white_40));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = DisplayUtils.dip2px(getContext2(), 6.0f);
        lp.height = DisplayUtils.dip2px(getContext2(), 7.0f);
        lp.width = DisplayUtils.dip2px(getContext2(), 0.5f);
        lp.gravity = Gravity.CENTER;
        tagContainer.addView(sparator, lp);
    }

    private void addAgeTag(VideoEntity.StarInfo mStarInfo) {
        Drawable leftDrawable = null;
        if (mStarInfo.sex == 1) {
            leftDrawable = getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_male);
        } else if (mStarInfo.sex == 2) {
            leftDrawable = getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_female);
        }
        TextView ageTv = createTagView(mStarInfo.age + "", leftDrawable);
        LinearLayout.LayoutParams lpNum = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpNum.rightMargin = DisplayUtils.dip2px(getContext2(), 6.0f);
        lpNum.gravity = Gravity.CENTER;
        tagContainer.addView(ageTv, lpNum);
    }

    private void addCityTag(VideoEntity.StarInfo mStarInfo) {
        if (!TextUtils.isEmpty(mStarInfo.cityName)) {
            TextView cityTv = createTagView(mStarInfo.cityName, getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_place));
            LinearLayout.LayoutParams lpRm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRm.rightMargin = DisplayUtils.dip2px(getContext2(), 6.0f);
            lpRm.gravity = Gravity.CENTER;
            tagContainer.addView(cityTv, lpRm);
        }
    }

    protected TextView createTagView(String txt, Drawable leftDrawable) {
        TextView tagTextView = new TextView(getContext2());
        tagTextView.setText(txt);
        tagTextView.setTextSize(10);
        tagTextView.setMaxLines(1);
        if (leftDrawable != null) {
            tagTextView.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext2(), 2.0f));
            tagTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        tagTextView.setPadding(0, 0, DisplayUtils.dip2px(getContext2(), 2.0f), 0);
        tagTextView.setTextColor(getResources2().getColor(R.color.fa_white));
        return tagTextView;
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event == null || videoEntity == null || videoEntity.starInfo == null) return;
        if ((event.userId > 0 && event.userId == videoEntity.starInfo.userId)
                || (event.kugouId > 0 && event.kugouId == videoEntity.starInfo.kugouId)) {
            videoEntity.starInfo.followed = event.action;
            followView.setVisibility(videoEntity.starInfo.followed == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void setLiveStatus(int liveStatus) {
        if (videoEntity == null || videoEntity.starInfo == null || avatarView == null) return;
        avatarView.setCircleVisible(liveStatus == 1);
        if (liveStatus == 1) { // 1 在直播
            updateAvatarAnimation(getVisibleToUserState());
        } else {
            updateAvatarAnimation(false);
        }

    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (isActivityUnavailable()) return;

        if (event != null) {
            if (event.code == 260) {
                refreshFollowState();
            } else if (event.code == 257 && getVisibleToUserState()) {
                requestFollowState();
            }
        }
    }

    private void refreshFollowState() {
        if (videoEntity == null || videoEntity.starInfo == null) return;
        boolean isLogin = SessionState.isLogin();
        if (isLogin) {
            followView.setVisibility(videoEntity.starInfo.followed == 0 ? View.VISIBLE : View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    private void requestFollowState() {
        if (videoEntity == null || videoEntity.starInfo == null || isActivityUnavailable() || relationRequesting)
            return;

        relationRequesting = true;

        new FollowRequest(getActivity7()).request(videoEntity.starInfo.userId, new NetworkCallbacks.ObjectCallback<FollowEntity>() {

            @Override
            public void onSuccess(FollowEntity event) {
                onFollowEntity(event);
            }

            public void onFollowEntity(FollowEntity result) {
                relationRequesting = false;
                videoEntity.starInfo.followed = result.isFollow;
                refreshFollowState();
            }

            @Override
            public void onNetworkError() {
                relationRequesting = false;
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                relationRequesting = false;
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        updateAvatarAnimation(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        updateAvatarAnimation(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAvatarAnimation(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateAvatarAnimation(false);

    }

    private void updateAvatarAnimation(boolean isShowing) {
        if (videoEntity == null || videoEntity.starInfo == null || avatarView == null) return;

        if (videoEntity.starInfo.liveStatus == 0 || !isShowing) {
            avatarView.stopStatusAnim();
            return;
        }

        avatarView.startStatusAnim();
    }

}
