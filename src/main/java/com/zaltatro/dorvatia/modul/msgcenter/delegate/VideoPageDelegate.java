package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.msgcenter.contract.PageDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.contract.SquarePresenter;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageHost;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareVideoEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * 文件描述  (视频动态)
 */
public class VideoPageDelegate extends Delegate implements PageDelegate {

    protected ImageView avatarView;
    protected ImageView liveIconView;//直播状态
    protected ImageView liveAnimIconView;//直播状态播放动画
    protected TextView nameView;
    protected TextView followView;
    protected LinearLayout tagContainer;
    protected SquarePresenter presenter;
    protected View moreVideoView;

    AnimatorSet avatarAnimator, liveAnimator;

    public VideoPageDelegate(SquarePresenter presenter) {
        super(presenter.getContext());
        this.presenter = presenter;
    }

    /** On a video page of the square: the page's controller is the presenter. */
    public VideoPageDelegate(VideoPageHost host) {
        this(host.getDelegate());
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        moreVideoView = view.findViewById(R.id.fx_im_video_page_more_video);
        moreVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (presenter == null) return;
                SquareVideoData data = presenter.getVideoData();
                if (data == null) return;
                final ImSquareVideoEntity entity = data.getEntity();
                ApplicationController.openUserCard(getContext2(), entity.kugouId, 1, 4);
                BiStatistics.onEvent("fx_faxian_tab_usersquare_video_tag_click", entity.kugouId + "");
            }
        });
        avatarView = (ImageView) view.findViewById(R.id.fx_im_video_page_avatar_iv);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (presenter == null) return;
                SquareVideoData data = presenter.getVideoData();
                if (data == null) return;
                final ImSquareVideoEntity entity = data.getEntity();
                if (entity.liveStatus == 1) {
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(LiveRoomEntityFactory.create(0L, entity.roomId, "", ""))
                            .setRefer(2407)
                            .setFAKeySource(Source.FX_APP_IM_VIDEO_ENTER_ROOM)
                            .enter(getContext2());
                    BiStatistics.onEvent("fx_faxian_tab_usersquare_profilephoto_click", entity.kugouId + "", "1");
                } else {
                    ApplicationController.openUserCard(getContext2(), entity.kugouId, 1, 4);
                    BiStatistics.onEvent("fx_faxian_tab_usersquare_profilephoto_click", entity.kugouId + "", "0");
                }
            }
        });
        nameView = (TextView) view.findViewById(R.id.fx_im_video_page_name);
        followView = (TextView) view.findViewById(R.id.fx_im_video_page_follow);
        liveIconView = (ImageView) view.findViewById(R.id.fx_im_video_page_live_iv);
        liveAnimIconView = (ImageView) view.findViewById(R.id.fx_im_video_page_live_iv_anim);
        tagContainer = (LinearLayout) view.findViewById(R.id.fx_im_video_page_tag_container);
        bindEntity();
    }

    private void bindEntity() {
        if (presenter == null) return;
        SquareVideoData data = presenter.getVideoData();
        if (data == null) return;
        final ImSquareVideoEntity entity = data.getEntity();
        final String fullUrl = ImageUrlHelper.fullUrl(entity.userLogo, "");
        ImageLoader.with2(activity).buildRequest(fullUrl).build().setPlaceholder(R.drawable.fa_icon_user_image_default).loadRequest(avatarView);
        nameView.setText(entity.nickName);
        followView.setVisibility(entity.followType == 0 ? View.VISIBLE : View.GONE);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (presenter == null) return;
                SquareVideoData data = presenter.getVideoData();
                if (data == null) return;
                final ImSquareVideoEntity entity = data.getEntity();
                ErrorMessageHelper.follow(getContext2(), entity.kugouId, 1, true);
                BiStatistics.onEvent("fx_faxian_tab_usersquare_follow_click", entity.kugouId + "");
            }
        });
        liveIconView.setVisibility(entity.liveStatus == 1 ? View.VISIBLE : View.GONE);
        DrawableBuilder builder = new DrawableBuilder();
        builder.setStrokeWidth(DisplayUtils.dpToPx(getContext2(), 1f));
        builder.setStrokeColor(ColorUtils2.parseColorOrDefault("", R.color.transparent));
        builder.setShape(GradientDrawable.OVAL);
        liveAnimIconView.setImageDrawable(builder.build());
        liveAnimIconView.setVisibility(entity.liveStatus == 1 ? View.VISIBLE : View.GONE);
        addTagViews(entity);
        startLiveAnimations();
    }

    protected void addTagViews(ImSquareVideoEntity entity) {
        tagContainer.removeAllViews();
        if (entity.age > 0) {
            Drawable drawable = null;
            if (entity.sex == 1) {
                drawable = getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_male);
            } else if (entity.sex == 2) {
                drawable = getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_female);
            }
            TextView textView = createTagView(entity.age + "", drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = DisplayUtils.dpToPx(getContext2(), 5);
            tagContainer.addView(textView, params);
        }
        if (!TextUtils.isEmpty(entity.cityName)) {
            TextView textView = createTagView(entity.cityName, getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_place));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = DisplayUtils.dpToPx(getContext2(), 5);
            tagContainer.addView(textView, params);
        }
        if (!TextUtils.isEmpty(entity.distance)) {
            TextView textView = createTagView(entity.distance, getContext2().getResources().getDrawable(R.drawable.fx_msg_icon_distance));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = DisplayUtils.dpToPx(getContext2(), 5);
            tagContainer.addView(textView, params);
        }
    }

    protected TextView createTagView(String text, Drawable drawable) {
        DrawableBuilder builder = new DrawableBuilder();
        builder.setSolidColor(getResources2().getColor(R.color.black_20));
        builder.setRadius(DisplayUtils.dpToPx(getContext2(), 2));
        builder.setShape(GradientDrawable.RECTANGLE);

        TextView textView = new TextView(getContext2());
        textView.setText(text);
        textView.setTextSize(10);
        textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext2(), 2));
        int padding = DisplayUtils.dpToPx(getContext2(), 2);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(getResources2().getColor(R.color.fa_white));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setBackground(builder.build());
        return textView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        if (msg.what == 10003) {
            if (presenter == null) return;
            SquareVideoData data = presenter.getVideoData();
            if (data == null) return;
            if (msg.obj instanceof FollowStateEvent) {
                final ImSquareVideoEntity entity = data.getEntity();
                if (((FollowStateEvent) msg.obj).kugouId == entity.kugouId) {
                    entity.followType = ((FollowStateEvent) msg.obj).action;
                    followView.setVisibility(entity.followType == 1 ? View.GONE : View.VISIBLE);
                }
            }
        }
        if(msg.what == 10070 && msg.arg1 == 1) {
            if (presenter == null) return;
            SquareVideoData data = presenter.getVideoData();
            if (data == null) return;
            final ImSquareVideoEntity entity = data.getEntity();
            final String fullUrl = ImageUrlHelper.fullUrl(entity.userLogo, "");
            ImageLoader.with2(activity).buildRequest(fullUrl).build().setPlaceholder(R.drawable.fa_icon_user_image_default).loadRequest(avatarView);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        startLiveAnimations();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        startLiveAnimations();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        startLiveAnimations();
    }

    private void startLiveAnimations() {
        if (presenter == null) return;
        SquareVideoData data = presenter.getVideoData();
        if (data == null) return;
        final ImSquareVideoEntity entity = data.getEntity();
        if (avatarAnimator != null) {
            avatarAnimator.cancel();
        }
        if (liveAnimator != null) {
            liveAnimator.cancel();
        }
        if (entity.liveStatus != 0 && presenter.isVisible()) {
            avatarAnimator = new AnimatorSet();
            final ValueAnimator avatarShrinkingAnimator = ValueAnimator.ofFloat(1, 0.9f);
            ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (avatarView != null) {
                        avatarView.setScaleX(value);
                        avatarView.setScaleY(value);
                    }
                }
            };
            avatarShrinkingAnimator.addUpdateListener(updateListener);
            avatarShrinkingAnimator.setDuration(600);
            avatarShrinkingAnimator.setInterpolator(new AccelerateInterpolator());

            final ValueAnimator swellingAnimator = ValueAnimator.ofFloat(0.9f, 1f);
            swellingAnimator.setInterpolator(new DecelerateInterpolator());
            swellingAnimator.addUpdateListener(updateListener);

            swellingAnimator.setDuration(900);

            avatarAnimator.playSequentially(avatarShrinkingAnimator, swellingAnimator);
            avatarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (presenter != null && presenter.isVisible()) {
                        avatarAnimator.start();
                    }
                }
            });
            avatarAnimator.start();

            liveAnimator = new AnimatorSet();
            final ValueAnimator liveAmplifyingAnimator = ValueAnimator.ofFloat(1, 1.25f);
            liveAmplifyingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (liveAnimIconView != null) {
                        liveAnimIconView.setScaleX(value);
                        liveAnimIconView.setScaleY(value);
                    }
                }
            });
            liveAmplifyingAnimator.setDuration(1000);

            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(liveAnimIconView, View.ALPHA, 1, 0f);
            alphaAnimator.setStartDelay(250);
            alphaAnimator.setDuration(750);

            liveAnimator.playTogether(liveAmplifyingAnimator, alphaAnimator);
            liveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (presenter != null && presenter.isVisible()) {
                        liveAnimator.setStartDelay(500);
                        liveAnimator.start();
                    }
                }
            });
            liveAnimator.start();
        } else {
            avatarView.setScaleX(1f);
            avatarView.setScaleY(1f);
            liveAnimIconView.setAlpha(1f);
            liveAnimIconView.setScaleX(1f);
        }
    }

}
