package com.zaltatro.dorvatia.shortvideo.player.delegate;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent.StreamHub.StreamListener;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.playermanager.AbsFAStreamListener;
import com.zaltatro.dorvatia.allinone.watch.playermanager.FALiveStreamTextureView;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.component.provider.RoomProvider;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayerEmptyEvent;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;

import de.greenrobot.event.EventBus;

/**
 * 直播预览界面
 */
public class LivePreviewDelegate extends Delegate implements View.OnClickListener {
    private ViewStub previewStub;

    private boolean inflated;
    private volatile boolean active = false;

    private RoundRelativeLayout previewContainer;
    private FALiveStreamTextureView streamView;
    private FACommonLoadingView loadingView;
    private AnimationDrawable labelAnimation;

    /*
      是否已点击进入直播间
     */
    private boolean liveRoomEntered;


    private int pageIndex;
    private OpusInfo opusInfo;

    private RoomProvider roomProvider;
    private VideoPlayer playInfoProvider;


    private StreamListener playListener = new AbsFAStreamListener() {
        @Override
        public void onPrepared(long flowId, int callType, int code, int res) {
            super.onPrepared(flowId, callType, code, res);
            showPreview();
        }

        @Override
        public void onError2(long flowId, int callType, int code, int timeout, int res) {
            super.onError2(flowId, callType, code, timeout, res);
            hidePreview();
        }

        @Override
        public void onVideoSizeChanged(long flowId, int videoWidth, int videoHeight, int newStreamType) {
            super.onVideoSizeChanged(flowId, videoWidth, videoHeight, newStreamType);

            hideLoading();
            if (active) {
                final String fromType = playInfoProvider.getFromType();
                final String tabId = "" + playInfoProvider.getTabId();
                StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_live_show", fromType, tabId, ShortVideoStatHelper.getOpusStatParam(opusInfo));
            }
        }

        @Override
        public void onStreamStateChanged(long flowId, int streamActiveStatus) {
            super.onStreamStateChanged(flowId, streamActiveStatus);
        }
    };

    public LivePreviewDelegate(Activity view, PlayerHost host) {
        super(view);
        roomProvider = host.getComponent(RoomProvider.class);
        playInfoProvider = host.getComponent(VideoPlayer.class);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        previewStub = view.findViewById(R.id.fx_sv_live_preview_layout);
    }

    /**
     * 预览界面，这个时候才被加载，省内存
     */
    private void inflatePreview() {
        if (this.inflated) {
            return;
        }

        view = previewStub.inflate();

        /*
          画质降级之后，需要动态调整位置
         */
        if (QualitySvHelper.isQualityDowngraded(playInfoProvider)) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = DisplayUtils.dip2px(getContext2(), 50.0f);
        }

        previewContainer = view.findViewById(R.id.fx_sv_living_preview_container);
        previewContainer.setOnClickListener(this);

        previewContainer.getRoundHelper().setRadius(DisplayUtils.dip2px(getContext2(), 5.f));

        streamView = view.findViewById(R.id.fx_sv_living_preview);
        loadingView = view.findViewById(R.id.fx_sv_live_preview_loading);

        View labelIcon = view.findViewById(R.id.fx_sv_live_preview_label_icon);
        labelAnimation = (AnimationDrawable) labelIcon.getBackground();

