package com.zaltatro.dorvatia.modul.video.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;

/**
 * 聊天室小视频信息
 *
 */
public class VideoPartyRoomDelegate extends BaseVideoDelegate {

    protected ImageView avatarView;
    protected ImageView liveAnimView;
    protected ImageView liveView;
    protected TextView nameView;
    protected TextView followView;
    protected LinearLayout tagContainer;
    protected TextView descView;
    protected Handler.Callback handlerCallback;

    public VideoPartyRoomDelegate(BaseVideoPlayFragment videoPlayFragment, Handler.Callback callback) {
        super(videoPlayFragment, callback);
        this.handlerCallback = callback;
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
        avatarView = (ImageView) parent.findViewById(R.id.fx_main_video_room_page_avatar_iv);
        liveAnimView = (ImageView) parent.findViewById(R.id.fx_main_video_room_page_live_iv_anim);
        liveView = (ImageView) parent.findViewById(R.id.fx_main_video_room_page_live_iv);
        nameView = (TextView) parent.findViewById(R.id.fx_main_video_room_page_name);
        followView = (TextView) parent.findViewById(R.id.fx_main_video_room_page_follow);
        tagContainer = (LinearLayout) parent.findViewById(R.id.fx_main_video_room_page_tag_container);
        descView = (TextView) parent.findViewById(R.id.fx_main_video_room_page_desc);
    }

    @Override
    public void bindEntity(VideoEntity entity) {
        super.bindEntity(entity);
        updatePartyRoomInfo();
    }

