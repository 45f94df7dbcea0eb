package com.zaltatro.dorvatia.modul.video.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SVGADrawable;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftAndMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImPromoteConfigEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareChatGiftEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.PickUpTargetParams;
import com.zaltatro.dorvatia.modul.msgcenter.helper.FxHeartFloatLayout;
import com.zaltatro.dorvatia.modul.msgcenter.helper.ImPromoteConfigHelper;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.ImSquareApi;
import com.zaltatro.dorvatia.modul.video.entity.LiveInfo;
import com.zaltatro.dorvatia.modul.video.entity.ShowTitle;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.action.VideoPlayInfoRequest;
import com.zaltatro.dorvatia.modul.video.stats.VideoReporter;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.modul.video.ui.ViewEntranceCircleAnimView;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;

public class MainVideoEntranceDelegate extends BaseVideoDelegate implements View.OnClickListener {
    protected View entranceView;
    protected FASVGAImageView leftIconView;
    protected TextView contentText;
    protected TextView descText;
    protected ImageView rightIconView;
    protected ViewEntranceCircleAnimView circleAnimView;
    protected FxHeartFloatLayout heartLayout;
    protected int refer;
    protected AnimationDrawable productAnimation;
    protected ValueAnimator priceAnimator;
    private ImageView productIcon;
    private View entranceContainer;
    boolean showProduct;
    int buttonType;
    private PickUpDelegate pickUpHelper;
    private int freeGiftNum;
    private View liveInfoMoment1;
    private View currentMoment;
    private View liveInfoMoment2;
    private TextView liveInfoContent1;
    private TextView currentContent;
    private TextView liveInfoContent2;
    private ImageView liveInfoLeftIcon;
    private ViewFlipper liveInfoFlipper;
    private List<ShowTitle> showTitles;
    private int titleIndex;
    private boolean requestingLiveInfo;
    private boolean collectionRequesting;
    private long lastTitleTime;
    private boolean newYearEnabled;
    private boolean squareEnabled;
    private boolean showingLiveInfo;

