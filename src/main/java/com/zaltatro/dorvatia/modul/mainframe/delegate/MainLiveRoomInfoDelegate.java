package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStatusRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mainframe.LiveRoomInfo;
import com.zaltatro.dorvatia.modul.mainframe.data.MainLiveRoomStatistics;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainLiveRoomFollowAnimView;

import java.util.Locale;

/**
 * 用户头像和星动itemView
 */
public class MainLiveRoomInfoDelegate extends MainFrameBaseDelegate implements View.OnClickListener {
    private TextView nickNameView;
    private TextView distanceView;
    private TextView statusView;
    private TextView infoView;
    private View distanceContainer;
    private View starInfoContainer;
    private TextView enterButton;
    private ImageView avatarView;
    private ImageView followBaseView;
    private MainLiveRoomFollowAnimView followButton;
    private AnimationSet followAnimation;
    private boolean followed = false;

    public MainLiveRoomInfoDelegate(Activity activity, Handler.Callback delegateCallback, LiveRoomInfo dataStore) {
        super(activity, delegateCallback, dataStore);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(Delegate.createMessage(1));
                MainLiveRoomStatistics.onEvent(getContext2(), "fx_hmpg_enter_room_click", "", "", "2");
            }
        });
        starInfoContainer = view.findViewById(R.id.main_live_room_star_info_container);
        starInfoContainer.setVisibility(View.GONE);
        distanceContainer = view.findViewById(R.id.main_live_room_distance_container);
        distanceContainer.setVisibility(View.GONE);

        distanceView = (TextView) view.findViewById(R.id.main_live_room_distance);
        statusView = (TextView) view.findViewById(R.id.main_live_room_status);
        nickNameView = (TextView) view.findViewById(R.id.main_live_room_star_nick_name);
        nickNameView.setText(dataStore.getNickName());
        enterButton = (TextView) view.findViewById(R.id.main_live_room_enter);
        infoView = (TextView) view.findViewById(R.id.main_live_room_info);
        infoView.setText("" + dataStore.getRoomId() + " position:" + dataStore.getPosition());
        infoView.setAlpha(0.5f);
        enterButton.setOnClickListener(this);
        avatarView = (ImageView) view.findViewById(R.id.main_live_room_avatar_iv);
        avatarView.setOnClickListener(this);
        followBaseView = (ImageView) view.findViewById(R.id.main_live_room_follow_base);
        followButton = (MainLiveRoomFollowAnimView) view.findViewById(R.id.main_live_room_follow_btn);
        followButton.setOnClickListener(this);
        followButton.setAnimEndListener(new MainLiveRoomFollowAnimView.OnFollowAnimEndListener() {
            @Override
            public void onEnd() {
                followBaseView.setVisibility(View.VISIBLE);
                followBaseView.startAnimation(followAnimation);
            }
        });
        followAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext2(), R.anim.fx_svp_follow_btn_anim);
        followAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                followBaseView.setVisibility(View.GONE);
                followButton.startFadeAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showDistance(distanceView, dataStore.getDistance());


        //按钮UI
        updateFollowButton(false);
        //刷新关注状态
        refreshFollowStatus();
    }

    private void showDistance(TextView distanceView, double distance) {
        if (distanceView == null) {
            return;
        }
        if (distance <= 0) {
            distanceContainer.setVisibility(View.GONE);
            return;
        }
        String l = "";
        if (distance <= 100) {
            l = "";

        } else if (distance <= 1000) {
            int rounded = (int) Math.round(distance);
            l = "" + rounded;

        } else if (distance <= 100000) {
            l = String.format(Locale.getDefault(), "", distance / (double) 1000);
        }
        if (!TextUtils.isEmpty(l)) {
            distanceView.setText(l);
            distanceContainer.setVisibility(View.VISIBLE);
        }

    }

    public void updateFollowButton(boolean nextStar) {
        followButton.resetOffset();
        if (dataStore.followStatus() == 0) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            if (nextStar) {
                followButton.startShowAnimation();
            } else {
                followButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.main_live_room_enter) {
            sendMessage(1);
            MainLiveRoomStatistics.onEvent(getContext2(), "fx_hmpg_enter_room_click", "", "", "1");
        } else if (i == R.id.main_live_room_follow_btn) {
            ErrorMessageHelper.follow(getContext2(), dataStore.getUserId(), true);
        } else if (i == R.id.main_live_room_avatar_iv) {
            ApplicationController.openUserProfile(getContext2(), dataStore.getUserId());
            MainLiveRoomStatistics.onEvent(getContext2(), "fx_hmpg_profile_image_click", "", "", "1");
        }
    }

    public void showStarInfo() {
        if (starInfoContainer != null) {
            starInfoContainer.animate()
                    .alpha(1.0f)
                    .setListener(new AnimUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            starInfoContainer.setVisibility(View.VISIBLE);
                        }

                    })
                    .start();
        }
        if (followed) {
            updateFollowButton(false);
        } else {
            refreshFollowStatus();
        }
        loadAvatar();
    }

    private void loadAvatar() {
        String avatarUrl = ImageUrlUtils.getImageUrl(getContext2(), dataStore.getUserLogo());
        ImageLoader.with(getContext2()).buildRequest(avatarUrl).circle().border(DisplayUtils.dp2px(getContext2(), 2), Color.WHITE).placeholder(R.drawable.fa_icon_user_image_default).loadRequest(avatarView);
    }

    public void hideStarInfo() {
        if (starInfoContainer != null) {
            starInfoContainer.animate()
                    .alpha(0.0f)
                    .setListener(new AnimUtils.SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            starInfoContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            starInfoContainer.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    public void refreshFollowStatus() {
        final long kugouId = dataStore.getKugouId();
        FollowStatusRequest request = new FollowStatusRequest();
        request.request(dataStore.getKugouId(), new NetworkCallbacks.ResponseCallback<FollowEntity>() {

            @Override
            public void onSuccess(FollowEntity entity) {
                followed = true;
                if (kugouId != dataStore.getKugouId()) {
                    return;
                }
                if (dataStore.followStatus() != entity.isFollow) {
                    sendMessage(Delegate.createMessageWithObj(2, entity.isFollow, 0, Integer.valueOf(entity.isFollow)));
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                followed = false;
            }

            @Override
            public void onNetworkError() {
                followed = false;
            }

        });
    }


    @Override
    public void destroy() {
        super.destroy();
        hideStarInfo();
    }
}