    /**
     * 设置信息
     */
    protected void updatePartyRoomInfo() {
        if (videoEntity == null) return;
        String logo = ImageUrlHelper.getImageUrl(videoEntity.partyRoom.logo, "");
        ImageLoader.with2(getContext2()).buildRequest(logo).circleCrop().placeholder(R.drawable.fa_icon_user_image_default).into(avatarView);
        nameView.setText(videoEntity.partyRoom.roomName);
        //关注
        if (SessionState.isLoggedIn()) {
            int gone = videoEntity.starInfo.followed == 0 ? View.VISIBLE : View.GONE;
            followView.setVisibility(gone);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (!SessionState.isLoggedIn()) {
                    ApplicationController.startLogin(getContext2());
                    return;
                }
                VideoEntity curVideoEntity = videoEntity;
                followStar();
                BiStatistics.onEvent("fx_shortvideo_partyroom_follow_click", getPageType() == 1 ? "2" : "1", curVideoEntity.starInfo.getRoomId() + "");

            }
        });
        descView.setText(videoEntity.partyRoom.roomNotice);
        int liveViewVisibility = videoEntity.starInfo.liveStatus == 1 ? View.VISIBLE : View.GONE;
        liveView.setVisibility(liveViewVisibility);
        DrawableBuilder builder = new DrawableBuilder();
        builder.setStrokeWidth(DisplayUtils.dp2px(getContext2(), 1));
        builder.setStrokeColor(ColorUtils2.parseColorOrDefault("", R.color.transparent));
        builder.setShape(GradientDrawable.OVAL);
        liveAnimView.setImageDrawable(builder.build());
        liveAnimView.setVisibility(videoEntity.starInfo.liveStatus == 1 ? View.VISIBLE : View.GONE);

        updateTags(videoEntity);
        updateLiveAnimation();
        requestFollowStatus();
    }

    private void updateTags(VideoEntity videoEntity) {
        tagContainer.removeAllViews();
        if (!TextUtils.isEmpty(videoEntity.partyRoom.tagName)) {
            TextView tag = createTagView("", null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = DisplayUtils.dp2px(getContext2(), 5);
            tagContainer.addView(tag, layoutParams);
        }
        if (videoEntity.partyRoom.onlineUserNum > 0) {
            addTagSeparator();
            TextView tag = createTagView(videoEntity.partyRoom.onlineUserNum + "", getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_party));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = DisplayUtils.dp2px(getContext2(), 5);
            tagContainer.addView(tag, layoutParams);
        }
    }

    private TextView createTagView(String label, Drawable drawable) {
        TextView tag = new TextView(getContext2());
        tag.setText(label);
        tag.setTextSize(10f);
        tag.setCompoundDrawablePadding(DisplayUtils.dp2px(getContext2(), 2));
        int padingHor = DisplayUtils.dp2px(getContext2(), 2);
        tag.setPadding(tagContainer.getChildCount() > 0 ? padingHor : 0, 0, padingHor, 0);
        tag.setTextColor(getResources2().getColor(R.color.fa_white));
        tag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return tag;
    }

    private void addTagSeparator() {
        if (tagContainer == null) return;
        if (tagContainer.getChildCount() <= 0) return;
        View v = new View(getContext2());
        v.setBackgroundColor(getResources2().getColor(R.color.fa_white_40));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = DisplayUtils.dp2px(getContext2(), 6);
        layoutParams.height = DisplayUtils.dp2px(getContext2(), 7);
        layoutParams.width = DisplayUtils.dp2px(getContext2(), 0.5f);
        layoutParams.gravity = Gravity.CENTER;
        tagContainer.addView(v, layoutParams);
    }

    /**
     * 更新关注状态
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (isActivityUnavailable() || event == null) return;
        if (event.code == 260) {
            updateFollowState();
        } else if (event.code == 257 && this.isActive()) {
            //登录后获取最新信息
            requestFollowStatus();
        }
    }

    /**
     * 查询关注状态
     */
    private boolean followRequesting;

    /**
     * 关注状态
     */
    private boolean followInProgress = false;

    private void followStar() {
        if (followInProgress || videoEntity == null || videoEntity.starInfo == null) {
            return;
        }
        long kugouId = videoEntity.starInfo.kugouId;
        final long userId = videoEntity.starInfo.userId;
        final FollowParam followParam = new FollowParam();
        if (getPageType() == 1) {
            followParam.setSource("nearby_video");
        } else {
            followParam.setSource("jingxuan_video");
        }
        FxFollowBiP3Entity fxFollowBiP3Entity = new FxFollowBiP3Entity(videoEntity.starInfo.kugouId);
        fxFollowBiP3Entity.setKugou_id(videoEntity.starInfo.kugouId);
        followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity);
        followInProgress = true;
        new FollowProtocol(getActivity7()).request(kugouId, 1, followParam, new BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                followInProgress = false;
                if (isActivityUnavailable()) return;
                handleFollowResult(followParam);
                FxToast.showToast((Context) getActivity7(), "", 1);
            }

            @Override
            public void onNetworkError() {
                followInProgress = false;
                if (isActivityUnavailable()) return;
                FxToast.showToast((Context) getActivity7(), "网络似乎不太好哦", 1);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                followInProgress = false;
                if (isActivityUnavailable()) return;
                if (errorCode != null && errorCode.intValue() == 1111015) {
                    handleFollowResult(followParam);
                    FxToast.showToast((Context) getActivity7(), "", 0);
                } else {
                    String message = ErrorMessageHelper.getErrorMessage(true, errorMsg);
                    FxToast.showToast((Context) getActivity7(), message, 1);
                }
            }

            private void handleFollowResult(FollowParam param) {
                EventBus2.getDefault().post(new FollowChangeEvent(1, userId, followParam.getSource(), "", kugouId));
                if (param != null) {
                    FxFollowBiP3Entity fxFollowBiP3Entity = param.getFxFollowBiP3Entity();
                    ChannelStatHelper.reportFollow(param.getSource(), param.isAutoFollow(), fxFollowBiP3Entity);
                }
            }
        });
    }

    private void updateFollowState() {
        if (videoEntity == null || videoEntity.starInfo == null || followView == null) {
            return;
        }
        if (SessionState.isLoggedIn()) {
            //关注
            followView.setVisibility(videoEntity.starInfo.followed == 0 ? View.VISIBLE : View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }
    }

    private void requestFollowStatus() {
        if (videoEntity == null || videoEntity.starInfo == null || isActivityUnavailable() || followRequesting) {
            return;
        }
        followRequesting = true;
        new FollowStatusRequest().request(videoEntity.starInfo.kugouId, new ResponseCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity response) {
                handleFollowEntity(response);
            }

            public void handleFollowEntity(FollowEntity response) {
                if (isActivityUnavailable()) return;
                followRequesting = false;
                videoEntity.starInfo.followed = response.isFollow;
                updateFollowState();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) return;
                followRequesting = false;
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                followRequesting = false;
            }

        });
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        super.onVisibilityChanged(isShow);
        updateLiveAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLiveAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateLiveAnimation();
    }

    AnimatorSet pulseAnimator;
    AnimatorSet liveRingAnimator;

    /**
     * 直播呼吸动画
     */
    protected void updateLiveAnimation() {
        boolean isActive = this.isActive();
        if (videoEntity.starInfo.liveStatus == 0 || !isActive) {
            avatarView.setScaleX(1f);
            avatarView.setScaleY(1f);
            liveAnimView.setAlpha(1f);
            liveAnimView.setScaleX(1f);
            liveAnimView.setScaleY(1f);
            return;
        }

        pulseAnimator = new AnimatorSet();
        ValueAnimator valueAnim1 = ValueAnimator.ofFloat(1f, 0.9f);
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (avatarView != null) {
                    avatarView.setScaleX(value);
                    avatarView.setScaleY(value);
                }
            }
        };
        valueAnim1.addUpdateListener(listener);
        valueAnim1.setDuration(600);
        valueAnim1.setInterpolator(new AccelerateInterpolator());
        ValueAnimator valueAnim2 = ValueAnimator.ofFloat(0.9f, 1f);
        valueAnim2.setInterpolator(new DecelerateInterpolator());
        valueAnim2.addUpdateListener(listener);
        valueAnim2.setDuration(900);
        pulseAnimator.playSequentially(valueAnim1, valueAnim2);
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isActive()) {
                    pulseAnimator.start();
                }
            }
        });
        pulseAnimator.start();

        liveRingAnimator = new AnimatorSet();
        ValueAnimator ringScaleAnimator = ValueAnimator.ofFloat(1.f, 1.25f);
        ringScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = (float) animation.getAnimatedValue();
                if (liveAnimView != null) {
                    liveAnimView.setScaleX(scaleValue);
                    liveAnimView.setScaleY(scaleValue);
                }
            }
        });
        ringScaleAnimator.setDuration(1000);
        ObjectAnimator ringAlingAnimator = ObjectAnimator.ofFloat(liveAnimView, View.ALPHA, 1f, 0f);
        ringAlingAnimator.setStartDelay(250);
        ringAlingAnimator.setDuration(750);
        liveRingAnimator.playTogether(ringScaleAnimator, ringAlingAnimator);
        liveRingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isActive()) {
                    liveRingAnimator.setStartDelay(500);
                    liveRingAnimator.start();
                }
            }
        });
        liveRingAnimator.start();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 22 && msg.obj instanceof FollowChangeEvent && videoEntity != null) {
            if ((((FollowChangeEvent) msg.obj).userId > 0 && ((FollowChangeEvent) msg.obj).userId == videoEntity.starInfo.userId)
                    || (((FollowChangeEvent) msg.obj).kugouId > 0 && ((FollowChangeEvent) msg.obj).kugouId == videoEntity.starInfo.kugouId)) {
                videoEntity.starInfo.followed = ((FollowChangeEvent) msg.obj).action;
                int gone = videoEntity.starInfo.followed == 1 ? View.GONE : View.VISIBLE;
                followView.setVisibility(gone);
            }
        }
    }
}
