package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.LiveRoomSkinProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomSkinEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StatusTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.NewLiveRoomSkinDownloader;
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.FullScreenRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KingTeamShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.dynamic.pag.PagLoadCallback;
import com.zaltatro.dorvatia.pag.PagProxyManager;

import java.io.File;
import java.util.List;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomSkinManager;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 直播间皮肤业务
 */
public class SceneController extends ResettableMediaDelegate implements SocketMessageListener {
    private AsyncTask<LiveRoomSkinEntity, Void, LiveRoomSkinEntity> downloadTask;
    private ImageView skinImageView;

    private TextView countdownView;
    private LiveRoomSkinEntity lastSkin;
    private LiveRoomSkinEntity skinEntity;
    private View skinRootView;
    private ImageView iconView;
    private ImageView avatarView;
    private TextView titleView;
    private TextView messageView;
    private View bannerView;
    private View contentView;
    private ImageView rotateImageView;
    private boolean isEmbedded;
    private FullScreenRelativeLayout skinLayout;
    private CountDownHelper countdownTimer;
    private SkinView skinView;
    private NewLiveRoomSkinDownloader skinHelper;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean skinHidden;

    public SceneController(Activity activity, LiveRoomHost roomHost, boolean embedded) {
        super(activity, roomHost);
        this.isEmbedded = embedded;
    }

    @Override
    public void bindView(View viewRoot) {
        super.bindView(viewRoot);
        if (isEmbedded) {
            skinLayout = (FullScreenRelativeLayout) viewRoot.findViewById(R.id.liveroom_skin_layout);
        } else {
            skinLayout = (FullScreenRelativeLayout) viewRoot;
        }
    }

    /**
     * 注册皮肤相关的 socket 消息监听
     */
    @Override
    public void onTimeTick(long time) {
        SocketManager.registerListener(time, true, this, new int[]{});
    }

    @Override
    public void onReceiveMessage(SocketMessage messge) {
        if (messge == null) {
            return;
        }
        if (messge.cmd == 300315) {
            loadSkin();
        }
    }

    public void loadSkin() {
        if (LiveRoomInOneStaticCache.isSkinDisabled()) {
            return;
        }
        new LiveRoomSkinProtocol(activity).request(SkinCacheHelper.getCachedTime(), new ObjectCallback<LiveRoomSkinEntity>() {
            @Override
            public void onSuccess(LiveRoomSkinEntity liveRoomSkinEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (liveRoomSkinEntity == null || !isDisplayable(liveRoomSkinEntity)) {
                    if (liveRoomSkinEntity != null && !TextUtils.isEmpty(liveRoomSkinEntity.skinId)) {
                        StatisticsEvents.onEvent(activity, "fx_liveroom_roomskin_noshow",
                                liveRoomSkinEntity == null ? "-1" : liveRoomSkinEntity.skinId, "3");
                    }
                    return;
                }
                // 根据版本选择不同的 skinView
                if (liveRoomSkinEntity.version == 2 && hasV2Resource(liveRoomSkinEntity)) {
                    skinView = new StaticSkinView();
                } else {
                    skinView = new ImageSkinView();
                }

                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.startRate(true);
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.addParams("", "0");
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.end();

                if (isDisplayable(skinEntity)) {
                    if (!TextUtils.isEmpty(skinEntity.uniqueId) &&
                            !TextUtils.isEmpty(liveRoomSkinEntity.uniqueId)
                            && skinEntity.uniqueId.equals(liveRoomSkinEntity.uniqueId)) {
                        return;
                    }
                    if (liveRoomSkinEntity.priority <= skinEntity.priority) {
                        dispatchSkin(liveRoomSkinEntity);
                    } else {
                        StatisticsEvents.onEvent(activity, "fx_liveroom_roomskin_noshow", liveRoomSkinEntity.skinId, "2");
                    }
                } else {
                    dispatchSkin(liveRoomSkinEntity);
                }
            }

            @Override
            public void onNetworkError() {
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.startRate(false);
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.addError(getErrorType(), "01", 600001);
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.end();
            }

            @Override
            public void onFail(Integer integer, String s) {
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.startRate(false);
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.addError(getErrorType(), "01", integer);
                ApmDataEnum.APM_LIVE_ROOM_SKIN_RATE.end();
            }
        });
    }