    public MainVideoEntranceDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback, int refer) {
        super(fragment, callback);
        this.refer = refer;
        newYearEnabled = RemoteConfig.isNewYearCollectionEnabled();
        squareEnabled = RemoteConfig.isLiveInfoEnabled();
    }

    public MainVideoEntranceDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback) {
        this(fragment, callback, 0);
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);

        entranceView = parent.findViewById(R.id.fx_main_video_entrance_views);
        entranceView.setOnClickListener(this);
        entranceContainer = parent.findViewById(R.id.fx_main_video_entrance_container);
        leftIconView = (FASVGAImageView) parent.findViewById(R.id.fx_main_video_entrance_left_icon);
        leftIconView.setPlayListener(new FASVGAImageView.PlayListener() {
            @Override
            public void onPlay() {
                if (!isPageVisible()) {
                    leftIconView.pauseAnimation();
                }
            }
        });
        leftIconView.setOnClickListener(this);
        rightIconView = (ImageView) parent.findViewById(R.id.fx_main_video_entrance_right_icon);
        contentText = (TextView) parent.findViewById(R.id.fx_main_video_entrance_content_text);
        circleAnimView = (ViewEntranceCircleAnimView) parent.findViewById(R.id.fx_main_video_entrance_anim_view);
        circleAnimView.attachView(entranceView);
        descText = (TextView) parent.findViewById(R.id.fx_main_video_entrance_desc_view);
        heartLayout = (FxHeartFloatLayout) parent.findViewById(R.id.fx_main_video_heart_layout);
        heartLayout.setFloatDuration(2000);
        productIcon = (ImageView) parent.findViewById(R.id.fx_main_video_product_iv);
        productIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                onEntranceClick(v);
            }
        });
        contentText.setOnClickListener(this);

        initLiveInfoViews();
    }

    @Override
    public void bindVideo(VideoEntity entity) {
        super.bindVideo(entity);
        boolean startLiveType = entity != null && entity.starInfo != null
                && ((entity.recommendType == 1 && entity.videoType == 0) || entity.isPlayBackType());
        if (startLiveType) {
            if (entity.starInfo.liveStatus == 1) {//开播中
                entranceContainer.setVisibility(View.VISIBLE);
                refreshEntrance();
            } else {
                entranceContainer.setVisibility(View.GONE);
            }
        } else {
            refreshEntrance();
            requestSquareGift();
        }
    }

    public String getSourceType() {
        return getTabType() == 1 ? "2" : "1";
    }

    protected void onEntranceClick(View v) {
        VideoEntity entity = videoEntity;
        if (entity == null || entity.starInfo == null) {
            return;
        }
        String subType = "0";
        String shortId = "";
        String kugouId = String.valueOf(videoEntity.starInfo.kugouId);
        String targetType = "3";
        if (videoEntity.recommendType == 2 && (videoEntity.partyRoom != null || videoEntity.starInfo.isVideoPartyRoom())) {
            FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory.create(0L, entity.starInfo.getRoomId(), "", ""))
                    .setIsNotShowFloatWindowExitRoom(true).setRefer(2410).setFAKeySource(getFAKeySource())
                    .enter(getContext());
            BiStatistics.onEvent("fx_shortvideo_partyroom_follow_click", getSourceType(), entity.starInfo.getRoomId() + "");
        } else if (videoEntity.recommendType == 3 && !TextUtils.isEmpty(videoEntity.h5Url)) {
            ApplicationController.openWebPage(getContext(), entity.h5Url);
            BiStatistics.onEvent(getContext(), "fx_shortvideo_ai_changeface_button_click");
            targetType = "0";
        } else if (videoEntity.recommendType == 1 && videoEntity.videoType == 1) {
            targetType = "4";
            showPickUp();
            if (videoEntity.video != null) {
                shortId = videoEntity.video.shortVideoId;
            }
        } else if ((videoEntity.recommendType == 1 && videoEntity.videoType == 0) || videoEntity.isPlayBackType()) {
            // 跳转至播放直播间
            MobileLiveRoomListEntity liveRoomListEntity = LiveRoomEntityFactory.create(0L, entity.starInfo.getRoomId(), "", "");

            if (showProduct) {
                //新年收集卡牌显示此字段
                liveRoomListEntity.setShowProduct(1);
            }

            ShowTitle title = getCurrentTitle();
            if (title != null) {
                liveRoomListEntity.setLivingTitleType(title.getTitleType());
                liveRoomListEntity.setLivingTitleId(title.getTitleId());
                liveRoomListEntity.setLivingTitle(title.getTitle());
                try {
                    liveRoomListEntity.setEnterRoomId((int) entity.starInfo.getRoomId());
                } catch (Exception e) {
                }
            }

            FALiveRoomRouter router = FALiveRoomRouter.obtain().setLiveRoomListEntity(liveRoomListEntity)
                    .setRefer(2410).setFAKeySource(getFAKeySource())
                    .setIsNotShowFloatWindowExitRoom(true);
            if (title != null && title.getPlaybackId() > 0 && title.getPlaybackId() != videoEntity.getLastPlaybackId()) {
                router.setIsTitleTimeMachine(true);
                videoEntity.setLastPlaybackId(title.getPlaybackId());
                if (videoEntity != null && videoEntity.starInfo != null && videoEntity.starInfo.kugouId > 0) {
                    router.setKugouId(videoEntity.starInfo.kugouId);
                }
                router.setIsPlayBack(0L, "", String.valueOf(title.getPlaybackId()), "", 0, false);
            }
            Message message = Message.obtain();
            message.what = 29;
            sendMessage(message);
            router.enter(getContext());
            if (videoEntity.video != null) {
                shortId = videoEntity.video.shortVideoId;
            }

            if (showProduct) {
                subType = "2";
            } else if (!showingLiveInfo) {
                subType = "1";
            } else {
                subType = "3";
            }
            targetType = "1";
        } else {
            return;
        }

        VideoReporter.reportKeyInteractClick(getContext(), getSourceType(), shortId, kugouId, targetType, subType, videoEntity, refer);
    }

    private AnimationDrawable buildLoadingFrames() {
        AnimationDrawable anim = null;
        try {
            anim = new AnimationDrawable();
            SkinResourceManager manager = SkinResourceManager.getInstance(getContext());
            for (int i = 1; i < 10; i++) {
                Drawable frame = manager.getDrawable(String.format("", i));
                if (frame == null) {
                    AppLog.error("tomas", "");
                    anim = null;
                    break;
                }
                anim.addFrame(frame, 100);
            }

            for (int i = 9; i > 0; i--) {
                Drawable frame = manager.getDrawable(String.format("", i));
                if (frame == null) {
                    AppLog.error("tomas", "");
                    anim = null;
                    break;
                }
                anim.addFrame(frame, 100);
            }

        } catch (Exception e) {
            anim = null;
        }

        return anim;
    }

    private void startProductAnimation() {
        AppLog.debug("MainVideoEntranceDG", "startProductAnimation");
        if (productAnimation != null && !productAnimation.isRunning()) {
            productAnimation.start();
            AppLog.debug("MainVideoEntranceDG", "startProductAnimation start end");
        }
    }

    private void stopProductAnimation() {
        AppLog.debug("MainVideoEntranceDG", "stopProductAnimation");
        if (productAnimation != null && productAnimation.isRunning()) {
            productAnimation.selectDrawable(0);
            productAnimation.stop();
            AppLog.debug("MainVideoEntranceDG", "stopProductAnimation stop end ");
        }
    }

    private boolean canShowLiveInfo() {
        return squareEnabled &&
                videoEntity != null && (videoEntity.recommendType == 1 || videoEntity.isPlayBackType()) && videoEntity.starInfo != null;
    }

    private boolean canShowNewYearProduct() {
        return newYearEnabled && videoEntity != null
                && (videoEntity.recommendType == 1 || videoEntity.isPlayBackType())
                && getTabType() == 0
                && videoEntity.starInfo != null
                && videoEntity.starInfo.liveStatus == 1
                && videoEntity.videoType == 0;
    }

    private void reportEvent(String subType) {
        if (videoEntity == null) {
            return;
        }

        if (videoEntity.starInfo == null || videoEntity.video == null) {
            return;
        }
        boolean reportEvent = (videoEntity.recommendType == 1 && videoEntity.videoType == 0) || videoEntity.isPlayBackType();

        if (reportEvent) {
            VideoReporter.reportEnterRoomShow(getContext(), getSourceType(), videoEntity.video.shortVideoId, String.valueOf(videoEntity.starInfo.kugouId), subType, videoEntity);
        }
    }

    protected void showProductEntrance() {
        reportEvent("2");
        if (productAnimation == null) {
            productAnimation = buildLoadingFrames();
        }

        contentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentText.setText("");
        circleAnimView.setVisibility(View.GONE);
        entranceView.setVisibility(View.VISIBLE);

        if (productAnimation == null) {
            leftIconView.setVisibility(View.VISIBLE);
            entranceView.setBackgroundResource(R.drawable.fx_solid_12_stroke_white_40_raduis_35_shape);
            contentText.setTextColor(ColorUtils2.parseColorOrDefault("", 0));
        } else {
            leftIconView.setVisibility(View.INVISIBLE);
            entranceView.setBackgroundResource(R.drawable.fx_product_raduis_35_shape);
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, contentText.getPaint().getTextSize(),
                    ColorUtils2.parseColorOrDefault("", 0), ColorUtils2.parseColorOrDefault("", 0),
                    Shader.TileMode.CLAMP);
            contentText.getPaint().setShader(linearGradient);
            contentText.invalidate();

            productIcon.setVisibility(View.VISIBLE);
            productIcon.setImageDrawable(productAnimation);
        }
    }

    protected void refreshEntrance() {
        if (showProduct) {
            showProductEntrance();
            return;
        }
        stopProductAnimation();
        productIcon.setVisibility(View.GONE);

        circleAnimView.setVisibility(View.VISIBLE);
        leftIconView.setVisibility(View.VISIBLE);
        entranceView.setBackgroundResource(R.drawable.fx_solid_12_stroke_white_40_raduis_35_shape);


        if (canShowLiveInfo()) {
            int color = videoEntity.videoType == 0 ? 1 : 1;
        }

        contentText.getPaint().setShader(null);
        contentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        contentText.setTextColor(ColorUtils2.parseColorOrDefault("", 0));

        if (videoEntity == null) {
            return;
        }

        CharSequence label = buildSubtitle();
        if (!TextUtils.isEmpty(label)) {
            contentText.setText(label);
        }

        Drawable leftIcon = buildIcon();
        if (leftIcon == null) {

            if (leftIconView.getDrawable() == null || (leftIconView.getDrawable() instanceof SVGADrawable)) {

            } else {
                leftIconView.loadPath("fx_video_playing");
            }

        } else {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setImageDrawable(leftIcon);
        }

        Drawable rightIcon = buildRightIcon();
        if (rightIcon == null) {
            rightIconView.setVisibility(View.GONE);
        } else {
            rightIconView.setVisibility(View.VISIBLE);
            rightIconView.setImageDrawable(rightIcon);
        }

        CharSequence desc = buildDescText();
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        if (videoEntity != null && videoEntity.recommendType == 1 && videoEntity.videoType == 1) {
            if (heartLayout != null) {
                heartLayout.setIcons(new int[]{buttonType == 1 ? R.drawable.fx_video_near_icon_hi : R.drawable.fx_im_icon_talk});
            }
        }
    }

    protected CharSequence buildSubtitle() {
        VideoEntity entity = videoEntity;
        if (entity == null) {
            return "";
        }

        if (entity.recommendType == 2) {
            return SpannableTextBuilder.create(entity.partyRoom.onlineUserNum + "")
                    .textSize(DisplayUtils.dip2px(getContext(), 16)).append("").textSize(DisplayUtils.dip2px(getContext(), 12))
                    .build();
        }
        if (entity.recommendType == 3) {
            return SpannableTextBuilder.create("").textSize(DisplayUtils.dip2px(getContext(), 16))
                    .append(" 制作换脸视频").textSize(DisplayUtils.dip2px(getContext(), 12))
                    .build();
        }

        if (entity.recommendType == 1 && entity.videoType == 1) {
            ImPromoteConfigEntity config = ImPromoteConfigHelper.getInstance().getConfig();
            SpannableTextBuilder.SpannableBuilder builder = SpannableTextBuilder.create(buttonType == 1 ?
                    config != null && !TextUtils.isEmpty(config.accostButton) ? config.accostButton : "" :
                    config != null && !TextUtils.isEmpty(config.chatButton) ? config.chatButton : ""
            ).textSize(DisplayUtils.dip2px(getContext(), 16));

            if (!TextUtils.isEmpty(entity.starInfo.distance)) {
                builder.append("  " + entity.starInfo.distance)
                        .textSize(DisplayUtils.dip2px(getContext(), 12));
            }
            return builder.build();
        }
        return "";
    }

    protected Drawable buildIcon() {
        VideoEntity entity = videoEntity;
        if (entity == null) {
            return null;
        }
        if (entity.recommendType == 1 && entity.videoType == 1) {
            return buttonType == 1 ? getResources().getDrawable(R.drawable.fx_video_near_icon_hi)
                    : getResources().getDrawable(R.drawable.fx_im_icon_talk);
        }

        if (entity.recommendType == 3) {
            return getResources().getDrawable(R.drawable.fx_video_square_icon_ai_enter);
        }
        return null;
    }

    protected Drawable buildRightIcon() {
        VideoEntity entity = videoEntity;
        if (entity == null) {
            return null;
        }
        if (entity.recommendType == 2) {
            return getResources().getDrawable(R.drawable.fx_splash_arrow);
        }
        return null;
    }

    protected CharSequence buildDescText() {
        VideoEntity entity = videoEntity;
        if (entity == null) {
            return "";
        }
        CharSequence desc = "";
        if (entity.recommendType == 1 && entity.videoType == 1
                && freeGiftNum > 0 && buttonType == 1) {
            desc = SpannableTextBuilder.create("").append(freeGiftNum + "")
                    .textColor(getResources().getColor(R.color.fa_white))
                    .append("").build();
        }
        return desc;
    }

    @Override
    public void onPause() {
        super.onPause();
        updateAnimation(false);
        resetState();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        updateAnimation(true);
        requestSquareGift();
        requestNewYearStatus();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        updateAnimation(true);
        requestSquareGift();
        requestNewYearStatus();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        updateAnimation(false);
        resetState();
    }

    @Override
    public void destroy() {
        super.destroy();
        resetState();
        showingLiveInfo = false;
        showProduct = false;
        requestingLiveInfo = false;
        if (leftIconView != null) {
            leftIconView.setPlayListener(null);
            leftIconView.stopAnimation(true);
        }
        if (pickUpHelper != null) {
            pickUpHelper.destroy();
        }

        if (priceAnimator != null) {
            priceAnimator.cancel();
            priceAnimator.end();
        }
        stopProductAnimation();
    }

    protected void updateAnimation(boolean start) {
        if (isActivityUnavailable()) return;
        if (isDetached()) return;
        if (!(videoEntity != null && videoEntity.starInfo != null && circleAnimView != null && entranceContainer != null && entranceContainer.getVisibility() == View.VISIBLE)) {
            return;
        }

        if (showProduct && productAnimation != null) {
            if (start) {
                startProductAnimation();
            } else {
                stopProductAnimation();
            }
            return;
        }
        if (leftIconView != null) {
            Drawable leftIcon = leftIconView.getDrawable();
            if (leftIcon instanceof AnimationDrawable) {
                if (start) {
                    ((AnimationDrawable) leftIcon).start();
                } else {
                    ((AnimationDrawable) leftIcon).stop();
                }
            } else if (leftIcon instanceof SVGADrawable) {
                if (start) {
                    leftIconView.resumeAnimation();
                } else {
                    leftIconView.pauseAnimation();
                }
            }
        }
        if (start && entranceView.getVisibility() == View.VISIBLE) {

            boolean viewUninitialized = circleAnimView.getWidth() == 0 || circleAnimView.getHeight() == 0;
            if (viewUninitialized) {
                circleAnimView.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        updateAnimation(isPageVisible());
                    }
                });
                return;
            }
            if (priceAnimator != null && priceAnimator.isRunning()) {
                return;
            }
            AppLog.debug("MainVideoEntranceDG", "isVisible : " + (circleAnimView.getVisibility() == View.VISIBLE));
            PropertyValuesHolder rectWidth = PropertyValuesHolder.ofFloat("rectWidth", entranceView.getWidth(), entranceView.getWidth() + DisplayUtils.dip2px(getContext(), 21));
            PropertyValuesHolder rectHeight = PropertyValuesHolder.ofFloat("rectHeight", entranceView.getHeight(), entranceView.getHeight() + DisplayUtils.dip2px(getContext(), 21));
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("paintAlpha", 0.4f, 0.0f);
            PropertyValuesHolder radius = PropertyValuesHolder.ofInt("radius", entranceView.getWidth() / 2, entranceView.getWidth() / 2 + DisplayUtils.dip2px(getContext(), 21));
            final boolean s = start;
            priceAnimator = ObjectAnimator.ofPropertyValuesHolder((circleAnimView), rectWidth, rectHeight, alpha, radius)
                    .setDuration(1000);
            priceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (buttonType == 1 && videoEntity != null && videoEntity.recommendType == 1
                            && videoEntity.videoType == 1 && heartLayout != null && !heartLayout.isFloating()) {
                        heartLayout.setOnFloatEndListener(new FxHeartFloatLayout.OnFloatEndListener() {
                            @Override
                            public void onFloatEnd() {
                                if (canRestartAnimation() && priceAnimator != null) {
                                    priceAnimator.setStartDelay(500);
                                    priceAnimator.start();
                                }
                            }
                        });
                        heartLayout.startFloat(3);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (canRestartAnimation() && priceAnimator != null) {
                        priceAnimator.setStartDelay(500);
                        priceAnimator.start();
                    }
                }

                final boolean canRestartAnimation() {
                    boolean showHeart = heartLayout != null && heartLayout.isFloating();
                    return s && isPageVisible() && isPageResumed() && !showHeart && !showProduct;
                }
            });
            priceAnimator.start();
        } else {
            //关闭动画
            if (priceAnimator != null && priceAnimator.isRunning()) {
                priceAnimator.cancel();
                priceAnimator.end();
            }
            circleAnimView.setRectWidth(entranceView.getWidth());
            circleAnimView.setRectHeight(entranceView.getHeight());
            circleAnimView.setPaintAlpha(0.4f);
            circleAnimView.setRadius(entranceView.getWidth() / 2);
            if (heartLayout != null && heartLayout.isFloating()) {
                heartLayout.setOnFloatEndListener(null);
                heartLayout.stopFloat();
            }

        }

    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        if (event.code == 257) {
            requestSquareGift();
        } else if (event.code == 260) {
            buttonType = 1;
            freeGiftNum = 0;
            refreshEntrance();
        }
    }

    private Runnable titleRotator = new Runnable() {

        @Override
        public void run() {
            if (showTitles == null) {
                return;
            }
            if (showTitles.isEmpty()) {
                return;
            }
            if (titleIndex >= showTitles.size()) {
                //直接隐藏
                hideLiveInfo();
                showEntranceAnimation();//翻转结束
                return;
            }
            switchLiveInfoView();
            showNextTitle();
            liveInfoFlipper.showNext();
            handler.removeCallbacks(titleRotator);
            handler.postDelayed(titleRotator, 2000);
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void initLiveInfoViews() {

        liveInfoFlipper = (ViewFlipper) view.findViewById(R.id.fx_live_info_flipper);
        liveInfoMoment1 = view.findViewById(R.id.fx_live_info_moment_1);
        liveInfoMoment2 = view.findViewById(R.id.fx_live_info_moment_2);
        liveInfoContent1 = (TextView) liveInfoMoment1.findViewById(R.id.fx_live_info_content_tv);
        liveInfoContent2 = (TextView) liveInfoMoment2.findViewById(R.id.fx_live_info_content_tv);
        liveInfoLeftIcon = (ImageView) view.findViewById(R.id.fx_liveinfo_left_icon);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(600);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(600);
        liveInfoFlipper.setInAnimation(in);
        liveInfoFlipper.setOutAnimation(out);
        currentMoment = liveInfoFlipper.getCurrentView();
        if (currentMoment == liveInfoMoment2) {
            currentContent = liveInfoContent2;
        } else {
            currentContent = liveInfoContent1;
        }

        liveInfoLeftIcon.setOnClickListener(this);

    }

    private void showEntranceAnimation() {
        if (entranceView == null) {
            return;
        }
        if (entranceView.getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(entranceView, "scaleX", 0.f, 1.f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(entranceView, "alpha", 0.f, 1.f);
        AnimatorSet as = new AnimatorSet();
        as.setDuration(500);
        as.play(oa1).with(oa2);
        as.start();
        as.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                circleAnimView.setVisibility(View.VISIBLE);
                updateAnimation(isPageVisible());
            }

        });
        entranceView.setVisibility(View.VISIBLE);
    }

    private void switchLiveInfoView() {
        currentMoment = liveInfoFlipper.getCurrentView();
        if (currentMoment == liveInfoMoment2) {
            currentContent = liveInfoContent1;
        } else {
            currentContent = liveInfoContent2;
        }
    }

    private void showNextTitle() {
        liveInfoFlipper.setVisibility(View.VISIBLE);
        ShowTitle title = showTitles.get(titleIndex);
        if (title != null) {
            currentContent.setText(title.getTitle());
        }
        titleIndex++;
    }

    private ShowTitle getCurrentTitle() {
        if (showTitles == null || showTitles.isEmpty()) {
            return null;
        }

        boolean over = System.currentTimeMillis() - lastTitleTime > 60000;
        if (over) {
            AppLog.debug("MainVideoEntranceDG", "超过1分钟，不处理");
            return null;
        }


        int index = titleIndex - 1;
        if (index < 0) {
            index = 0;
        }

        if (index > showTitles.size() - 1) {
            index = showTitles.size() - 1;
        }
        return showTitles.get(index);
    }

    private void hideLiveInfo() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(liveInfoFlipper, "alpha", 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                liveInfoFlipper.setVisibility(View.GONE);
                liveInfoFlipper.setAlpha(1f);
            }
        });
        animator.start();
    }

    private void resetState() {
        if (canShowLiveInfo() && videoEntity.videoType == 0) {
            if (showTitles != null) {
                showTitles.clear();
            }
            handler.removeCallbacks(titleRotator);
            titleIndex = 0;
            liveInfoFlipper.setVisibility(View.GONE);
            liveInfoLeftIcon.setVisibility(View.GONE);
            if (!showProduct) {
                leftIconView.setVisibility(View.VISIBLE);
            }
        }
        lastTitleTime = 0;
        showingLiveInfo = false;
        showProduct = false;
    }

    private int getLiveStatusType() {
        return getTabType() == 1 ? 1 : 0;
    }

    private void requestLiveInfo() {
        AppLog.debug("MainVideoEntranceDG", "requsetLiveInfo");

        if (!canShowLiveInfo()) {
            reportEvent("1");
            return;
        }

        if (!isPageVisible()) {
            return;
        }

        if (requestingLiveInfo) {
            return;
        }

        AppLog.debug("MainVideoEntranceDG", "requsetLiveInfo start ");

        requestingLiveInfo = true;
        titleIndex = 0;
        Activity activity = getActivity();
        VideoPlayInfoRequest request = new VideoPlayInfoRequest
                (activity != null ? activity.getClass() : null);
        request.request(String.valueOf(videoEntity.starInfo.kugouId), getLiveStatusType()
                , new ResponseCallback<List<LiveInfo>>() {

                    @Override
                    public void onSuccess(List<LiveInfo> liveInfos) {
                        handleLiveInfo(liveInfos);
                    }

                    public void handleLiveInfo(List<LiveInfo> liveInfos) {
                        titleIndex = 0;
                        requestingLiveInfo = false;
                        if (isActivityUnavailable() || isDetached()) {
                            if (videoEntity.videoType == 0) {
                                showEntranceAnimation();
                            }
                            return;
                        }

                        if (liveInfos == null || liveInfos.isEmpty()) {
                            if (videoEntity.videoType == 0) {
                                showEntranceAnimation();
                            }
                            return;
                        }
                        LiveInfo liveInfo = liveInfos.get(0);
                        if (liveInfo == null || liveInfo.getKugouId() != videoEntity.starInfo.kugouId) {
                            reportEvent("1");
                            if (videoEntity.videoType == 0) {
                                showEntranceAnimation();
                            }
                            return;
                        }
                        if (videoEntity.starInfo.liveStatus != liveInfo.getLiveStatus()) {
                            videoEntity.starInfo.liveStatus = liveInfo.getLiveStatus();
                            sendMessage(Delegate.createMessageWithObject(27, videoEntity.starInfo.liveStatus));
                            if (videoEntity.videoType == 0) {
                                if (videoEntity.starInfo.liveStatus == 0) {
                                    showProduct = false;
                                }
                                refreshEntrance();
                            }
                        }

                        if (videoEntity.videoType != 0) {
                            return;
                        }
                        if (videoEntity.starInfo.liveStatus == 0) {
                            entranceContainer.setVisibility(View.GONE);
                            return;
                        }
                        if (showProduct) {
                            //优先显示收集卡
                            return;
                        }

                        entranceContainer.setVisibility(View.VISIBLE);
                        if (!isPageVisible()) {
                            reportEvent("1");
                            if (videoEntity.videoType == 0) {
                                showEntranceAnimation();
                            }
                            return;
                        }
                        if (liveInfo.getShowLeftIcon() != null && !StringUtils2.isEmpty(liveInfo.getShowLeftIcon().getUrl())) {
                            leftIconView.setVisibility(View.INVISIBLE);
                            liveInfoLeftIcon.setVisibility(View.VISIBLE);
                            ImageLoader.with(getContext()).load(liveInfo.getShowLeftIcon().getUrl()).into(liveInfoLeftIcon);
                        }
                        List<ShowTitle> showTitles = liveInfo.getShowTitles();
                        if (showTitles == null || showTitles.isEmpty()) {
                            reportEvent("1");
                            if (videoEntity.videoType == 0) {
                                showEntranceAnimation();
                            }
                            return;
                        }
                        lastTitleTime = System.currentTimeMillis();
                        MainVideoEntranceDelegate.this.showTitles = showTitles;
                        showNextTitle();
                        handler.removeCallbacks(titleRotator);
                        handler.postDelayed(titleRotator, 2000);
                        showingLiveInfo = true;
                        reportEvent("3");

                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        requestingLiveInfo = false;
                        showEntranceAnimation();
                        reportEvent("1");
                    }

                    @Override
                    public void onNetworkError() {
                        requestingLiveInfo = false;
                        showEntranceAnimation();
                        reportEvent("1");
                    }
                });


    }

    private void requestNewYearStatus() {
        if (!newYearEnabled) {
            requestLiveInfo();
            return;
        }

        if (collectionRequesting) {
            return;
        }
        if (!canShowNewYearProduct()) {
            requestLiveInfo();
            return;
        }

        collectionRequesting = true;
        NewYearCollectionManager.Companion.requestStatus(videoEntity.starInfo.kugouId, new ObjectCallback<NewYearCollectionManager.StatusRespEntity>() {
            @Override
            public void onSuccess(NewYearCollectionManager.StatusRespEntity status) {
                handleStatus(status);
            }

            public void handleStatus(NewYearCollectionManager.StatusRespEntity status) {
                collectionRequesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                if (isDetached()) {
                    return;
                }

                if (status != null && !StringUtils2.isEmpty(status.getProductId())) {
                    showProduct = true;
                } else {
                    showProduct = false;
                }

                if (showProduct && productIcon.getVisibility() != View.VISIBLE || !showProduct && productIcon.getVisibility() == View.VISIBLE) {
                    refreshEntrance();
                    entranceView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateAnimation(isPageVisible());
                        }
                    });
                }
                requestLiveInfo();
            }

            @Override
            public void onFail(Integer code, String message) {
                collectionRequesting = false;
                requestLiveInfo();
            }

            @Override
            public void onNetworkError() {
                collectionRequesting = false;
                requestLiveInfo();
            }
        }, -1);
    }

    private void requestSquareGift() {
        final VideoEntity entity = videoEntity;
        if (entity == null) {
            return;
        }
        boolean pickupSquareType = videoEntity.recommendType == 1
                && videoEntity.videoType == 1;
        if (!pickupSquareType) {
            return;
        }
        ImSquareApi.getGiftInfo(getActivity().getClass(), entity.starInfo.kugouId, 4
                , new ObjectCallback<ImSquareChatGiftEntity>() {
                    @Override
                    public void onSuccess(ImSquareChatGiftEntity squareChatGiftEntity) {
                        handleSquareGift(squareChatGiftEntity);
                    }

                    public void handleSquareGift(ImSquareChatGiftEntity squareChatGiftEntity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (squareChatGiftEntity != null) {
                            buttonType = squareChatGiftEntity.buttonType;
                            freeGiftNum = squareChatGiftEntity.freeGiftNum;
                        }
                        refreshEntrance();
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isActivityUnavailable()) {
                            return;
                        }
                    }
                });
    }

    private void showPickUp() {
        if (pickUpHelper == null) {
            pickUpHelper = new PickUpDelegate(getActivity(), 4, new PickUpDelegate.PickUpCallback() {
                @Override
                public void onGiftResult(PickUpTargetParams params, Object extra, boolean isFreeGift, Integer errorCode, String errorMsg) {
                    if (extra == null || !isFreeGift) {
                        return;
                    }
                    int freeGiftNum = -1;
                    int giftType = 0;
                    if (extra instanceof SendIntimacyGiftAndMsgEntity) {
                        SendIntimacyGiftAndMsgEntity entity = (SendIntimacyGiftAndMsgEntity) extra;
                        freeGiftNum = entity.freeGiftNum;
                        giftType = entity.giftType;
                    } else if (extra instanceof ImSquareChatGiftEntity) {
                        ImSquareChatGiftEntity entity = (ImSquareChatGiftEntity) extra;
                        freeGiftNum = entity.freeGiftNum;
                        giftType = entity.giftType;
                    }
                    buttonType = 2;
                    MainVideoEntranceDelegate.this.freeGiftNum = freeGiftNum;
                    refreshEntrance();
                    String source = videoEntity.starInfo.kugouId + "";
                    String targetType = giftType == 1 ? "0" : "1";
                    BiStatistics.onEvent(getContext(), "fx_shortvideo_nearby_message_success", source, targetType);
                }

                @Override
                public boolean isAvailable() {
                    return isPageVisible();
                }
            });
        }

        if (pickUpHelper == null || videoEntity == null) {
            return;
        }

        PickUpTargetParams pickUpTargetParams = new PickUpTargetParams(videoEntity.starInfo.kugouId,
                videoEntity.starInfo.nickName, videoEntity.starInfo.logo);

        if (videoEntity.video != null && !TextUtils.isEmpty(videoEntity.video.imgUrl)) {
            pickUpTargetParams.videoFirstFrameUrl = videoEntity.video.imgUrl;
        }

        if (buttonType == 1) {
            pickUpHelper.pickUp(getContext(), pickUpTargetParams);
        } else if (buttonType == 2) {
            pickUpHelper.onPickUpClicked(getContext(), pickUpTargetParams);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fx_main_video_entrance_views:
            case R.id.fx_main_video_entrance_left_icon:
            case R.id.fx_liveinfo_left_icon:
            case R.id.fx_main_video_entrance_content_text:
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                onEntranceClick(v);
                break;
        }
    }

}