        inflated = true;
    }


    /**
     * 添加直播状态变化的监听
     */
    private void addStreamListener() {
        if (streamView != null) {
            streamView.addStreamListener(playListener);
        }
    }

    /**
     * 删除直播状态变化的监听
     */
    private void removeStreamListener() {
        if (streamView != null) {
            streamView.removeStreamListener(playListener);
        }
    }

    public void setActive(boolean isActive) {
        this.active = isActive;

        if (!inflated) {
            return;
        }

        /*
          如果当前页面处于暂停状态，就不处理这个逻辑
         */
        if (getActivity7() instanceof BaseActivity && ((BaseActivity) getActivity7()).isPaused()) {
            return;
        }


        if (isActive) {
            startPlay();
        } else {
            removeStreamListener();
            stopPlay();
            hidePreview();

        }
    }

    private void showPreview() {
        if (previewContainer != null) {
            previewContainer.setVisibility(View.VISIBLE);
        }

        startLabelAnimation();
    }

    private void hidePreview() {

        if (previewContainer != null) {
            previewContainer.setVisibility(View.GONE);
        }

        stopLabelAnimation();

    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (streamView != null) {
            streamView.stopPlay();
            AppLog.debug("LivePreviewDelegate", "stopPlay mPageIndex -> " + pageIndex);
        }
    }

    /**
     * 重置
     */
    private void resetInflated() {
        inflated = false;
    }

    /**
     * 停止动画
     */
    private void stopLabelAnimation() {
        if (this.labelAnimation != null) {
            this.labelAnimation.stop();
        }
    }

    /**
     * 开始动画
     */
    private void startLabelAnimation() {
        if (this.labelAnimation != null) {
            this.labelAnimation.stop();
            this.labelAnimation.start();
        }
    }

    /**
     * 设置OpusInfo
     *
     * @param opusInfo
     */
    public void setOpusInfo(OpusInfo opusInfo) {
        if (opusInfo == null) {
            return;
        }

        this.opusInfo = opusInfo;

        /*
          只有正在直播才可以播放
         */
        if (opusInfo.getLive_status() == 1) {

            /*
              开始播放
             */
            inflatePreview();
            startPlay();
        } else {
            stopPreview();
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        if (streamView == null) {
            return;
        }

        addStreamListener();

        if (opusInfo != null && active && playInfoProvider.isEnabled()) {
            streamView.playStream(opusInfo.room_id);
        }
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        }
    }

    /**
     * 隐藏加载
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();

        /*
          滑入进入直播间时，只需要停止掉播放就可以了
         */
        stopPlay();
        hidePreview();
    }

    @Override
    public void markStarted() {
        super.markStarted();

        liveRoomEntered = false;

        startPlay();
    }

    @Override
    public void destroy() {
        super.destroy();
        stopPreview();
        resetInflated();
    }

    /**
     * 停止播放，隐藏预览
     */
    public void stopPreview() {
        hidePreview();

        if (streamView != null) {
            /*
            播放资源释放
             */
            streamView.release();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.fx_sv_living_preview_container) {
            /*
              点击进入直播间
             */
            if (ClickThrottle.tryAcquire1000ms()) {

                if (opusInfo == null) {
                    return;
                }

                try {
                    EventBus.getDefault().post(new PlayerEmptyEvent());

                    long userId = opusInfo.getKugou_id();
                    long roomId = opusInfo.getRoom_id();

                    if (opusInfo.getLive_type() == 0) {
                        FALiveRoomRouter.obtain()
                                /*
                                 * 统计用
                                 */
                                .setFAKeySource(Source.FX_APP_SHORT_VIDEO)
                                /*
                                  退出房间时不显示浮窗
                                 */
                                .setIsNotShowFloatWindowExitRoom(true)
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.createRoomEntity(
                                        roomId, "", 2, 0, 0, opusInfo.getNick_name()))
                                .setRefer(1301)
                                .enter(getActivity7());
                    } else {
                        FALiveRoomRouter.obtain()
                                /*
                                 * 统计用
                                 */
                                .setFAKeySource(Source.FX_APP_SHORT_VIDEO)
                                /*
                                 * 设置关闭不悬浮
                                 */
                                .setIsNotShowFloatWindowExitRoom(true)
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.createMobileRoomEntity(userId, roomId, "", ""))
                                .setLiveRoomType(LiveRoomType.MOBILE)
                                .setRefer(1301)
                                .enter(getActivity7());
                    }

                    liveRoomEntered = true;

                    final String fromType = playInfoProvider.getFromType();
                    final String tabId = "" + playInfoProvider.getTabId();
                    StatisticsEvents.onEvent(activity.getApplicationContext(), "fx3_short_video_play_live_click", fromType, tabId, ShortVideoStatHelper.getOpusStatParam(opusInfo));
                } catch (Exception e) {
                    AppLog.debug("MainFrameActivity", Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * 直播准备状态改变
     *
     * @param isReady
     */
    public void onLiveReadyChanged(boolean isReady) {
        if (!active) {
            return;
        }

        if (isReady) {
            startPlay();
        } else {
            showLoading();
        }
    }

    /** Whether the live preview is on screen over the video. */
    public boolean isVisibleLive() {
        return previewContainer != null && previewContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isLiveRoomEntered() {
        return liveRoomEntered;
    }

    // 播放
    public void setPlaying(boolean isPlaying) {

        if (!active) {
            return;
        }

        if (isPlaying) {
            startPlay();
        } else {
            stopPlay();
        }

    }
}