    private void dispatchSkin(LiveRoomSkinEntity entity) {
        if (skinView != null) {
            skinView.show(entity);
        }
    }

    @Override
    public void onDestroy2() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        resetSkin(true);
        lastSkin = null;
    }

    @Override
    public void destroy() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (skinView != null) {
            skinView.release();
        }
        if (skinHelper != null) {
            skinHelper.interruptWork();
            skinHelper = null;
        }
        lastSkin = null;
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /**
     * 恢复皮肤的状态
     */
    private void resetSkin(boolean hidden) {
        if (view == null) {
            return;
        }
        // 设置所有皮肤图层的显隐
        setSkinVisible(hidden);
        if (skinView != null) {
            skinView.release();
        }
        // 清空皮肤图片的位置
        SkinCacheHelper.setSkinImagePath(null);

        // 去掉主播头像
        StatusTextEvent statusEvent = new StatusTextEvent();
        statusEvent.enabled = false;
        EventBus2.getDefault().post(statusEvent);

        mainHandler.removeCallbacksAndMessages(null);

        skinEntity = null;
        LiveRoomSkinManager.getInstance().setCustomSkin(false);

        if (skinRootView != null) {
            skinRootView.setVisibility(View.GONE);
            skinRootView.setVisibility(View.GONE);
            skinRootView.setAlpha(1);
            skinRootView.setScaleX(1);
            skinRootView.setScaleY(1);
            skinRootView.setX(skinRootView.getLeft());
            skinRootView.setY(skinRootView.getTop());
        }
    }

    /**
     * 同时设置皮肤的显隐
     */
    private void setSkinVisible(boolean hidden) {
        if (skinView != null) {
            skinView.setVisible(hidden);
        }
        if (skinImageView != null) {
            skinImageView.setVisibility(hidden ? View.GONE : View.INVISIBLE);
        }

        if (countdownView != null) {
            countdownView.setVisibility(hidden ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * 动态展示皮肤
     */
    private void showSkin(LiveRoomSkinEntity liveRoomSkinEntity) {
        if (liveRoomSkinEntity == null) {
            return;
        }
        // 剩余不超过5秒不显示
        if (liveRoomSkinEntity.remaining <= 5) {
            return;
        }
        if (view == null) {
            return;
        }
        // 绑定皮肤view
        bindViews(view);
        // 加载皮肤图片
        loadSkinImages(liveRoomSkinEntity);
        // 开启皮肤定时
        startCountdown(liveRoomSkinEntity);
        // 展示皮肤消息
        sendSkinMessage(liveRoomSkinEntity);
        // 显示主播头像
        if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.avatar)) {
            StatusTextEvent statusEvent = new StatusTextEvent();
            statusEvent.enabled = true;
            statusEvent.text = liveRoomSkinEntity.imgUrl.avatar;
            EventBus2.getDefault().post(statusEvent);
        }
        // 展示皮肤框的飞入动画
        playSkinAnimation(liveRoomSkinEntity);

        this.skinEntity = liveRoomSkinEntity;
        this.lastSkin = liveRoomSkinEntity;
        LiveRoomSkinManager.getInstance().setCustomSkin(true);
        StatisticsEvents.onEvent(activity, "fx_liveroom_roomskin_show", liveRoomSkinEntity.skinId,
                liveRoomSkinEntity.remaining * 1000 + "");
    }

    private void bindViews(View view) {
        if (this.view.getParent() != null) {
            View parent = (View) this.view.getParent();
            skinImageView = parent.findViewById(R.id.liveroom_skin_avatar);
            countdownView = parent.findViewById(R.id.liveroom_skin_countdown);
            skinRootView = parent.findViewById(R.id.liveroom_skin_popup);
            bannerView = parent.findViewById(R.id.liveroom_skin_popup_banner);
            contentView = parent.findViewById(R.id.liveroom_skin_popup_content);
            rotateImageView = parent.findViewById(R.id.liveroom_skin_popup_rotate);
            iconView = parent.findViewById(R.id.liveroom_skin_popup_logo);
            avatarView = parent.findViewById(R.id.liveroom_skin_popup_avatar);
            titleView = parent.findViewById(R.id.liveroom_skin_popup_title);
            messageView = parent.findViewById(R.id.liveroom_skin_popup_message);
        }
        if (skinView != null) {
            skinView.bindView(skinLayout);
        }
    }

    /**
     * 发送皮肤展示消息
     */
    private void sendSkinMessage(LiveRoomSkinEntity liveRoomSkinEntity) {
        String message;
        if (liveRoomSkinEntity.gifterId <= 0) {
            message = "恭喜主播获得" + liveRoomSkinEntity.skinName + "" + liveRoomSkinEntity.briefTime + "" + liveRoomSkinEntity.skinDesc + "";
        } else {
            message = "恭喜主播获得" + liveRoomSkinEntity.skinName + "" + liveRoomSkinEntity.briefTime + "" + (TextUtils.isEmpty(liveRoomSkinEntity.gifter) ? liveRoomSkinEntity.gifterId : liveRoomSkinEntity.gifter) + liveRoomSkinEntity.skinDesc + "";
        }
        SocketMessage sm = new SocketMessage(99999, message);
        SocketManager.dispatchMessage(SkinCacheHelper.getCachedTime(), sm);
    }

    /**
     * 播放弹框动画
     */
    private void playSkinAnimation(LiveRoomSkinEntity liveRoomSkinEntity) {
        titleView.setText(liveRoomSkinEntity.skinName + "" + liveRoomSkinEntity.briefTime);
        if (liveRoomSkinEntity.gifterId <= 0) {
            messageView.setText(liveRoomSkinEntity.popupMsg);
        } else {
            messageView.setText("" + (TextUtils.isEmpty(liveRoomSkinEntity.gifter) ? liveRoomSkinEntity.gifterId : liveRoomSkinEntity.gifter) + "");
        }
        skinRootView.setVisibility(View.VISIBLE);
        ImageLoader.with2(getActivity7()).load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(activity, SkinCacheHelper.getUserAvatar()), "")).circle().placeholder(R.drawable.liveroom_default_avatar).into(iconView);
        ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.avatar).into(avatarView);

        // 右边内容局打开动画
        ObjectAnimator contentXAnimator = ObjectAnimator.ofFloat(contentView, View.SCALE_X, 0.7f, 1.0f);
        ObjectAnimator contentYAnimator = ObjectAnimator.ofFloat(contentView, View.SCALE_Y, 0.7f, 1.0f);
        contentXAnimator.setDuration(300);
        contentYAnimator.setDuration(300);
        contentXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        contentYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(contentXAnimator, contentYAnimator);
        animatorSet.start();

        // banner出现的动画
        final ObjectAnimator bannerXOpenAnimator = ObjectAnimator.ofFloat(bannerView, View.SCALE_X, 0, 1.05f);
        ObjectAnimator bannerYOpenAnimator = ObjectAnimator.ofFloat(bannerView, View.SCALE_Y, 0.7f, 1.05f);
        bannerXOpenAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerYOpenAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerXOpenAnimator.setDuration(300);
        bannerYOpenAnimator.setDuration(300);
        final AnimatorSet openAnimator = new AnimatorSet();
        openAnimator.playTogether(bannerXOpenAnimator, bannerYOpenAnimator);

        ObjectAnimator bannerXShrinkAnimator = ObjectAnimator.ofFloat(bannerView, View.SCALE_X, 1.05f, 0.99f);
        ObjectAnimator bannerYShrinkAnimator = ObjectAnimator.ofFloat(bannerView, View.SCALE_Y, 1.05f, 0.99f);
        bannerXShrinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerYShrinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerXShrinkAnimator.setDuration(300);
        bannerYShrinkAnimator.setDuration(300);
        final AnimatorSet shrinkAnimator = new AnimatorSet();
        shrinkAnimator.playTogether(bannerXShrinkAnimator, bannerYShrinkAnimator);

        ObjectAnimator bannerXFinishAnimator = ObjectAnimator.ofFloat(bannerView, View.SCALE_X, 0.99f, 1f);
        ObjectAnimator bannerYFinishAnimator = ObjectAnimator.ofFloat(bannerView, View.SCALE_Y, 0.99f, 1f);
        bannerXFinishAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerYFinishAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerXFinishAnimator.setDuration(200);
        bannerYFinishAnimator.setDuration(200);
        final AnimatorSet finishAnimator = new AnimatorSet();
        finishAnimator.playTogether(bannerXFinishAnimator, bannerYFinishAnimator);

        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playSequentially(openAnimator, shrinkAnimator, finishAnimator);
        animatorSet2.start();

        // 弹框淡入的动画
        ObjectAnimator bannerAlphaAnimator = ObjectAnimator.ofFloat(skinRootView, View.ALPHA, 0, 1);
        bannerAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerAlphaAnimator.setDuration(300);
        bannerAlphaAnimator.start();

        // 旋转动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(rotateImageView, View.ROTATION, 0, 360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3700);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

        // 内容弹出动画
        ObjectAnimator contentYAnimator2 = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, DisplayUtils.dip2px(activity, 50.0f), 0);
        contentYAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
        contentYAnimator2.setDuration(300);
        contentYAnimator2.start();

        mainHandler.removeCallbacksAndMessages(null);
        // 3.3秒后播放消失的动画
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSkinAnimated();
            }
        }, 3300);
    }

    private void hideSkinAnimated() {
        if (isActivityUnavailable()) {
            return;
        }
        ObjectAnimator bannerAlphaAnimator2 = ObjectAnimator.ofFloat(skinRootView, View.ALPHA, 1, 0);
        bannerAlphaAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerAlphaAnimator2.setDuration(300);

        ObjectAnimator bannerXGoneAnimator = ObjectAnimator.ofFloat(skinRootView, View.SCALE_X, 1, 0);
        bannerXGoneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerXGoneAnimator.setDuration(300);

        ObjectAnimator bannerYGoneAnimator = ObjectAnimator.ofFloat(skinRootView, View.SCALE_Y, 1, 0);
        bannerYGoneAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerYGoneAnimator.setDuration(300);

        ObjectAnimator bannerXMoveAnimator = ObjectAnimator.ofFloat(skinRootView, View.TRANSLATION_X, 0,
                -DisplayUtils.dip2px(activity, 130.0f));
        bannerXMoveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerXMoveAnimator.setDuration(300);

        ObjectAnimator bannerYMoveAnimator = ObjectAnimator.ofFloat(skinRootView, View.TRANSLATION_Y, 0,
                -DisplayUtils.dip2px(activity, 100.0f));
        bannerYMoveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bannerYMoveAnimator.setDuration(300);

        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.playTogether(bannerAlphaAnimator2, bannerXGoneAnimator, bannerYGoneAnimator, bannerXMoveAnimator, bannerYMoveAnimator);
        animatorSet3.start();
        animatorSet3.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityUnavailable()) {
                    return;
                }
                skinRootView.setVisibility(View.GONE);
                skinRootView.setAlpha(1f);
                skinRootView.setScaleX(1f);
                skinRootView.setScaleY(1f);
                skinRootView.setX(skinRootView.getLeft());
                skinRootView.setY(skinRootView.getTop());
            }
        });
    }

    /**
     * 开始皮肤定时
     */
    private void startCountdown(LiveRoomSkinEntity liveRoomSkinEntity) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownHelper(liveRoomSkinEntity.remaining * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished >= 0) {
                    long hour = millisUntilFinished >= 60 * 60 * 1000 ? (int) (millisUntilFinished / (60 * 60 * 1000)) : 0;
                    long minute = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
                    long second = (millisUntilFinished % (60 * 1000)) / 1000;
                    String time = (hour > 0 ? String.format("", hour) + ":" : "") + String.format("", minute) + ":" + String.format("", second);
                    countdownView.setText(Html.fromHtml(liveRoomSkinEntity.skinName + "" + time));
                }
            }

            @Override
            public void onFinish() {
                resetSkin(true);
            }
        };
        countdownTimer.start();
    }

    /**
     * 异步加载皮肤的图片
     */
    private void loadSkinImages(LiveRoomSkinEntity skinEntity) {
        if (skinEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(skinEntity.imgUrl.avatar)) {
            skinImageView.setVisibility(View.VISIBLE);
            ImageLoader.with2(activity).load(skinEntity.imgUrl.avatar).into(skinImageView);//异步
            SkinCacheHelper.setSkinImagePath(skinEntity.imgUrl.avatar);
        } else {
            SkinCacheHelper.setSkinImagePath(null);
        }

        if (!TextUtils.isEmpty(skinEntity.imgUrl.countdown)) {
            countdownView.setVisibility(View.VISIBLE);
            ImageLoader.with2(activity).load(skinEntity.imgUrl.countdown)
                    .listener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            if (!isActivityUnavailable()) {
                                countdownView.setBackgroundDrawable(
                                        new BitmapDrawable(activity.getResources(), bitmap));
                            }
                        }
                    })
                    .request();
        }

        // 委托皮肤视图层绑定皮肤资源
        if (skinView != null) {
            skinView.bindSkin(skinEntity);
        }
    }

    private String getCachedImagePath(String url) throws InterruptedException, ExecutionException {
        File file = ImageLoader.with2(getContext2()).getCacheFile(url);
        if (null != file) {
            try {
                if (file.exists() && file.isFile() && file.length() > 0) {
                    return file.getPath();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 判断皮肤图片能否显示
     */
    private boolean isDisplayable(LiveRoomSkinEntity liveRoomSkinEntity) {
        if (liveRoomSkinEntity == null) {
            return false;
        }
        if (liveRoomSkinEntity.version == 2) {
            if (hasV2Resource(liveRoomSkinEntity)) {
                return true;
            } else {
                return hasV1Images(liveRoomSkinEntity);
            }
        } else {
            return hasV1Images(liveRoomSkinEntity);
        }
    }

    private boolean hasV1Images(LiveRoomSkinEntity liveRoomSkinEntity) {
        if (liveRoomSkinEntity == null) {
            return false;
        }
        return !TextUtils.isEmpty(liveRoomSkinEntity.skinId)
                && liveRoomSkinEntity.imgUrl != null &&
                (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.upper_left) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.top) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.upper_right) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.left) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.border_left) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.right) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.border_right) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.lower_left) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.bottom) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.lower_right) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.avatar) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.countdown));
    }

    private boolean hasV2Resource(LiveRoomSkinEntity liveRoomSkinEntity) {
        if (liveRoomSkinEntity == null) {
            return false;
        }
        return !TextUtils.isEmpty(liveRoomSkinEntity.skinId)
                && liveRoomSkinEntity.v2Res != null &&
                (!TextUtils.isEmpty(liveRoomSkinEntity.v2Res.top) ||
                        !TextUtils.isEmpty(liveRoomSkinEntity.v2Res.bottom));
    }

    public void updateLayout(int width, int height) {
        if (skinLayout != null) {
            skinLayout.updateSize(width, height);
        }
    }

    public void setSkinHidden(boolean skinHidden) {
        this.skinHidden = skinHidden;
    }

    public void onEventMainThread(KingTeamShowEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (lastSkin != null) {
            AppLog.debug("setup skin by effect");
            setSkinHidden(!event.isShowEffect());
            if (event.isShowEffect()) {
                setSkinVisible(false);
            } else {
                loadSkinImages(lastSkin);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (skinLayout != null) {
                        skinLayout.refreshLayout();
                    }
                }
            });
        }
    }

    /**
     * 判断图片是否已经准备：同步缓存获取 subThread
     */
    private boolean areImagesReady(LiveRoomSkinEntity liveRoomSkinEntity) throws ExecutionException, InterruptedException {
        if (!isDisplayable(liveRoomSkinEntity)) {
            return false;
        }
        if (liveRoomSkinEntity.version == 2) {
            if (!TextUtils.isEmpty(liveRoomSkinEntity.v2Res.top) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.v2Res.top))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.v2Res.bottom) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.v2Res.bottom))) {
                return false;
            }
            return true;
        } else {
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.upper_left) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.upper_left))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.top) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.top))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.upper_right) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.upper_right))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.left) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.left))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.border_left) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.border_left))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.right) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.right))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.border_right) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.border_right))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.lower_left) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.lower_left))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.bottom) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.bottom))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.lower_right) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.lower_right))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.avatar) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.avatar))) {
                return false;
            }
            if (!TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.countdown) && TextUtils.isEmpty(getCachedImagePath(liveRoomSkinEntity.imgUrl.countdown))) {
                return false;
            }
            return true;
        }
    }

    private void downloadSkinAsync(final LiveRoomSkinEntity liveRoomSkinEntity) {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        downloadTask = new AsyncTask<LiveRoomSkinEntity, Void, LiveRoomSkinEntity>() {

            @Override
            protected LiveRoomSkinEntity doInBackground(LiveRoomSkinEntity... liveRoomSkinEntities) {
                try {
                    if (areImagesReady(liveRoomSkinEntities[0])) {
                        liveRoomSkinEntities[0].isDownloadSuccess = true;
                    } else {
                        liveRoomSkinEntities[0].isDownloadSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    liveRoomSkinEntities[0].isDownloadSuccess = false;
                }
                return liveRoomSkinEntities[0];
            }

            @Override
            protected void onPostExecute(LiveRoomSkinEntity liveRoomSkinEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (AppLog.isLoggable()) {
                    AppLog.debug("LiveRoomSkinDelegate", "onPostExecute liveRoomSkinEntity:" + liveRoomSkinEntity);
                }
                if (isDisplayable(liveRoomSkinEntity)) {
                    if (liveRoomSkinEntity.isDownloadSuccess) {
                        //皮肤动画展示
                        showSkin(liveRoomSkinEntity);
                    } else {
                        StatisticsEvents.onEvent(activity, "fx_liveroom_roomskin_noshow", liveRoomSkinEntity.skinId, "1");
                        if (liveRoomSkinEntity.gifterId > 0 && liveRoomSkinEntity.gifterId == GlobalUser.getUserId()) {
                            FxToast.show(activity, "", 0);
                        }
                    }
                }
            }

        };
        downloadTask.execute(liveRoomSkinEntity);
    }

    @Override
    public void onStateChanged(boolean isForeground) {
        super.onStateChanged(isForeground);
        if (skinView != null) {
            skinView.setHidden(isForeground);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        if (skinView != null) {
            skinView.setVisible(true);
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        if (skinView != null) {
            skinView.setVisible(false);
        }
    }

    /**
     * 统一的皮肤视图接口
     */
    interface SkinView {
        void bindView(View parent);

        void show(LiveRoomSkinEntity liveRoomSkinEntity);

        void release();

        void setVisible(boolean show);

        void bindSkin(LiveRoomSkinEntity liveRoomSkinEntity);

        void setHidden(boolean hidden);
    }

    /**
     * V2 皮肤视图（静态图片或动态资源）
     */
    class StaticSkinView implements SkinView {
        private ViewGroup staticContainer;

        @Override
        public void bindView(View parent) {
            if (parent == null) {
                return;
            }
            staticContainer = parent.findViewById(R.id.liveroom_skin_v2_container);
        }

        @Override
        public void show(final LiveRoomSkinEntity liveRoomSkinEntity) {
            if (skinHelper == null) {
                skinHelper = new NewLiveRoomSkinDownloader(activity);
            }
            final LiveRoomSkinEntity.NewLiveRoomSkinDetailEntity v2Res = liveRoomSkinEntity.v2Res;
            if (v2Res == null) {
                return;
            }

            if (v2Res.staticRes) {
                downloadSkinAsync(liveRoomSkinEntity);
            } else {
                final LiveRoomSkinEntity clone = (LiveRoomSkinEntity) liveRoomSkinEntity.cloneBySelf();
                final LiveRoomSkinEntity.NewLiveRoomSkinDetailEntity cloneV2Res = clone.v2Res;
                skinHelper.downloadSkin(cloneV2Res, new Function2<List<String>, Boolean, Unit>() {
                    @Override
                    public Unit invoke(List<String> list, Boolean success) {
                        if (!success) {
                            // 皮肤图片下载出错
                            if (AppLog.isLoggable()) {
                                AppLog.error("LiveRoomSkinDelegate", "bindSkinView NewLiveRoomSkinResourceHelper download fail");
                            }
                            if (liveRoomSkinEntity.gifterId > 0 && liveRoomSkinEntity.gifterId == GlobalUser.getUserId()) {
                                FxToast.show(activity, "", 0);
                            }
                            return null;
                        }
                        if (AppLog.isLoggable()) {
                            AppLog.error("LiveRoomSkinDelegate", "download invoke pathList:" + list);
                        }
                        LiveRoomSkinEntity.NewLiveRoomSkinDetailEntity v2Res = clone.v2Res;
                        if (v2Res != null && list.size() == 2) {
                            v2Res.topPath = list.get(0);
                            v2Res.bottomPath = list.get(1);
                            showSkin(clone);
                        }
                        return null;
                    }
                });
            }
        }

        @Override
        public void bindSkin(final LiveRoomSkinEntity liveRoomSkinEntity) {
            if (liveRoomSkinEntity == null || liveRoomSkinEntity.v2Res == null) {
                return;
            }
            if (staticContainer == null) {
                return;
            }
            // 先显示皮肤容器
            this.setVisible(false);

            if (AppLog.isLoggable()) {
                AppLog.debug("LiveRoomSkinDelegate", "bindSkinView liveRoomSkinEntity:" + liveRoomSkinEntity);
            }

            if (liveRoomSkinEntity.v2Res.staticRes) {
                if (!TextUtils.isEmpty(liveRoomSkinEntity.v2Res.top)) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("LiveRoomSkinDelegate", "bindSkinView top:" + liveRoomSkinEntity.v2Res.top);
                    }
                    ImageView topImg = new ImageView(getActivity7());
                    FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtils.getScreenHeight(getActivity7())
                    );
                    topLp.gravity = Gravity.TOP;
                    topImg.setLayoutParams(topLp);
                    staticContainer.addView(topImg);
                    ImageLoader.with2(activity).load(liveRoomSkinEntity.v2Res.top).into(topImg);
                }
                if (!TextUtils.isEmpty(liveRoomSkinEntity.v2Res.bottom)) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("LiveRoomSkinDelegate", "bindSkinView bottom:" + liveRoomSkinEntity.v2Res.bottom);
                    }
                    ImageView bottomImg = new ImageView(getActivity7());
                    FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtils.getScreenHeight(getActivity7())
                    );
                    bottomLp.gravity = Gravity.BOTTOM;
                    bottomImg.setLayoutParams(bottomLp);
                    staticContainer.addView(bottomImg);
                    ImageLoader.with2(activity).load(liveRoomSkinEntity.v2Res.bottom).into(bottomImg);
                }
            } else {
                PagProxyManager.INSTANCE.initPlugin(activity, new PagLoadCallback() {
                    @Override
                    public void onSucceed() {
                        PagProxyManager.INSTANCE.loadSkinPags(activity, staticContainer, liveRoomSkinEntity);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }

        @Override
        public void setVisible(boolean show) {
            if (staticContainer != null) {
                staticContainer.setVisibility(show ? View.GONE : View.VISIBLE);
                if (PagProxyManager.INSTANCE.hasProxy()) {
                    try {
                        int count = staticContainer.getChildCount();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                View child = staticContainer.getChildAt(i);
                                PagProxyManager.INSTANCE.setSkinVisibility(child, show);
                            }
                        }
                    } catch (Throwable e) {
                        if (AppLog.isLoggable())
                            AppLog.error("LiveRoomSkinDelegate", "setSkinVisibility error:" + e);
                    }
                }
            }
        }

        @Override
        public void release() {
            if (staticContainer != null) {
                if (PagProxyManager.INSTANCE.hasProxy()) {
                    int count = staticContainer.getChildCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            try {
                                View child = staticContainer.getChildAt(i);
                                PagProxyManager.INSTANCE.releaseView(child);
                            } catch (Throwable e) {
                                if (AppLog.isLoggable())
                                    AppLog.error("LiveRoomSkinDelegate", "release throwable" + e);
                                break;
                            }
                        }
                    }
                }
                staticContainer.removeAllViews();
                staticContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void setHidden(boolean hidden) {
            setVisible(hidden);
        }
    }

    /**
     * 静图皮肤视图
     */
    class ImageSkinView implements SkinView {
        private ImageView upperLeftView;
        private ImageView leftBorderView;
        private ImageView leftView;
        private ImageView lowerLeftView;
        private ImageView upperRightView;
        private ImageView rightBorderView;
        private ImageView lowerRightView;
        private ImageView rightView;
        private ImageView bottomView;
        private ImageView topView;

        @Override
        public void bindView(View parent) {
            if (parent == null) {
                return;
            }
            if (upperLeftView == null) {
                upperLeftView = parent.findViewById(R.id.liveroom_skin_upper_left);
                leftBorderView = parent.findViewById(R.id.liveroom_skin_border_left);
                leftView = parent.findViewById(R.id.liveroom_skin_left);
                lowerLeftView = parent.findViewById(R.id.liveroom_skin_lower_left);
                upperRightView = parent.findViewById(R.id.liveroom_skin_upper_right);
                rightBorderView = parent.findViewById(R.id.liveroom_skin_border_right);
                lowerRightView = parent.findViewById(R.id.liveroom_skin_lower_right);
                rightView = parent.findViewById(R.id.liveroom_skin_right);
                bottomView = parent.findViewById(R.id.liveroom_skin_bottom);
                topView = parent.findViewById(R.id.liveroom_skin_top);
            }
            if (upperLeftView == null && isEmbedded && view.getParent() != null) {
                View viewParent = (View) view.getParent();
                upperLeftView = viewParent.findViewById(R.id.liveroom_skin_upper_left);
            }
        }

        @Override
        public void show(LiveRoomSkinEntity liveRoomSkinEntity) {
            // 最终要回显的直播间皮肤实体
            LiveRoomSkinEntity entity = (LiveRoomSkinEntity) liveRoomSkinEntity.cloneBySelf();
            if (entity == null) {
                return;
            }
            downloadSkinAsync(liveRoomSkinEntity);
        }

        /**
         * 依次绑定图片
         */
        @Override
        public void bindSkin(LiveRoomSkinEntity liveRoomSkinEntity) {
            this.setVisible(false);
            //左上角图片
            if (upperLeftView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.upper_left)) {
                upperLeftView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.upper_left).into(upperLeftView);
            }
            //top
            if (topView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.top)) {
                topView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.top).into(topView);
            }
            if (upperRightView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.upper_right)) {
                upperRightView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.upper_right).into(upperRightView);
            }
            if (leftView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.left)) {
                leftView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.left).into(leftView);
            }
            if (leftBorderView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.border_left)) {
                leftBorderView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.border_left).into(leftBorderView);
            }
            if (rightView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.right)) {
                rightView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.right).into(rightView);
            }
            if (rightBorderView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.border_right)) {
                rightBorderView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.border_right).into(rightBorderView);
            }
            if (lowerLeftView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.lower_left)) {
                lowerLeftView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.lower_left).into(lowerLeftView);
            }
            if (bottomView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.bottom)) {
                bottomView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.bottom).into(bottomView);
            }
            if (lowerRightView != null && !TextUtils.isEmpty(liveRoomSkinEntity.imgUrl.lower_right)) {
                lowerRightView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).load(liveRoomSkinEntity.imgUrl.lower_right).into(lowerRightView);
            }
        }

        @Override
        public void setVisible(boolean show) {
            if (upperLeftView != null) {
                upperLeftView.setVisibility(show ? View.GONE : View.INVISIBLE);
                leftBorderView.setVisibility(show ? View.GONE : View.INVISIBLE);
                leftView.setVisibility(show ? View.GONE : View.INVISIBLE);
                lowerLeftView.setVisibility(show ? View.GONE : View.INVISIBLE);
                upperRightView.setVisibility(show ? View.GONE : View.INVISIBLE);
                rightBorderView.setVisibility(show ? View.GONE : View.INVISIBLE);
                lowerRightView.setVisibility(show ? View.GONE : View.INVISIBLE);
                rightView.setVisibility(show ? View.GONE : View.INVISIBLE);
                bottomView.setVisibility(show ? View.GONE : View.INVISIBLE);
                topView.setVisibility(show ? View.GONE : View.INVISIBLE);
            }
        }

        @Override
        public void release() {
            this.setVisible(true);
        }

        @Override
        public void setHidden(boolean hidden) {

        }
    }


    public static class SkinCacheHelper {
        public static long getCachedTime() {
            if (LiveRoomInOneStaticCache.isMobileLiveRoom()) {
                return MobileLiveStaticCache.getRoomId();
            } else {
                return LiveRoomInOneStaticCache.getRoomId();
            }
        }

        public static void setSkinImagePath(String imagePath) {
            if (LiveRoomInOneStaticCache.isMobileLiveRoom()) {
                MobileLiveStaticCache.setSkinImagePath(imagePath);
            } else {
                LiveRoomInOneStaticCache.setSkinImagePath(imagePath);
            }
        }

        public static String getUserAvatar() {
            String avatar = null;
            if (LiveRoomInOneStaticCache.isMobileLiveRoom()) {
                UserInfoWrapper userInfo = GlobalUser.getUserInfo();
                if (userInfo != null) {
                    avatar = userInfo.getUserLogo();
                }
            } else {
                avatar = LiveRoomInOneStaticCache.getAnchorUserLogo();
            }
            return avatar;
        }
    }
}
