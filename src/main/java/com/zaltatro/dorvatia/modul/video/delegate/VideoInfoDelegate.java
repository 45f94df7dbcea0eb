package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.allinone.watch.dynamic.widget.ClickableSpanTextView;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbackBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.VideoRankRequester;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.modul.ranking.ui.RankActivity;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;

import java.util.List;

public class VideoInfoDelegate extends BaseVideoDelegate implements View.OnClickListener {
    protected int entryType;
    private View userInfoContainer;
    protected FALiveStatusAvatarView avatarView;
    protected TextView userNameTv;
    protected TextView followTv;
    protected TextView fromFollowTv;
    private boolean isFollowing;
    private boolean isRequestingFollowStatus = false;
    private boolean isRequestingRank = false;
    protected TextView playNumTv;
    private MarqueeTextView songNameTv;
    private ImageView musicalNotesIcon;
    private LinearLayout songNameLayout;
    private TextView goldenMelodyTv;
    private LinearLayout goldenMelodyLayout;
    private TextView musicalNotesTv;
    private LinearLayout musicalNotesLayout;
    private ClickableSpanTextView titleTv;

    public VideoInfoDelegate(BaseVideoPlayFragment baseVideoPlayFragment, Handler.Callback callback, int i) {
        super(baseVideoPlayFragment, callback);
        this.entryType = i;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.userInfoContainer = view.findViewById(R.id.fx_video_user_info_container);
        this.avatarView = (FALiveStatusAvatarView) view.findViewById(R.id.fx_video_user_avatar_iv);
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.canClick()) {
                    if (VideoInfoDelegate.this.videoEntity != null && VideoInfoDelegate.this.videoEntity.starInfo != null) {
                        if (VideoInfoDelegate.this.videoEntity.starInfo.liveStatus == 1) {
                            Message message = Message.obtain();
                            message.what = 29;
                            VideoInfoDelegate.this.sendMessage(message);
                            FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory.create(0L, VideoInfoDelegate.this.videoEntity.starInfo.getRoomId(), "", "")).setRefer(2410).setFAKeySource(VideoInfoDelegate.this.getFAKeySource()).setIsNotShowFloatWindowExitRoom(true).enter(VideoInfoDelegate.this.getContext());
                        } else {
                            ApplicationController.openUserInfo(VideoInfoDelegate.this.getContext(), VideoInfoDelegate.this.videoEntity.starInfo.kugouId, 1, 5);
                        }
                        String str = VideoInfoDelegate.this.getTabType() == 1 ? "2" : "1";
                        if (VideoInfoDelegate.this.videoEntity.video != null) {
                            VideoReporter.reportAvatarClick(VideoInfoDelegate.this.getContext(), VideoInfoDelegate.this.videoEntity.starInfo.liveStatus != 1 ? "0" : "1", VideoInfoDelegate.this.videoEntity.video.shortVideoId, VideoInfoDelegate.this.videoEntity.starInfo.kugouId + "", str, VideoInfoDelegate.this.videoEntity, VideoInfoDelegate.this.entryType);
                        }
                    }
                }
            }
        });
        this.userNameTv = (TextView) view.findViewById(R.id.fx_video_user_name);
        this.userNameTv.setOnClickListener(this);
        this.followTv = (TextView) view.findViewById(R.id.fx_video_user_follow);
        this.playNumTv = (TextView) view.findViewById(R.id.fx_video_play_num_tv);
        this.fromFollowTv = (TextView) view.findViewById(R.id.fx_video_from_follow_tv);
        this.titleTv = (ClickableSpanTextView) view.findViewById(R.id.fx_mv_play_title_text);
        this.titleTv.setOnClickListener(this);
        this.songNameLayout = (LinearLayout) view.findViewById(R.id.fx_video_song_name);
        this.songNameLayout.setOnClickListener(this);
        this.songNameTv = (MarqueeTextView) view.findViewById(R.id.fx_video_tv_song_name);
        this.songNameTv.setMarqueeEnabled(true);
        this.musicalNotesIcon = (ImageView) view.findViewById(R.id.fx_video_musical_notes_icon);
        this.goldenMelodyLayout = (LinearLayout) view.findViewById(R.id.fx_video_golden_melody);
        this.goldenMelodyLayout.setOnClickListener(this);
        this.goldenMelodyTv = (TextView) view.findViewById(R.id.fx_video_golden_melody_text);
        this.musicalNotesLayout = (LinearLayout) view.findViewById(R.id.fx_video_musical_notes);
        this.musicalNotesLayout.setOnClickListener(this);
        this.musicalNotesTv = (TextView) view.findViewById(R.id.fx_video_musical_notes_text);
        if (FeatureSwitchHelper.INSTANCE.isAvailable()) {
            TextView textView = this.playNumTv;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public void hideUserInfo() {
        View view = this.userInfoContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showUserInfo() {
        View view = this.userInfoContainer;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVideoEntity(VideoEntity videoEntity) {
        super.setVideoEntity(videoEntity);
        if (videoEntity != null && videoEntity.starInfo != null) {
            String avatarUrl = ImageUrlHelper.getAvatarUrl(videoEntity.starInfo.logo, "");
            this.avatarView.loadAvatar(avatarUrl);
            this.userNameTv.setText(videoEntity.starInfo.nickName);
            if (SessionState.isLoggedIn()) {
                this.followTv.setVisibility(videoEntity.starInfo.followed == 0 ? View.VISIBLE : View.GONE);
            } else {
                this.followTv.setVisibility(View.VISIBLE);
            }
            updateFromFollowTag();
            this.followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoInfoDelegate.this.onFollowClick();
                }
            });
            this.avatarView.setLiveStatus(videoEntity.starInfo.isVideoPartyRoom() ? 2 : videoEntity.starInfo.liveStatus == 1 ? 1 : 0);
            DrawableBuilder drawableBuilder = new DrawableBuilder();
            drawableBuilder.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1.0f));
            drawableBuilder.setStrokeColor(ColorUtils2.parseColorOrDefault("", R.color.transparent));
            drawableBuilder.setShape(1);
            TextView textView = this.playNumTv;
            if (textView != null) {
                textView.setText(NumberFormatUtils.formatPlayCount(videoEntity.video.views));
            }
            if (!StringUtils2.isEmpty((CharSequence) this.videoEntity.video.title)) {
                this.titleTv.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableString spannableString = TextEmojiHelper.parseEmoji(getContext(), true, this.titleTv, this.videoEntity.video.title);
                TopicSpanHelper.SpanConfig spanConfig = new TopicSpanHelper.SpanConfig();
                spanConfig.textSize = 24;
                spanConfig.topicColor = ContextCompat.getColor(getContext(), R.color.fx_c_CCE8F4);
                spanConfig.textColor = ContextCompat.getColor(getContext(), R.color.fa_white);
                spannableStringBuilder.append(TopicSpanHelper.buildTopicText(getContext(), spannableString, this.videoEntity.video.topics, spanConfig, 2, 9));
                this.titleTv.setText(spannableStringBuilder);
            } else {
                this.titleTv.setVisibility(View.GONE);
            }
            if (!StringUtils2.isEmpty((CharSequence) this.videoEntity.video.song)) {
                this.songNameLayout.setVisibility(View.VISIBLE);
                this.songNameTv.setText(this.videoEntity.video.song);
                if (FAConstant.isGoldenMelodyEnabled() && TextUtils.equals(this.videoEntity.video.source, "gold_song")) {
                    this.musicalNotesIcon.setVisibility(View.VISIBLE);
                } else {
                    this.musicalNotesIcon.setVisibility(View.GONE);
                }
            } else {
                this.songNameLayout.setVisibility(View.GONE);
            }
            requestFollowStatus();
        }
    }

    public void onFollowClick() {
        if (ClickThrottle.canClick()) {
            VideoEntity videoEntity = this.videoEntity;
            if (videoEntity != null) {
                if (videoEntity.starInfo != null) {
                    if (!SessionState.isLoggedIn()) {
                        ApplicationController.startLogin(getContext());
                        return;
                    }
                    long kugouId = this.videoEntity.starInfo.kugouId;
                    if (FAConstant.isBlacklistCheckEnabled()) {
                        RelationHelper.getInstance().followUser(getActivity(), kugouId, new RelationHelper.ActionCallback() {
                            @Override
                            public void onDone() {
                                VideoInfoDelegate.this.doFollow();
                            }
                        });
                    } else {
                        doFollow();
                    }
                }
            }
        }
    }

    private void doFollow() {
        if (!this.isFollowing) {
            VideoEntity videoEntity = this.videoEntity;
            if (videoEntity != null) {
                if (videoEntity.starInfo != null) {
                    final long kugouId = this.videoEntity.starInfo.kugouId;
                    final long userId = this.videoEntity.starInfo.userId;
                    final FollowParam followParam = new FollowParam();
                    if (getTabType() == 1) {
                        followParam.setSource("nearby_video");
                    } else {
                        followParam.setSource("jingxuan_video");
                    }
                    FxFollowBiP3Entity fxFollowBiP3Entity = new FxFollowBiP3Entity(this.videoEntity.starInfo.kugouId);
                    if (this.videoEntity.video != null) {
                        fxFollowBiP3Entity.setVideo_id(this.videoEntity.video.shortVideoId);
                    }
                    fxFollowBiP3Entity.setKugou_id(this.videoEntity.starInfo.kugouId);
                    followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity);
                    ChannelStatHelper.onFollowClick(followParam.getSource(), false, fxFollowBiP3Entity);
                    FollowProtocol followProtocol = new FollowProtocol(getActivity()) {
                        @Override
                        public Class<? extends Activity> cancelWhenActivityDestroy() {
                            if (VideoInfoDelegate.this.getActivity() != null) {
                                return (Class<? extends Activity>) VideoInfoDelegate.this.getActivity().getClass();
                            }
                            return super.cancelWhenActivityDestroy();
                        }
                    };
                    NetworkCallbacks.BaseStringCallback callback = new NetworkCallbacks.BaseStringCallback() {
                        @Override
                        public void onSuccess(String str) {
                            VideoInfoDelegate.this.isFollowing = false;
                            if (!VideoInfoDelegate.this.isActivityUnavailable()) {
                                onFollowed(followParam);
                                FxToast.show((Context) VideoInfoDelegate.this.getActivity(), "", 1);
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            VideoInfoDelegate.this.isFollowing = false;
                            if (!VideoInfoDelegate.this.isActivityUnavailable()) {
                                FxToast.show((Context) VideoInfoDelegate.this.getActivity(), (CharSequence) "网络似乎不太好哦", 1);
                            }
                        }

                        @Override
                        public void onFail(Integer num, String str) {
                            VideoInfoDelegate.this.isFollowing = false;
                            if (!VideoInfoDelegate.this.isActivityUnavailable()) {
                                if (num == null || num.intValue() != 1111015) {
                                    FxToast.show((Context) VideoInfoDelegate.this.getActivity(), (CharSequence) ErrorMessageHelper.getErrorMessage(true, str), 1);
                                    return;
                                }
                                onFollowed(followParam);
                                FxToast.show((Context) VideoInfoDelegate.this.getActivity(), "", 0);
                            }
                        }

                        private void onFollowed(FollowParam param) {
                            EventBus2.getDefault().post(new FollowChangeEvent(1, userId, followParam.getSource(), "", kugouId));
                            if (param != null) {
                                ChannelStatHelper.onFollowSuccess(param.getSource(), param.isAutoFollow(), param.getFxFollowBiP3Entity());
                            }
                        }
                    };
                    followProtocol.follow(kugouId, 1, followParam, callback);
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        super.onVisibilityChanged(z);
    }

    private void updateFromFollowTag() {
        if (this.videoEntity != null) {
            if (this.videoEntity.starInfo != null) {
                if (SessionState.isLoggedIn() && this.videoEntity.starInfo.fromFollowed == 1 && this.videoEntity.starInfo.followed == 1) {
                    this.fromFollowTv.setVisibility(View.VISIBLE);
                    ((ConstraintLayout.LayoutParams) this.userNameTv.getLayoutParams()).bottomToBottom = -1;
                    return;
                }
                this.fromFollowTv.setVisibility(View.GONE);
                ((ConstraintLayout.LayoutParams) this.userNameTv.getLayoutParams()).bottomToBottom = R.id.fx_video_user_avatar_iv;
            }
        }
    }

    public void onEventMainThread(FollowChangeEvent followChangeEvent) {
        if (followChangeEvent != null && this.videoEntity != null) {
            if (this.videoEntity.starInfo != null) {
                if ((followChangeEvent.userId <= 0 || followChangeEvent.userId != this.videoEntity.starInfo.userId) && (followChangeEvent.kugouId <= 0 || followChangeEvent.kugouId != this.videoEntity.starInfo.kugouId)) {
                    return;
                }
                this.videoEntity.starInfo.followed = followChangeEvent.action;
                this.followTv.setVisibility(this.videoEntity.starInfo.followed == 1 ? View.GONE : View.VISIBLE);
                updateFromFollowTag();
            }
        }
    }

    public void updateLiveStatus(int i) {
        VideoEntity videoEntity = this.videoEntity;
        if (videoEntity != null && videoEntity.starInfo != null) {
            FALiveStatusAvatarView avatarView = this.avatarView;
            if (avatarView != null) {
                avatarView.setCircleVisible(i == 1);
            }
            if (i == 1) {
                updateAvatarAnim(isActive());
            } else {
                updateAvatarAnim(false);
            }
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
        if (!isActivityUnavailable()) {
            if (userStatusEvent != null) {
                if (userStatusEvent.code == 260) {
                    refreshFollowView();
                } else if (userStatusEvent.code == 257 && isActive()) {
                    requestFollowStatus();
                }
            }
        }
    }

    private void refreshFollowView() {
        if (this.videoEntity != null && this.videoEntity.starInfo != null) {
            if (SessionState.isLoggedIn()) {
                this.followTv.setVisibility(this.videoEntity.starInfo.followed == 0 ? View.VISIBLE : View.GONE);
            } else {
                this.followTv.setVisibility(View.VISIBLE);
            }
            updateFromFollowTag();
        }
    }

    private void requestFollowStatus() {
        if (this.videoEntity != null && this.videoEntity.starInfo != null && !isActivityUnavailable() && !this.isRequestingFollowStatus) {
            this.isRequestingFollowStatus = true;
            new FollowRequest(getActivity()) {
                @Override
                public Class<? extends Activity> cancelWhenActivityDestroy() {
                    if (VideoInfoDelegate.this.getActivity() != null) {
                        return (Class<? extends Activity>) VideoInfoDelegate.this.getActivity().getClass();
                    }
                    return super.cancelWhenActivityDestroy();
                }
            }.queryFollowStatus(this.videoEntity.starInfo.userId, new NetworkCallbacks.ObjectCallback<FollowEntity>() {
                @Override
                public void onSuccess(FollowEntity baseEntity) {
                    onFollowStatusResult(baseEntity);
                }

                public void onFollowStatusResult(FollowEntity followEntity) {
                    if (!VideoInfoDelegate.this.isActivityUnavailable()) {
                        if (VideoInfoDelegate.this.isActive()) {
                            VideoInfoDelegate.this.isRequestingFollowStatus = false;
                            VideoInfoDelegate.this.videoEntity.starInfo.followed = followEntity.isFollow;
                            VideoInfoDelegate.this.refreshFollowView();
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    VideoInfoDelegate.this.isRequestingFollowStatus = false;
                }

                @Override
                public void onFail(Integer num, String str) {
                    VideoInfoDelegate.this.isRequestingFollowStatus = false;
                }
            });
        }
    }

    private void requestRankInfo() {
        if (FAConstant.isGoldenMelodyEnabled() && this.videoEntity != null && this.videoEntity.video != null && !isActivityUnavailable() && !this.isRequestingRank) {
            this.isRequestingRank = true;
            VideoRankRequester.INSTANCE.queryVideoRankInfo(getActivity(), this.videoEntity.video.shortVideoId, new NetworkCallbackBase.EntityCallback<List<VideoRankInfoEntity>>() {
                @Override
                public void onSuccess(List<VideoRankInfoEntity> result) {
                    onRankInfoResult(result);
                }

                public void onRankInfoResult(List<VideoRankInfoEntity> list) {
                    if (!VideoInfoDelegate.this.isActivityUnavailable() && VideoInfoDelegate.this.isActive()) {
                        if (list != null && !list.isEmpty() && list.get(0) != null) {
                            VideoInfoDelegate.this.isRequestingRank = false;
                            if (list.get(0).getRank() <= 0 || list.get(0).getRank() > 99) {
                                VideoInfoDelegate.this.goldenMelodyTv.setText("");
                            } else {
                                VideoInfoDelegate.this.goldenMelodyTv.setText("" + list.get(0).getRank() + "");
                            }
                            VideoInfoDelegate.this.goldenMelodyLayout.setVisibility(View.VISIBLE);
                            if (list.get(0).getNum() > 0) {
                                VideoInfoDelegate.this.musicalNotesTv.setText(NumberFormatUtils.formatCount(list.get(0).getNum()) + "");
                                VideoInfoDelegate.this.musicalNotesLayout.setVisibility(View.VISIBLE);
                            } else {
                                VideoInfoDelegate.this.musicalNotesLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFail(Integer num, String str) {
                    VideoInfoDelegate.this.isRequestingRank = false;
                }

                @Override
                public void onNetworkError() {
                    VideoInfoDelegate.this.isRequestingRank = false;
                }
            });
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        updateAvatarAnim(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        updateAvatarAnim(true);
        requestRankInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAvatarAnim(true);
        requestRankInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateAvatarAnim(false);
    }

    private void updateAvatarAnim(boolean z) {
        VideoEntity videoEntity = this.videoEntity;
        if (videoEntity != null && videoEntity.starInfo != null) {
            if (this.avatarView != null) {
                if (this.videoEntity.starInfo.liveStatus != 0 && z) {
                    this.avatarView.startStatusAnim();
                } else {
                    this.avatarView.stopStatusAnim();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fx_mv_play_title_text) {
            sendMessage(obtainMessage(26));
        } else if (id == R.id.fx_video_golden_melody) {
            if (ClickThrottle.canClick()) {
                Intent intent = new Intent(getActivity(), RankActivity.class);
                intent.putExtra("RANK_TYPE_EXTRA", 16);
                if (!(this.videoEntity == null || this.videoEntity.video == null)) {
                    intent.putExtra("RANK_VIDEO_ID_EXTRA", this.videoEntity.video.shortVideoId);
                }
                FARouterManager.getInstance().startActivity(getActivity(), 845117442, intent.getExtras());
            }
        } else if (id == R.id.fx_video_musical_notes) {
            sendMessage(obtainMessage(28));
        } else if (id == R.id.fx_video_song_name) {
            if (ClickThrottle.canClick()) {
                VideoEntity videoEntity = this.videoEntity;
                if (videoEntity != null && videoEntity.video != null) {
                    AudioEntity audioEntity = new AudioEntity();
                    if (!TextUtils.isEmpty(this.videoEntity.video.audioId)) {
                        audioEntity.audio_id = Integer.parseInt(this.videoEntity.video.audioId);
                    }
                    audioEntity.user_audio_id = this.videoEntity.video.userAudioId;
                    if (FAConstant.isGoldenMelodyEnabled() && TextUtils.equals(this.videoEntity.video.source, "gold_song")) {
                        audioEntity.hash = this.videoEntity.video.audioHash;
                        audioEntity.source = this.videoEntity.video.source;
                        audioEntity.video_id = this.videoEntity.video.shortVideoId;
                    }
                    ApplicationController.openAudioDetail(getActivity(), audioEntity, 2, 2);
                    StatisticsEvents.onEvent(ApplicationController.getAppContext(), "fx_shortvideo_music_click");
                }
            }
        } else if (id == R.id.fx_video_user_name) {
            if (ClickThrottle.canClick()) {
                VideoEntity videoEntity2 = this.videoEntity;
                if (videoEntity2 != null && videoEntity2.starInfo != null) {
                    ApplicationController.openUserInfo(getContext(), this.videoEntity.starInfo.kugouId, 1, 5);
                }
                StatisticsEvents.onEvent(ApplicationController.getAppContext(), "fx_shortvideo_nickname_click");
            }
        }
    }
}
