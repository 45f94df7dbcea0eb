package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback.StreamInfoCallback;
import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.log.LogKeyValue;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpConfigIds;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.dialog.ConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogHelper;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.OfflineMvPlayListRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.OfflineStreamListRequest;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomInfoRequest;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastInfo;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.ValueHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.BiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BiExtraParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineVideoSwitchMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RadioStationInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomFollowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomMvBiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.MvBiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StreamPlayTypeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.helper.KickOutSwitch;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.delegate.OfflineHotVideoDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.entity.OfflineMvSelectEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.support.OfflinePageSwitch;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.transformer.ScalePageTransformer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.widget.LiveForecastItemView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.widget.OfflineShortVideoItemView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RadioStationHeartBeatMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.viewer.ui.OfflineViewPager;
import com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.entity.MachineStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LiveStreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScreenRatioHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvListBean;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineMvStreamBean;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineShortVideoBean;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.SinglePlayerManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;
import com.zaltatro.dorvatia.allinone.watch.report.replay.ReplayReporter;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagEvent;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.utils.ShortVideoListStaticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineLiveRoomDelegate extends SharedComponentMediaDelegate
        implements SocketMessageListener, ReadyCallback, IndexCallback {
    private static int playbackType = -1;
    private static boolean isFirstSing;
    private static boolean isSpecialBuss;
    private static long currentMvId;
    public static boolean hasShortVideo; // 有无短视频
    public boolean isPageSelected = false; // 短视频列表是否已展示
    public boolean isScheduling = false;
    public boolean isOfflineStarted;

    // MV相关
    private List<String> playUrls;
    private List<String> fallbackUrls;
    private List<OfflineMvListBean.MvListBean> mvList;
    private boolean isLoadingPlayList;
    private boolean isRequestingStream = false;
    private OfflineMvStreamBean currentStream;
    private OfflineMvListBean.MvListBean currentMv;
    private boolean isReplayRecording;
    private long replayStartTime;
    private String currentChash;
    private int replayState; // 0：未初始化  1：播放中  2：播放结束
    private boolean isHintEnabled = true;
    private int retryCount;
    private int hotRetryCount = 0;
    private int currentMvIndex = -1;
    private int currentUrlIndex = -1;
    private boolean waitingNextPlay;
    private boolean pendingReplay = false;

    private View topView;
    private View offlineStubView;
    private ViewStub offlineViewStub;
    private TextView hintText;
    private View backgroundStubView;
    private View backgroundView;
    private TextView titleText;
    private TextView tipText;
    private TextView actionButton;
    private TextView bottomText;
    private View countdownView;
    private TextView countdownText;
    private View offlineContainer;
    private View controlBar;

    private View moreView;
    private TextView followButton;

    // 热门视频和短视频相关
    private OfflineHotVideoDelegate offlineDelegate;
    private List<OfflineShortVideoBean.OfflineShortVideoItem> shortVideoItems;  // 短视频列表
    private OfflineViewPager pager;
    private ShortVideoPagerAdapter shortVideoAdapter;  // 短视频适配器
    private int currentPageIndex;
    private MvPlayerDelegate shortVideoPlayer;
    private View pagerContainer; // ViewPager容器
    private ImageView coverImage;
    private TextView switchButton;
    private View arrowView;
    private ShortVideoListStaticsHelper shortVideoStatics;  // 用于统计上报

    // 直播预告
    private LiveForecastInfo forecastInfo;
    private int forecastClickSource = -1;

    // 直播预告预览相关
    private View forecastView;
    private View forecastPreviewView;
    private ImageView forecastIcon;
    private TextView forecastDayText;
    private TextView forecastHourText;
    private TextView forecastContentText;
    private TextView forecastLiveText;
    private RoomInfoRequest roomInfoProtocol;

    // 箭头动画
    private ValueAnimator arrowAnimator;
    private Gson gson;
    private long requestStartTime;
    private long broadcastVideoId;
    private long enterRoomTime;
    private long videoChangeTime;
    private long broadcastRoomId;
    private boolean pendingDisplayFlag;
    private boolean pendingShowFlag;
    boolean arrowShown;
    private RelativeLayout.LayoutParams arrowLayoutParams;
    private int controlVisibility = 8;
    private long startTime = 0L;
    private final Handler handler = new Handler();

    private ScreenFoldListener foldListener2;

    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            requestOfflineStreamList(true);
        }
    };

    public OfflineLiveRoomDelegate(Activity activity, DelegateManager manager, LiveRoomType roomType, LiveRoomHost host) {
        super(activity, manager, host);
        ActivityTracker.onEvent(getActivity(), "fx_offline_enter_room");
        startTime = DisplayUtils.getCurrentTime();
        onTimeTick(LiveRoomInOneStaticCache.getRoomId3());
        shortVideoItems = new ArrayList<>();
        shortVideoStatics = new ShortVideoListStaticsHelper(11, 1);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        registerFoldListener();
    }

    @Override
    public void onDestroy2() {
        resetPlaybackState();
        reportBroadcastQuit();
        if (this.hintText != null) {
            this.hintText.setVisibility(View.GONE);
            this.hintText.setText(this.activity.getString(R.string.gM));
        }
        if (this.offlineContainer != null) {
            this.offlineContainer.setVisibility(View.GONE);
        }
        LiveRoomInOneStaticCache.setLiveRoomState(false);
        if (this.backgroundView != null) {
            this.backgroundView.setVisibility(View.GONE);
        }
        if (this.controlBar != null) {
            setControlVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            this.actionButton.setVisibility(View.GONE);
        }
        if (this.tipText != null) {
            this.tipText.setVisibility(View.GONE);
        }
        if (this.bottomText != null) {
            this.bottomText.setVisibility(View.GONE);
        }

        if (this.pagerContainer != null) {
            this.pagerContainer.setVisibility(View.GONE);
        }

        // 重置短视频相关状态
        if (shortVideoAdapter != null) {
            shortVideoItems.clear();
            shortVideoAdapter.notifyDataSetChanged();
        }
        arrowShown = false;
        hasShortVideo = false;
        if (offlineDelegate != null) {
            offlineDelegate.onDestroy2();
        }
        isPageSelected = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        resetPlaybackState();
        reportBroadcastQuit();
        reportMvPlayEnd();
        if (this.fallbackUrls != null && this.playUrls != null) {
            for (String url : playUrls) {
                LogManager.getInstance().setIntValue(formatStatKey(url), 107);
            }
        }
        if (playbackType == 2) {
            ActivityTracker.onEvent(getActivity(), "fx_offline_has_MV_time", String.valueOf(DisplayUtils.getCurrentTime() - startTime));
        } else if (playbackType == -1) {
            ActivityTracker.onEvent(getActivity(), "fx_offline_no_MV_time", String.valueOf(DisplayUtils.getCurrentTime() - startTime));
        }
        if (isReplayRecording) {
            StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_replay_record", String.valueOf(SystemClock.elapsedRealtime() - this.replayStartTime), this.currentChash);
        }
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler.removeCallbacks(retryRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        arrowShown = false;
        hasShortVideo = false;
        isOfflineStarted = false;

        // 清理短视频Adapter
        if (shortVideoAdapter != null) {
            shortVideoItems.clear();
            shortVideoAdapter.notifyDataSetChanged();
        }

        stopArrowAnimation();
        if (offlineDelegate != null) {
            offlineDelegate.destroy();
        }
        if (this.shortVideoPlayer != null) {
            shortVideoPlayer.destroy();
        }

        unregisterFoldListener();
    }

    public void startOfflineProcess(boolean showRadioStation) {
        AppLog.d("OfflineLiveRoomDelegate", "starOfflineProcess---");
        isOfflineStarted = true;
        if (showRadioStation && FAConstant.isRadioRoomEnabled() && !LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isChaosPkActive() && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            requestRadioRoomInfo(LiveRoomInOneStaticCache.isRadioRoomStart());
            LiveRoomInOneStaticCache.setRadioFlag(false);
        } else if (LuckyGiftManager.isCurrentMv(LiveRoomInOneStaticCache.getRoomId3())) {
            showOfflineLuckyGiftVideo();
        } else if (this.forecastInfo == null && isForecastAllowed()) {
            requestLiveForecast(true);
        } else {
            requestOfflineStreamList(false);
        }
    }

    private void showOfflineLuckyGiftVideo() {
        AppLog.d("OfflineLiveRoomDelegate", "showOfflineLuckyGiftVideo---");
        this.mvList = new ArrayList<>();
        this.mvList.add(LuckyGiftManager.mvBean);
        startPlayList();
    }

    private void requestRadioRoomInfo(final boolean isOnRadioStation) {
        HttpClientFactory.builder().param("roomId", Integer.valueOf(LiveRoomInOneStaticCache.getRoomId3())).tag(this.activity.getClass()).url("https://api.service.example/platform/radio/room/getRoomInfo").configKey(new FxConfigKey("api.fx.platform.radio_room_getRoomInfo", "show.liveroom.radio.station.roominfo")).useGet().request(new ObjectCallback<RadioStationInfo>() {
            @Override
            public void onSuccess(RadioStationInfo entity) {
                handleResult(entity);
            }

            public void handleResult(RadioStationInfo info) {
                if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                    if (info == null || !info.onRadioStation()) {
                        if (!isOnRadioStation) {
                            OfflineLiveRoomDelegate.this.startOfflineProcess(false);
                        }
                    } else {
                        OfflineLiveRoomDelegate.this.requestRadioStreamUrl(isOnRadioStation, info);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!OfflineLiveRoomDelegate.this.isActivityUnavailable() && !isOnRadioStation) {
                    OfflineLiveRoomDelegate.this.startOfflineProcess(false);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(Integer.valueOf(0), "");
            }
        });
    }

    private void requestRadioStreamUrl(final boolean isOnRadioStation, final RadioStationInfo info) {
        if (!LiveRoomInOneStaticCache.isRoomBlocked() && !isLiveBlocked()) {
            final int idRecord = LiveRoomInOneStaticCache.getRoomId3();
            HttpClientFactory.builder().useGet().configKey(HttpConfigIds.RADIO_STREAM_MO).url("https://api1.service.example/video/pull/api/single/live/stream/mo/v1").tag(this.activity.getClass()).param("videoAppId", "VIDEO_APP_ID").param("appid", Integer.valueOf(AppConstants.APP_ID)).param("", Integer.valueOf(AppFacade.getLiveSourceId())).param("version", Integer.valueOf(DorvatiaRouter.getVersionCode())).param("", Long.valueOf(LiveRoomInOneStaticCache.getKugouId2())).param("streamType", "").param("", Long.valueOf(GlobalUser.getUserId())).param("freeType", Integer.valueOf(CoreProvider.getProvider().getFreeType())).param("network", Integer.valueOf(NetworkUtils.getNetworkType(this.activity))).request(new ObjectCallback<MachineStreamInfo>() {
                @Override
                public void onSuccess(MachineStreamInfo entity) {
                    handleResult(entity);
                }

                public void handleResult(MachineStreamInfo streamInfo) {
                    if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                        if (idRecord != LiveRoomInOneStaticCache.getRoomId3()) {
                            AppLog.d("radioMode", "房间已经切换了");
                        } else {
                            OfflineLiveRoomDelegate.this.handleRadioStreamInfo(streamInfo, info);
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!OfflineLiveRoomDelegate.this.isActivityUnavailable() && !isOnRadioStation) {
                        OfflineLiveRoomDelegate.this.switchToHotVideoMode();
                    }
                }

                @Override
                public void onNetworkError() {
                    onFail(Integer.valueOf(0), "");
                }
            });
        }
    }

    private void switchToHotVideoMode() {
        NightModeManager.getInstance().setNightMode(false);
        forwardMessage(createMessageWithObject(205755, Boolean.valueOf(false)));
        fallbackToHotVideos();
    }

    private void handleRadioStreamInfo(MachineStreamInfo streamInfo, RadioStationInfo info) {
        if (streamInfo == null || streamInfo.lines == null || streamInfo.lines.size() <= 0 || streamInfo.lines.get(0) == null) {
            startOfflineProcess(false);
            return;
        }
        hideOfflineViews();
        resetLiveFlags();
        if (!NightModeManager.getInstance().isNightMode()) {
            NightModeManager.getInstance().setLocked(true);
            NightModeManager.getInstance().setNightMode(true);
            forwardMessage(createMessage(20205));
        } else {
            NightModeManager.getInstance().setNightMode(true);
        }
        LiveRoomInOneStaticCache.setRadioStationInfo(info);
        forwardMessage(createMessageWithObject(205755, Boolean.valueOf(true)));
        playbackType = 3;
        Message message = Message.obtain();
        message.what = 631;
        message.arg1 = playbackType;
        message.arg2 = streamInfo.getLayout();
        playUrls = new ArrayList<>();
        playUrls.addAll(streamInfo.lines.get(0).getRadioStationStream());
        message.obj = this.playUrls;
        forwardMessage(message);
        EventBus2.getInstance().post(new CountEvent(true));
    }

    private boolean isPlaylistMode() {
        return FAConstant.getOfflineLiveRoomShowType() == 2 && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && !LiveRoomInOneStaticCache.isPkActive();
    }

    private boolean isForecastAllowed() {
        return !SubscribeSwitches.isOfflineRoomEnabled() && FAConstant.getOfflineLiveRoomLiveForecast() == 1 && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && !LiveRoomInOneStaticCache.isPkActive();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportMvPlayEnd();
        if (this.shortVideoPlayer != null) {
            shortVideoPlayer.markStopped();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportMvPlayStart();
        if (CoreProvider.isDorvatiaMode() && pager != null && pager.getVisibility() == View.VISIBLE && isPageSelected && OfflinePageSwitch.isReplayPlayEnabled() && pagerContainer != null && pagerContainer.getVisibility() == View.VISIBLE && shortVideoPlayer != null) {
            if (shortVideoPlayer.isPaused()) {
                shortVideoPlayer.resume();
            } else if (!shortVideoPlayer.isPlaying()) {
                playShortVideoAt(pager.getCurrentItem());
            }
        }
        if (this.shortVideoPlayer != null) {
            shortVideoPlayer.markStarted();
        }
    }

    private void reportMvPlayStart() {
        if (this.currentMv != null && TextUtils.isEmpty(this.currentMv.getChash()) && (this.replayState == 0 || this.replayState == 2)) {
            this.replayState = 1;
            ReplayReporter.PlayRecord replayPlayRecordInfo = new ReplayReporter.PlayRecord();
            replayPlayRecordInfo.mvId = String.valueOf(this.currentMv.getMvId());
            replayPlayRecordInfo.roomId = LiveRoomStateHelper.getRoomId();
            replayPlayRecordInfo.source = "offlineLive";
            replayPlayRecordInfo.playDuration = SinglePlayerManager.INSTANCE.getMvPlayerManager(AppFacade.getApplication()).getPlayDurationMs();
            ReplayReporter.report(replayPlayRecordInfo);
        }
    }

    private void reportMvPlayEnd() {
        if (this.currentMv != null && TextUtils.isEmpty(this.currentMv.getChash()) && (this.replayState == 0 || this.replayState == 1)) {
            this.replayState = 2;
            ReplayReporter.reportEnd();
        }
    }

    private void requestOfflineStreamList(final boolean isOnPlayComplete) {
        AppLog.d("OfflineLiveRoomDelegate", "requestOfflineStreamList---");
        if (!this.isRequestingStream) {
            if (LiveRoomInOneStaticCache.isRoomBlocked()) {
                AppLog.d("OfflineLiveRoomDelegate", "requestOfflineStreamList---1");
            } else if (isLiveBlocked()) {
                AppLog.d("OfflineLiveRoomDelegate", "requestOfflineStreamList---2");
            } else {
                this.retryCount = 0;
                this.isRequestingStream = true;
                final int roomId = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().getRoomId();
                OfflineStreamListRequest offlineStreamListRequest = new OfflineStreamListRequest(getContext()) {
                    @Override
                    public Class<? extends Activity> cancelWhenActivityDestroy() {
                        if (OfflineLiveRoomDelegate.this.getActivity() != null) {
                            return OfflineLiveRoomDelegate.this.getActivity().getClass();
                        }
                        return super.cancelWhenActivityDestroy();
                    }
                };
                offlineStreamListRequest.request(roomId, new ObjectCallback<OfflineMvStreamBean>() {
                    @Override
                    public void onSuccess(OfflineMvStreamBean entity) {
                        handleResult(entity);
                    }

                    public void handleResult(OfflineMvStreamBean offlineMvStreamBean) {
                        OfflineLiveRoomDelegate.this.isRequestingStream = false;
                        if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                            if (LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
                                return;
                            }
                            if (offlineMvStreamBean == null || offlineMvStreamBean.getStatus() == 0) {
                                OfflineLiveRoomDelegate.this.onRequestStreamListFail(isOnPlayComplete);
                                return;
                            }
                            OfflineLiveRoomDelegate.this.currentStream = offlineMvStreamBean;
                            if (OfflineLiveRoomDelegate.this.currentStream.getCommonType() == 1) {
                                OfflineLiveRoomDelegate.this.fallbackToHotVideos();
                                return;
                            }
                            if (OfflineLiveRoomDelegate.this.currentStream.getCommonType() == 2) {
                                if (!FAConstant.isOfflineRecordVideoEnabled()) {
                                    OfflineLiveRoomDelegate.this.fallbackToHotVideos();
                                    return;
                                }
                                if (OfflineLiveRoomDelegate.this.broadcastVideoId <= 0L) {
                                    OfflineLiveRoomDelegate.this.broadcastVideoId = offlineMvStreamBean.getReviewId();
                                    OfflineLiveRoomDelegate.this.videoChangeTime = OfflineLiveRoomDelegate.this.enterRoomTime = System.currentTimeMillis();
                                    SocketManager.subscribe(roomId, OfflineLiveRoomDelegate.this, new int[]{});
                                    StatisticsEvents.onEvent(OfflineLiveRoomDelegate.this.getContext(), FAStatisticsKey.fx_room_broadcast_enterroom.getKey(), String.valueOf(offlineMvStreamBean.getReviewId()), String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                                    OfflineLiveRoomDelegate.this.broadcastRoomId = roomId;
                                }
                            }
                            LiveRoomInOneStaticCache.setCurrentChash("" + offlineMvStreamBean.getReviewId());
                            LiveRoomInOneStaticCache.setProgramId(offlineMvStreamBean.getProgramId());
                            LiveRoomInOneStaticCache.setFromType(offlineMvStreamBean.getFromType());
                            LiveRoomInOneStaticCache.setMvId(offlineMvStreamBean.getReviewId());
                            OfflineLiveRoomDelegate.this.playCurrentStream();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        OfflineLiveRoomDelegate.this.isRequestingStream = false;
                        if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                            OfflineLiveRoomDelegate.this.onRequestStreamListFail(isOnPlayComplete);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        OfflineLiveRoomDelegate.this.isRequestingStream = false;
                        if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                            OfflineLiveRoomDelegate.this.fallbackToHotVideos();
                        }
                    }
                });
            }
        }
    }

    private void fillRetryIfNeeded() {
        if (this.pendingDisplayFlag) {
            forwardMessage(createMessageWithObject(20522, Boolean.valueOf(this.pendingShowFlag)));
            this.pendingDisplayFlag = false;
        }
    }

    private void onRequestStreamListFail(boolean isOnPlayComplete) {
        AppLog.d("levin", "onRequestOfflineStreamListFail");
        long retryTime = System.currentTimeMillis() - this.requestStartTime;
        AppLog.d("levin", "onRequestOfflineStreamListFail,isOnMvPlayComplete:" + isOnPlayComplete + ",retryTime = " + retryTime);
        if (!isOnPlayComplete || retryTime >= 5000) {
            fallbackToHotVideos();
        } else {
            this.handler.postDelayed(this.retryRunnable, 500);
        }
    }

    public void requestOfflinePlayList() {
        AppLog.d("OfflineLiveRoomDelegate", "requestOfflinePlayList---");
        if (!this.isLoadingPlayList) {
            if (isLiveBlocked() || LiveRoomInOneStaticCache.isRoomBlocked()) {
                return;
            }
            final long kugouId = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().getKugouId();
            this.isLoadingPlayList = true;
            OfflineMvPlayListRequest offlineMvPlayListRequest = new OfflineMvPlayListRequest(getActivity()) {
                @Override
                public Class<? extends Activity> cancelWhenActivityDestroy() {
                    if (OfflineLiveRoomDelegate.this.getActivity() != null) {
                        return OfflineLiveRoomDelegate.this.getActivity().getClass();
                    }
                    return super.cancelWhenActivityDestroy();
                }
            };
            offlineMvPlayListRequest.request(kugouId, new ObjectCallback<OfflineMvListBean>() {
                @Override
                public void onSuccess(OfflineMvListBean entity) {
                    handleResult(entity);
                }

                public void handleResult(OfflineMvListBean offlineMvList) {
                    OfflineLiveRoomDelegate.this.isLoadingPlayList = false;
                    if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                        if (LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
                            return;
                        }
                        if (offlineMvList == null || offlineMvList.getMvList() == null || offlineMvList.getMvList().isEmpty()) {
                            if (OfflineLiveRoomDelegate.this.retryCount < 2) {
                                OfflineLiveRoomDelegate.this.retryCount = OfflineLiveRoomDelegate.this.retryCount + 1;
                                OfflineLiveRoomDelegate.this.requestOfflinePlayList();
                                return;
                            }
                            OfflineLiveRoomDelegate.this.showNoMv();
                            return;
                        }
                        AppLog.d("ReturnRate", "programId=" + offlineMvList.getMvList().get(0).getProgramId());
                        OfflineLiveRoomDelegate.this.mvList = offlineMvList.getMvList();
                        if (OfflineLiveRoomDelegate.this.offlineDelegate != null) {
                            OfflineLiveRoomDelegate.this.offlineDelegate.clearPlaylist();
                        }
                        OfflineLiveRoomDelegate.this.startPlayList();
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    OfflineLiveRoomDelegate.this.isLoadingPlayList = false;
                    if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                        OfflineLiveRoomDelegate.this.showNoMv();
                    }
                }

                @Override
                public void onNetworkError() {
                    OfflineLiveRoomDelegate.this.isLoadingPlayList = false;
                    if (!OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                        OfflineLiveRoomDelegate.this.showNoMv();
                    }
                }
            });
        }
    }

    public void setHintEnabled(boolean isRadioStation) {
        this.isHintEnabled = isRadioStation;
    }

    public void scheduleNextPlay() {
        if (!this.isScheduling) {
            this.isScheduling = true;
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OfflineLiveRoomDelegate.this.isActivityUnavailable()) {
                        OfflineLiveRoomDelegate.this.isScheduling = false;
                    } else {
                        OfflineLiveRoomDelegate.this.onPlayCompleted();
                        OfflineLiveRoomDelegate.this.isScheduling = false;
                    }
                }
            }, 100);
        }
    }

    private void onPlayCompleted() {
        if (playbackType == 3) {
            switchToHotVideoMode();
        } else if (playbackType == 0) {
            if (this.hotRetryCount < 3) {
                this.hotRetryCount++;
                playCurrentStream();
                return;
            }
            requestOfflinePlayList();
        } else if (this.mvList == null || this.mvList.isEmpty() || this.currentMvIndex >= this.mvList.size()) {
            showNoMv();
            if (this.offlineDelegate != null) {
                this.offlineDelegate.clearPlaylist();
            }
        } else {
            playNextVideo(false);
        }
    }

    private void showNoMv() {
        playbackType = -1;
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            showOfflineView(false);
        } else {
            hideOfflineViews();
            LiveRoomInOneStaticCache.setLiveRoomState(false);
        }
        forwardMessage(createMessage(630));
        ActivityTracker.onEvent(getActivity(), "fx_offline_no_MV");
        EventBus2.getInstance().post(new CountEvent(true));
    }

    private void showOfflineView(boolean isMvAvailable) {
        hideOfflineViews();
        if (this.view == null) {
            return;
        }
        if (this.offlineContainer == null) {
            View stubView = this.view.findViewById(R.id.bQM);
            this.offlineStubView = stubView;
            if (stubView instanceof ViewStub) {
                this.offlineViewStub = (ViewStub) stubView;
                this.offlineContainer = this.offlineViewStub.inflate();
            }
            if (this.offlineContainer == null) {
                this.offlineContainer = this.view.findViewById(R.id.bQF);
            }
            if (this.offlineContainer != null) {
                this.controlBar = this.offlineContainer.findViewById(R.id.aJw);
                this.topView = this.offlineContainer.findViewById(R.id.aPx);
                this.actionButton = (TextView) this.offlineContainer.findViewById(R.id.aIY);
                this.titleText = (TextView) this.offlineContainer.findViewById(R.id.aJv);
                this.countdownText = (TextView) this.offlineContainer.findViewById(R.id.aIQ);
                this.countdownView = this.offlineContainer.findViewById(R.id.aIV);
                this.tipText = (TextView) this.offlineContainer.findViewById(R.id.aJu);
                this.bottomText = (TextView) this.offlineContainer.findViewById(R.id.aJt);
                this.hintText = (TextView) this.offlineContainer.findViewById(R.id.bQD);
                this.pagerContainer = this.offlineContainer.findViewById(R.id.aPm);
                this.pager = (OfflineViewPager) this.offlineContainer.findViewById(R.id.aPw);
                this.coverImage = (ImageView) this.offlineContainer.findViewById(R.id.aPn);
                this.switchButton = (TextView) this.offlineContainer.findViewById(R.id.aPq);
                this.arrowView = this.offlineContainer.findViewById(R.id.aPp);
                this.followButton = (TextView) this.offlineContainer.findViewById(R.id.bfy);
                this.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OfflineLiveRoomDelegate.this.forwardMessage(Delegate.createMessage(20503));
                        RoomHelper.openHelpPage();
                    }
                });
                this.forecastView = this.offlineContainer.findViewById(R.id.alx);
                this.forecastPreviewView = this.offlineContainer.findViewById(R.id.bQE);
                this.forecastIcon = (ImageView) this.offlineContainer.findViewById(R.id.alV);
                this.forecastDayText = (TextView) this.offlineContainer.findViewById(R.id.alU);
                this.forecastHourText = (TextView) this.offlineContainer.findViewById(R.id.alW);
                this.forecastContentText = (TextView) this.offlineContainer.findViewById(R.id.alT);
                this.forecastLiveText = (TextView) this.offlineContainer.findViewById(R.id.alX);
                this.moreView = this.offlineContainer.findViewById(R.id.aPs);
            }
            setLayoutByMode(LiveRoomInOneStaticCache.isLandscape());
        }
        if (this.offlineContainer != null) {
            this.offlineContainer.setVisibility(View.VISIBLE);
        }
        if (isMvAvailable) {
            if (isPlaylistMode() && hasShortVideo) {
                if (this.pagerContainer != null) {
                    this.pagerContainer.setVisibility(View.VISIBLE);
                }
            } else if (this.controlBar != null) {
                setControlVisibility(View.VISIBLE);
                showForecast(this.forecastInfo);
            }
            if (this.forecastPreviewView != null && this.forecastPreviewView.getVisibility() == View.VISIBLE) {
                this.forecastPreviewView.setVisibility(View.GONE);
            }
        } else {
            if (this.backgroundStubView == null) {
                View stubView = this.view.findViewById(R.id.bQL);
                this.backgroundStubView = stubView;
                if (stubView instanceof ViewStub) {
                    this.backgroundView = ((ViewStub) stubView).inflate();
                }
                if (this.backgroundView == null) {
                    this.backgroundView = this.view.findViewById(R.id.aPl);
                }
            }
            if (this.backgroundView != null) {
                if (NightModeManager.getInstance().isNightMode()) {
                    this.backgroundView.setBackgroundColor(getContext().getResources().getColor(R.color.bT));
                } else {
                    this.backgroundView.setBackgroundResource(R.drawable.vv);
                }
            }
            if (this.backgroundView != null) {
                this.backgroundView.setVisibility(View.VISIBLE);
            }
            if (!LiveRoomInOneStaticCache.isLandscape() && isForecastAllowed()) {
                if ((this.forecastInfo != null && this.forecastInfo.isHasPreview()) || isOwnerRoom()) {
                    this.forecastPreviewView.setVisibility(View.VISIBLE);
                    bindForecastPreview(this.forecastPreviewView);
                } else {
                    if (this.forecastPreviewView != null) {
                        this.forecastPreviewView.setVisibility(View.GONE);
                    }
                    this.hintText.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.forecastPreviewView != null) {
                    this.forecastPreviewView.setVisibility(View.GONE);
                }
                this.hintText.setVisibility(View.VISIBLE);
            }
            setControlVisibility(View.GONE);
            this.tipText.setVisibility(View.GONE);
            this.bottomText.setVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
        }
        if (FactoryProvider.isCompactMode()) {
            this.forecastIcon.setVisibility(View.GONE);
        } else {
            this.forecastIcon.setVisibility(isOwnerRoom() ? View.VISIBLE : View.GONE);
        }
        this.forecastIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineLiveRoomDelegate.this.forecastClickSource = 1;
                if (ClickThrottle.canClickWithLogin()) {
                    DorvatiaRouter.showLiveForecastPage(OfflineLiveRoomDelegate.this.activity, FABundleConstant.LIVE_FORECAST_FROM_LIVE_ROOM);
                }
            }
        });
        if (this.moreView != null) {
            this.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.canClick()) {
                        RoomHelper.reportEvent(OfflineLiveRoomDelegate.this.getContext(), "fx_4966_offlinelive_more_click", LiveRoomInOneStaticCache.getKugouId2());
                        DorvatiaRouter.showUserInfoWithType(OfflineLiveRoomDelegate.this.getContext(), LiveRoomInOneStaticCache.getUserId(), OfflineLiveRoomDelegate.hasShortVideo ? 1 : 2);
                    }
                }
            });
        }
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DorvatiaRouter.showMvOpusList(OfflineLiveRoomDelegate.this.activity, LiveRoomInOneStaticCache.getUserId(), LiveRoomInOneStaticCache.getKugouId2());
            }
        });
    }

    private void bindForecastPreview(View container) {
        if (!LiveRoomInOneStaticCache.isLandscape() && isForecastAllowed()) {
            if ((this.forecastInfo != null && this.forecastInfo.isHasPreview()) || isOwnerRoom()) {
                this.forecastPreviewView.setVisibility(View.VISIBLE);
                ImageView entrance = (ImageView) container.findViewById(R.id.alG);
                if (!FactoryProvider.isCompactMode() && !FactoryProvider.isLiteMode()) {
                    entrance.setVisibility(isOwnerRoom() ? View.VISIBLE : View.GONE);
                } else {
                    entrance.setVisibility(View.GONE);
                }
                entrance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OfflineLiveRoomDelegate.this.forecastClickSource = 2;
                        if (ClickThrottle.canClickWithLogin()) {
                            DorvatiaRouter.showLiveForecastPage(OfflineLiveRoomDelegate.this.activity, FABundleConstant.LIVE_FORECAST_FROM_LIVE_ROOM);
                        }
                    }
                });
                View previewContentView = container.findViewById(R.id.alH);
                TextView dayText = (TextView) container.findViewById(R.id.alz);
                Typeface typeface = FontManager.getInstance(this.activity).getAkrobatTypeface();
                dayText.setTypeface(typeface);
                TextView hourText = (TextView) container.findViewById(R.id.ama);
                hourText.setTypeface(typeface);
                TextView contentText = (TextView) container.findViewById(R.id.aly);
                TextView noForecastText = (TextView) container.findViewById(R.id.alS);
                if ((this.forecastInfo != null && this.forecastInfo.isHasPreview()) || !isOwnerRoom()) {
                    if ((this.forecastInfo != null && this.forecastInfo.isHasPreview()) || isOwnerRoom()) {
                        previewContentView.setVisibility(View.VISIBLE);
                        noForecastText.setVisibility(View.GONE);
                        String day = this.forecastInfo.getDayStr();
                        String hour = this.forecastInfo.getHourStr();
                        if (!TextUtils.isEmpty(day)) {
                            dayText.setText(day);
                        }
                        if (!TextUtils.isEmpty(hour)) {
                            hourText.setText(hour);
                        }
                        if (!TextUtils.isEmpty(this.forecastInfo.getContent())) {
                            contentText.setText(this.forecastInfo.getContent());
                        } else {
                            contentText.setVisibility(View.GONE);
                        }
                        return;
                    }
                    this.forecastPreviewView.setVisibility(View.GONE);
                    this.hintText.setVisibility(View.VISIBLE);
                    return;
                }
                previewContentView.setVisibility(View.GONE);
                noForecastText.setVisibility(View.VISIBLE);
                return;
            }
            this.forecastPreviewView.setVisibility(View.GONE);
            this.hintText.setVisibility(View.VISIBLE);
            return;
        }
        this.forecastPreviewView.setVisibility(View.GONE);
        this.hintText.setVisibility(View.VISIBLE);
    }

    private void showForecast(LiveForecastInfo forecastInfo) {
        if (forecastInfo != null && this.forecastView != null) {
            if (forecastInfo.isHasPreview() || isOwnerRoom()) {
                if (!isForecastAllowed()) {
                    this.forecastView.setVisibility(View.GONE);
                    return;
                }
                if (this.forecastView != null) {
                    this.forecastView.setVisibility(View.VISIBLE);
                    this.forecastDayText.setVisibility(View.GONE);
                    this.forecastHourText.setVisibility(View.GONE);
                    this.forecastContentText.setVisibility(View.GONE);
                    this.forecastLiveText.setVisibility(View.VISIBLE);
                }
                if (forecastInfo != null && forecastInfo.isHasPreview()) {
                    if (!TextUtils.isEmpty(forecastInfo.getDayStr())) {
                        this.forecastDayText.setText(forecastInfo.getDayStr());
                        this.forecastDayText.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(forecastInfo.getHourStr())) {
                        this.forecastHourText.setText("(" + forecastInfo.getHourStr() + ")");
                        this.forecastHourText.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(forecastInfo.getContent())) {
                        this.forecastContentText.setText("");
                        this.forecastContentText.setVisibility(View.GONE);
                    } else {
                        this.forecastContentText.setText(forecastInfo.getContent());
                        this.forecastContentText.setVisibility(View.VISIBLE);
                    }
                    if (this.forecastLiveText.getVisibility() == View.VISIBLE) {
                        this.forecastLiveText.setVisibility(View.GONE);
                    }
                }
                return;
            }
            this.forecastView.setVisibility(View.GONE);
        }
    }

    public boolean isOfflineActiveDelegate() {
        return this.offlineDelegate != null && this.offlineDelegate.isHotVideoActive();
    }

    public boolean hasLiveStream() {
        return LiveRoomInOneStaticCache.getRadioStationInfo() != null;
    }

    private void bindMvInfo(OfflineMvListBean.MvListBean mvBean, boolean isManualSwitch) {
        if (mvBean != null && this.titleText != null) {
            if (TextUtils.isEmpty(mvBean.getTitle())) {
                setControlVisibility(View.GONE);
            } else {
                setControlVisibility(View.VISIBLE);
                if (mvBean.getType() == 1) {
                    if (isOfflineActiveDelegate() || LuckyGiftManager.isCurrentMv(LiveRoomInOneStaticCache.getRoomId3())) {
                        this.titleText.setText(mvBean.getTitle());
                    } else {
                        this.titleText.setText(R.string.gP);
                    }
                } else {
                    this.titleText.setText(mvBean.getTitle());
                }
            }
            if (playbackType == 1 || playbackType == 0) {
                if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                    this.actionButton.setVisibility(View.GONE);
                } else {
                    this.actionButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.actionButton.setVisibility(View.GONE);
            }
            updateTitleMaxWidth();
            if (mvBean.getType() == 2 && TextUtils.equals(this.currentChash, mvBean.getChash())) {
                this.tipText.setVisibility(View.VISIBLE);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.tipText, "alpha", new float[]{1.0f, 0.0f});
                fadeOut.setDuration(2000);
                fadeOut.start();
            }
        }
    }

    private void setLayoutByMode(boolean isLandscape) {
        boolean isShortVideoMode;
        float ratio = ScreenRatioHelper.getDefaultRatio();
        if (this.pager == null || this.pager.getVisibility() != View.VISIBLE || getActivity() == null || this.pager.getChildCount() <= 0) {
            isShortVideoMode = false;
        } else {
            isShortVideoMode = true;
        }
        if (isShortVideoMode) {
            ratio = ScreenRatioHelper.getLandscapeRatio();
        }
        applyLayout(isLandscape, ratio);
    }

    protected void registerFoldListener() {
        if (DisplayUtils.isFoldableDevice()) {
            this.foldListener2 = new ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    OfflineLiveRoomDelegate.this.setLayoutByMode(LiveRoomInOneStaticCache.isLandscape());
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldListener2);
        }
    }

    protected void unregisterFoldListener() {
        if (foldListener2 != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener2);
        }
    }

    private void applyLayout(boolean isLandscape, float ratio) {
        if (this.offlineContainer != null) {
            setControlVisibility(this.controlVisibility);
            int topHeight;
            int bottomHeight;
            if (isLandscape) {
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.offlineContainer.getLayoutParams();
                containerParams.topMargin = 0;
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.offlineContainer.setLayoutParams(containerParams);
                topHeight = LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dp2px(getActivity(), 5.0f);
                RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) this.topView.getLayoutParams();
                topParams.topMargin = topHeight;
                this.topView.setLayoutParams(topParams);
                topParams = (RelativeLayout.LayoutParams) this.tipText.getLayoutParams();
                topParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                topParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                topParams.rightMargin = DisplayUtils.dp2px(getActivity(), 10.0f);
                topParams.topMargin = LiveRoomInOneStaticCache.getTopBarHeight() - DisplayUtils.dp2px(getActivity(), 25.0f);
                this.tipText.setLayoutParams(topParams);
                bottomHeight = DisplayUtils.dp2px(getActivity(), 10.0f) + ((int) getActivity().getResources().getDimension(R.dimen.af));
                RelativeLayout.LayoutParams textBottomParams = (RelativeLayout.LayoutParams) this.bottomText.getLayoutParams();
                textBottomParams.bottomMargin = bottomHeight;
                textBottomParams.rightMargin = DisplayUtils.dp2px(getActivity(), 7.5f);
                this.bottomText.setLayoutParams(textBottomParams);
                if (this.hintText != null) {
                    this.hintText.setText(this.activity.getString(R.string.gN));
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.offlineContainer.getLayoutParams();
                if (LiveRoomInOneStaticCache.isRoomSplitLayout()) {
                    layoutParams.topMargin = LiveRoomInOneStaticCache.getTopBarHeight() + DisplayUtils.dp2px(getActivity(), 10.0f) + DisplayUtils.getStatusBarHeight(getActivity());
                } else {
                    layoutParams.topMargin = getTopMargin();
                }
                layoutParams.width = DisplayUtils.getScreenWidth(getActivity());
                if (DisplayUtils.isFoldableDevice()) {
                    updatePagerPadding();
                    if (this.shortVideoAdapter != null) {
                        this.shortVideoAdapter.notifyDataSetChanged();
                    }
                }
                int videoWidth = LiveRoomInOneStaticCache.getVideoWidth();
                int videoHeight = LiveRoomInOneStaticCache.getVideoHeight();
                int screenHeight;
                int screenWidth;
                if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
                    screenHeight = (int) (((float) DisplayUtils.getScreenHeight(getActivity())) * 0.5f);
                    screenWidth = (int) (((float) DisplayUtils.getScreenWidth(getActivity())) * 0.5f);
                } else {
                    screenHeight = DisplayUtils.getScreenHeight(getActivity());
                    screenWidth = DisplayUtils.getScreenWidth(getActivity());
                }
                if (videoWidth <= 0 || videoHeight <= 0 || !FAConstant.isPlayerView16To9Layout()) {
                    layoutParams.height = (int) (((float) screenWidth) * ratio);
                } else {
                    float videoRatio = ((float) videoHeight) * 1.0f / ((float) videoWidth);
                    if (videoRatio < ratio) {
                        if (LiveRoomInOneStaticCache.isPortraitFill()) {
                            layoutParams.height = (int) (((float) screenHeight) * ratio);
                        } else {
                            layoutParams.height = (int) (((float) screenWidth) * videoRatio);
                        }
                    } else {
                        layoutParams.height = (int) (((float) screenWidth) * ratio);
                    }
                }
                this.offlineContainer.setLayoutParams(layoutParams);
                topHeight = DisplayUtils.dp2px(getActivity(), 10.0f) + (LiveRoomInOneStaticCache.hasTopAnchor() ? DisplayUtils.dp2px(getContext(), 20.0f) : 0);
                RelativeLayout.LayoutParams topViewParams = (RelativeLayout.LayoutParams) this.topView.getLayoutParams();
                topViewParams.topMargin = topHeight;
                this.topView.setLayoutParams(topViewParams);
                if (LiveRoomInOneStaticCache.isPkActive() && LiveRoomInOneStaticCache.isRoomSplitLayout() && LiveRoomInOneStaticCache.isOfflineState()) {
                    EventBus2.getInstance().post(new RoomTypeEvent(layoutParams.topMargin + topViewParams.topMargin));
                }
                if (this.moreView != null) {
                    topHeight = DisplayUtils.dp2px(getActivity(), 10.0f) + (LiveRoomInOneStaticCache.hasTopAnchor() ? DisplayUtils.dp2px(getContext(), 20.0f) : 0);
                    RelativeLayout.LayoutParams moreParams = (RelativeLayout.LayoutParams) this.moreView.getLayoutParams();
                    moreParams.topMargin = topHeight;
                    if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
                        moreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else {
                        moreParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    this.moreView.setLayoutParams(moreParams);
                }
                RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) this.tipText.getLayoutParams();
                tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tipParams.rightMargin = 0;
                tipParams.topMargin = 0;
                this.tipText.setLayoutParams(tipParams);
                RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) this.bottomText.getLayoutParams();
                bottomParams.bottomMargin = DisplayUtils.dp2px(getActivity(), 7.5f) + ((int) ((((float) DisplayUtils.getScreenWidth(getActivity())) * 3.0f) / 32.0f));
                bottomParams.rightMargin = DisplayUtils.dp2px(getActivity(), 7.5f);
                this.bottomText.setLayoutParams(bottomParams);
                if (this.hintText != null) {
                    this.hintText.setText(this.activity.getString(this.isHintEnabled ? R.string.gM : R.string.gO));
                }
            }
        }
    }

    private int getTopMargin() {
        if (CoreProvider.getProvider().getSplitScreenHelper().isSplitScreen()) {
            return LiveRoomInOneStaticCache.getPortraitTopMargin() + BaseTitleBarDelegate.titleBarExtraHeight;
        }
        return LiveRoomInOneStaticCache.getLandscapeTopMargin();
    }

    private void hideOfflineViews() {
        if (this.offlineContainer != null && this.offlineContainer.getVisibility() == View.VISIBLE) {
            this.offlineContainer.setVisibility(View.GONE);
        }
        if (this.hintText != null && this.hintText.getVisibility() == View.VISIBLE) {
            this.hintText.setVisibility(View.GONE);
        }
        if (this.backgroundView != null && this.backgroundView.getVisibility() == View.VISIBLE) {
            this.backgroundView.setVisibility(View.GONE);
        }
        if (this.controlBar != null) {
            setControlVisibility(View.GONE);
        }
        if (this.pagerContainer != null) {
            this.pagerContainer.setVisibility(View.GONE);
        }
        stopShortVideoPlayer();  // 停止短视频播放
        stopArrowAnimation();
    }

    @Override
    public void onReceiveMessage(SocketMessage entity) {
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        if (roomId != 0 && entity != null && entity.roomId == roomId) {
            LiveRoomType roomType = LiveRoomInOneStaticCache.getLiveRoomType();
            int playType = 1;
            if (roomType == LiveRoomType.PC && entity.cmd == 301 && LiveRoomInOneStaticCache.isOfflineSocketActive) {
                int layoutType = StreamPlayTypeHelper.getPlayType(this.activity, 2);
                if (layoutType != 2 || LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    playType = layoutType;
                }
                AppLog.d("", "");
                if (this.currentStream != null && this.currentStream.getCommonType() == 2) {
                    if (LiveRoomInOneStaticCache.getEnterRoomInfo() != null) {
                        startCountdown();
                    } else {
                        requestLiveData(roomId, playType, false);
                    }
                } else {
                    requestLiveData(roomId, playType, false);
                }
            } else if (entity.cmd == 303801 && LiveRoomInOneStaticCache.isOfflineSocketActive) {
                if (this.currentStream != null && this.currentStream.getCommonType() == 2) {
                    if (this.gson == null) {
                        this.gson = new Gson();
                    }
                    OfflineVideoSwitchMsg msg;
                    if (entity.content != null) {
                        msg = this.gson.fromJson(entity.content, OfflineVideoSwitchMsg.class);
                    } else {
                        if (!(entity.payload instanceof OfflineVideoSwitchMsg)) {
                            return;
                        }
                        msg = (OfflineVideoSwitchMsg) entity.payload;
                    }
                    if (msg.content.roomId == roomId) {
                        if (msg.content.prevVideoId == this.broadcastVideoId) {
                            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_room_broadcast_changevideo.getKey(), String.valueOf(this.broadcastVideoId), String.valueOf(roomId), String.valueOf((System.currentTimeMillis() - this.videoChangeTime) / 1000L));
                        }
                        this.broadcastVideoId = msg.content.nextVideoId;
                        this.videoChangeTime = System.currentTimeMillis();
                    }
                }
            } else if (entity.cmd == 302123) {
                try {
                    if (isLiveBlocked() || !FAConstant.isRadioRoomEnabled() || LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.isChaosPkActive() || LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                        return;
                    }
                    if (entity.roomId > 0 && entity.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                        RadioStationHeartBeatMsg msg = JsonUtils.parse(entity.content, RadioStationHeartBeatMsg.class);
                        if (msg != null) {
                            if (msg.liveStatus == 1) {
                                if (LiveRoomInOneStaticCache.getRadioStationInfo() == null) {
                                    startOfflineProcess(true);
                                }
                            } else if (msg.liveStatus == 0 && LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
                                int layoutType = StreamPlayTypeHelper.getPlayType(this.activity, 2);
                                int radioPlayType = layoutType == 2 && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK ? 1 : layoutType;
                                NightModeManager.getInstance().setNightMode(false);
                                forwardMessage(createMessageWithObject(205755, Boolean.valueOf(false)));
                                requestLiveData(roomId, radioPlayType, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // 心跳消息解析失败时忽略
                }
            } else if (entity.cmd == 302124) {
                try {
                    if (entity.roomId > 0 && entity.roomId == LiveRoomInOneStaticCache.getRoomId3() && LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
                        RadioStationHeartBeatMsg msg = JsonUtils.parse(entity.content, RadioStationHeartBeatMsg.class);
                        if (msg != null && msg.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                            forwardMessage(createMessage(205754));
                        }
                    }
                } catch (Exception e) {
                    // 心跳消息解析失败时忽略
                }
            }
        }
    }

    private void requestLiveData(int roomId, int playType, final boolean fromRadioStation) {
        AppLog.d("", "requestLiveData == roomId " + roomId);
        AppLog.d("", "requestLiveData == getCurrentRoomId " + LiveRoomInOneStaticCache.getRoomId3());
        if (LiveRoomInOneStaticCache.getRoomId3() != roomId) {
            return;
        }
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, true, playType, new StreamInfoCallback() {
            @Override
            public void onGetStreamInfoSuccess(long streamRoomId, int status, @StreamLayout int currentLayout, boolean isChanged) {
                AppLog.d("", "onGetStreamInfoSuccess roomId == " + streamRoomId + " , status == " + status + " , currentLayout == " + currentLayout);
                if (status == 0) {
                    if (fromRadioStation) {
                        OfflineLiveRoomDelegate.this.startOfflineProcess(false);
                    }
                    return;
                }
                OfflineLiveRoomDelegate.this.doHandleOnLiveDataSuccess(currentLayout, isChanged, streamRoomId);
            }

            @Override
            public void onGetStreamInfoFail(long streamRoomId, Integer errorCode, String errorMessage) {
                if (fromRadioStation) {
                    OfflineLiveRoomDelegate.this.startOfflineProcess(false);
                }
            }

            @Override
            public void onGetStreamInfoCancel(long streamRoomId) {
            }
        });
    }

    private void doHandleOnLiveDataSuccess(int layout, boolean isChanged, long roomId) {
        if (LiveRoomInOneStaticCache.getRoomId3() != roomId) {
            AppLog.d("", "房间id不一致 doHandleOnLiveDataSuccess");
            return;
        }
        AppLog.d("", "doHandleOnLiveDataSuccess");
        stopOfflinePlay();
        EventBus2.getInstance().post(new LiveStreamLayoutEvent(layout, layout != LiveRoomInOneStaticCache.getCurrentLayout()));
    }

    public void stopOfflinePlay() {
        hideOfflineViews();
        if (this.fallbackUrls != null && this.playUrls != null) {
            for (String url : playUrls) {
                LogManager.getInstance().setIntValue(formatStatKey(url), 107);
            }
        }
        LiveRoomInOneStaticCache.setLiveRoomState(false);
        LiveRoomInOneStaticCache.setOfflineVideoPlaying(false);
        EventBus2.getInstance().post(new CountEvent(false));
        if (this.isReplayRecording) {
            StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_replay_record", String.valueOf(SystemClock.elapsedRealtime() - this.replayStartTime), this.currentChash);
            this.isReplayRecording = false;
        }
        resetLiveFlags();
        NightModeManager.getInstance().setNightMode(false);
        forwardMessage(createMessageWithObject(205755, Boolean.valueOf(false)));
        reportBroadcastQuit();
        this.currentStream = null;
    }

    private void resetLiveFlags() {
        if (this.shortVideoAdapter != null) {
            this.shortVideoItems.clear();
            this.shortVideoAdapter.notifyDataSetChanged();
        }
        hasShortVideo = false;
        if (this.offlineDelegate != null) {
            this.offlineDelegate.clearPlaylist();
        }
        if (this.shortVideoPlayer != null) {
            this.shortVideoPlayer.pause();
            this.shortVideoPlayer.releaseVideoView();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTimeTick(long roomId) {
        SocketManager.registerRoom(roomId, true, this, new int[]{});
    }

    private static void resetPlaybackState() {
        LiveRoomInOneStaticCache.setLiveRoomState(false);
        LiveRoomInOneStaticCache.setOfflineVideoPlaying(false);
        LiveRoomInOneStaticCache.setOfflineMvPlaying(false);
    }

    @Override
    public void onStateChanged(boolean isLandscape) {
        super.onStateChanged(isLandscape);
        setLayoutByMode(isLandscape);
    }

    @Override
    public void onReady() {
        if (playbackType == -1 && this.backgroundView != null) {
            if (NightModeManager.getInstance().isNightMode()) {
                this.backgroundView.setBackgroundColor(getContext().getResources().getColor(R.color.bT));
            } else {
                this.backgroundView.setBackgroundResource(R.drawable.vv);
            }
        }
        if (this.offlineDelegate != null) {
            this.offlineDelegate.onReady();
        }
    }

    public static boolean isPlayingOffline() {
        return playbackType != -1;
    }

    public static boolean isPlayingMv() {
        return LiveRoomInOneStaticCache.isOfflineState() && playbackType == 1;
    }

    public static boolean isFirstSingMvPlaying() {
        return LiveRoomInOneStaticCache.isOfflineState() && playbackType == 1 && isFirstSing;
    }

    public static boolean isSpecialBussPlaying() {
        return LiveRoomInOneStaticCache.isOfflineState() && playbackType == 0 && isSpecialBuss;
    }

    public static long getCurrentMvId() {
        return currentMvId;
    }

    private String formatStatKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            return HashUtils.hash(url);
        }
        return "";
    }

    public void updateRecordSubscription(boolean isPendingRefresh) {
        if (this.fallbackUrls != null && this.playUrls != null) {
            for (String url : playUrls) {
                String key = formatStatKey(url);
                if (isPendingRefresh) {
                    LogManager.getInstance().setIntValue(key, 107);
                    continue;
                }
                LogManager.getInstance().recordEvent(key, url, LogManager.getInstance().getDeviceId(), "");
            }
        }
    }

    public void onEventMainThread(LogKeyValue value) {
        if (!isActivityUnavailable() && value != null) {
            List<String> urls = this.playUrls;
            if (urls == null) {
                return;
            }
            for (String url : urls) {
                if (value.key.equals(formatStatKey(url)) && this.fallbackUrls != null && LiveRoomInOneStaticCache.isOfflineState()) {
                    if (value.value == 109) {
                        return;
                    }
                    if (value.value == 115) {
                        FxToast.show(getActivity(), getActivity().getString(R.string.bT));
                    } else {
                        FxToast.show(getActivity(), getActivity().getString(R.string.bS));
                    }
                    refreshPlayList();
                    return;
                }
            }
        }
    }

    private void showRetryDialog() {
        ConfirmDialog.show(getActivity(), true, getActivity().getString(R.string.bP), getActivity().getString(R.string.bN), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onContinue() {
                OfflineLiveRoomDelegate.this.playCurrentStream();
            }

            @Override
            public void onOpenService() {
                DialogHelper.show(OfflineLiveRoomDelegate.this.getActivity(), true, null);
                OfflineLiveRoomDelegate.this.playCurrentStream();
            }

            @Override
            public void onExit() {
                OfflineLiveRoomDelegate.this.getActivity().finish();
                ClickThrottle.setRoomExited(false);
            }

            @Override
            public void onShow(Dialog dialog) {
            }
        });
    }

    private void playCurrentStream() {
        if (this.currentStream == null || this.currentStream.getStatus() == 0) {
            requestOfflinePlayList();
            return;
        }
        playbackType = 0;
        Message message = Message.obtain();
        message.what = 631;
        message.arg1 = playbackType;
        message.arg2 = this.currentStream.getLayout();
        this.playUrls = new ArrayList<>();
        this.playUrls.add(this.currentStream.getStreamUrl());
        message.obj = this.playUrls;
        showOfflineView(true);
        if (this.currentStream.getCommonType() == 2) {
            setControlVisibility(View.VISIBLE);
            this.titleText.setText(R.string.gQ);
            this.actionButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(this.currentStream.getTitle())) {
            setControlVisibility(View.GONE);
            this.actionButton.setVisibility(View.GONE);
        } else {
            setControlVisibility(View.VISIBLE);
            this.titleText.setText(this.currentStream.getTitle());
            this.actionButton.setVisibility(View.VISIBLE);
        }
        updateTitleMaxWidth();
        forwardMessage(message);
        this.waitingNextPlay = false;
        EventBus2.getInstance().post(new CountEvent(true));
    }

    private void updateTitleMaxWidth() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (OfflineLiveRoomDelegate.this.actionButton != null && OfflineLiveRoomDelegate.this.titleText != null) {
                    OfflineLiveRoomDelegate.this.titleText.setMaxWidth((DisplayUtils.getScreenWidth(OfflineLiveRoomDelegate.this.activity) - DisplayUtils.dp2px(OfflineLiveRoomDelegate.this.activity, (float) 20)) - OfflineLiveRoomDelegate.this.actionButton.getWidth());
                }
            }
        });
    }

    private void startPlayList() {
        if (this.mvList != null && !this.mvList.isEmpty()) {
            playNextVideo(true);
            if (this.mvList.get(0).getType() == 2) {
                if (FactoryProvider.isCompactMode()) {
                    int unionId = 0;
                    Source currentSource = LiveRoomInOneStaticCache.getCurrentSource();
                    if (currentSource != null) {
                        unionId = currentSource.getUnionId();
                    }
                    StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_replay_enterroom", String.valueOf(unionId), this.mvList.get(0).getChash());
                } else {
                    StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_replay_enterroom", "", this.mvList.get(0).getChash());
                }
            }
        }
    }

    private int[] nextPlayIndex(boolean isReset) {
        int[] index = new int[]{-1, -1};
        if (isReset) {
            this.currentMvIndex = 0;
            this.currentUrlIndex = -1;
            this.currentChash = "";
        }
        if (!(this.mvList == null || this.mvList.isEmpty())) {
            this.currentUrlIndex = 0;
            if (this.currentMvIndex >= this.mvList.size()) {
                return nextPlayIndex(true);
            }
            index[0] = this.currentMvIndex;
            index[1] = this.currentUrlIndex;
            this.currentMvIndex++;
        }
        return index;
    }

    private void handleReviewSuccess(OfflineMvListBean.MvListBean item, String finalUrl, boolean isManualSwitch) {
        AppLog.d("free_flow", "OfflineLiveRoomDelegate: handleGetReviewSuccessful: ");
        if (item == null) {
            AppLog.d("free_flow", "OfflineLiveRoomDelegate: handleGetReviewSuccessful: return");
            return;
        }
        boolean fullScreenAll = true;
        if (item.getType() != 1) {
            fullScreenAll = false;
        }
        playbackType = fullScreenAll ? 2 : 1;
        isFirstSing = item.getFirstSing() == 1;
        currentMvId = item.getMvId();
        LiveRoomInOneStaticCache.setCurrentChash(item.getType() == 2 ? item.getChash() : "" + item.getMvId());
        LiveRoomInOneStaticCache.setProgramId(item.getProgramId());
        LiveRoomInOneStaticCache.setFromType(item.getFromType());
        LiveRoomInOneStaticCache.setMvId(item.getMvId());
        Message message = Message.obtain();
        message.what = 631;
        message.arg1 = playbackType;
        message.arg2 = item.getLayout();
        this.playUrls = new ArrayList<>();
        if (FactoryProvider.isLogin() && BaseHttpRequest.getStaticRequestProtocol().isProxyEnabled()) {
            long restAvailable = LogManager.getInstance().getCount();
            if (TextUtils.equals(item.getChash(), this.currentChash) || item.getFileSize() <= 0 || restAvailable >= item.getFileSize()) {
                this.fallbackUrls = new ArrayList<>();
                this.fallbackUrls.addAll(item.getPlayUrl());
                message.obj = this.fallbackUrls;
            } else {
                this.playUrls.addAll(item.getPlayUrl());
                message.obj = this.playUrls;
                LiveRoomInOneStaticCache.setNeedRefresh(true);
                message.what = 638;
            }
        } else {
            this.playUrls.addAll(item.getPlayUrl());
            message.obj = this.playUrls;
        }
        showOfflineView(true);
        bindMvInfo(item, isManualSwitch);
        forwardMessage(message);
        this.waitingNextPlay = false;
        this.currentMv = item;
        if (item.getType() == 1) {
            ActivityTracker.onEvent(getActivity(), "fx_offline_has_MV");
        }
        EventBus2.getInstance().post(new CountEvent(true));
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && message.what == 631) {
            OfficialChannelHelper.setCurrentFxId(item.getFxId());
            EventBus2.getInstance().post(new RoomFollowEvent());
        }
        if (this.offlineDelegate != null) {
            this.offlineDelegate.onMvChanged(currentMvId);
        }
    }

    public void onMvPlayComplete() {
        this.waitingNextPlay = true;
        reportMvPlayEnd();
        if (playbackType == 3) {
            switchToHotVideoMode();
        } else if (playbackType == 0) {
            this.requestStartTime = System.currentTimeMillis();
            requestOfflineStreamList(true);
        } else {
            if (this.isReplayRecording && playbackType == 1) {
                StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_replay_record", String.valueOf(SystemClock.elapsedRealtime() - this.replayStartTime), this.currentChash);
                this.isReplayRecording = false;
            }
            playNextVideo(false);
        }
    }

    private void playNextVideo(boolean playNextVideo) {
        int[] index = nextPlayIndex(playNextVideo);
        if (playNextVideo) {
            int seamlessMvPlayIndex = LiveRoomInOneStaticCache.getSeamlessMvPlayIndex();
            if (seamlessMvPlayIndex > 0 && seamlessMvPlayIndex <= this.mvList.size()) {
                AppLog.d("", "Offline seamlessMvPlayIndex: " + seamlessMvPlayIndex);
                this.currentMvIndex = seamlessMvPlayIndex;
                index[0] = seamlessMvPlayIndex - 1;
            }
        }
        AppLog.d("", "Offline playNextVideo: " + index[0]);
        if (index[0] >= 0 && index[1] >= 0) {
            OfflineMvListBean.MvListBean item = this.mvList.get(index[0]);
            if (!(item == null || item.getPlayUrl() == null || item.getPlayUrl().size() <= 0)) {
                String finalUrl = item.getPlayUrl().get(index[1]);
                if (!TextUtils.isEmpty(finalUrl)) {
                    handleReviewSuccess(item, finalUrl, playNextVideo);
                }
            }
        }
    }

    public void onEventMainThread(OfflineMvSelectEvent event) {
        if (!isActivityUnavailable() && event != null && !isLiveBlocked()) {
            long id = event.mvId;
            if (CollectionUtils.isEmpty(this.mvList)) {
                return;
            }
            Iterator<OfflineMvListBean.MvListBean> it = this.mvList.iterator();
            int index = 0;
            while (it.hasNext()) {
                OfflineMvListBean.MvListBean bean = it.next();
                index++;
                if (bean != null && bean.getMvId() == id) {
                    List<String> urls = bean.getPlayUrl();
                    if (!CollectionUtils.isEmpty(urls) && !TextUtils.isEmpty(urls.get(0)) && this.currentMvIndex != index) {
                        this.currentMvIndex = index;
                        handleReviewSuccess(bean, urls.get(0), false);
                    }
                    return;
                }
            }
        }
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null && event.userId == LiveRoomInOneStaticCache.getUserId() && event.action == 1 && isPlayingMv()
                && !TextUtils.isEmpty(this.currentChash)) {
            StatisticsEvents.onEvent(this.activity, "fx_follow_success_channel", "", this.currentChash);
        }
    }

    public void onEventMainThread(RoomSilentEvent event) {
        if (event != null && !isActivityUnavailable() && this.shortVideoPlayer != null) {
            if (event.state == 1) {
                shortVideoPlayer.setSilentMode(true);
            } else {
                shortVideoPlayer.setSilentMode(false);
            }
        }
    }

    public void onEventMainThread(ShareEvent event) {
        if (LiveRoomInOneStaticCache.isOfflineState()) {
            new LiveRoomMvBiHelper(1).setPlayInfo(LiveRoomInOneStaticCache.getMvTypeCode(), LiveRoomInOneStaticCache.getMvPlayFrom(), playbackType).onShare(event.type);
        }
        if (event != null && isPlayingMv() && !TextUtils.isEmpty(this.currentChash)) {
            StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_share", String.valueOf(event.type), this.currentChash);
        }
    }

    private void requestRoomInfo(long roomId) {
        this.roomInfoProtocol = new RoomInfoRequest(getActivity());
        this.roomInfoProtocol.request(roomId, null);
    }

    public void onPlayerStateChanged(boolean isPlaying) {
        if (LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
            return;
        }
        if (isPlaying && this.currentMv != null && !TextUtils.equals(this.currentChash, this.currentMv.getChash())) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OfflineLiveRoomDelegate.this.bottomText != null) {
                        OfflineLiveRoomDelegate.this.bottomText.setText("");
                        OfflineLiveRoomDelegate.this.bottomText.setVisibility(View.GONE);
                    }
                }
            }, 5000);
            this.isReplayRecording = true;
            this.replayStartTime = SystemClock.elapsedRealtime();
            this.currentChash = this.currentMv.getChash();
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OfflineLiveRoomDelegate.this.requestRoomInfo(OfflineLiveRoomDelegate.this.currentMv.getMvId());
                }
            }, 10000);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatisticsEvents.onEvent(OfflineLiveRoomDelegate.this.activity, "fx_offline_liveroom_replay_valid_record", "", OfflineLiveRoomDelegate.this.currentChash);
                }
            }, 30000);
            StatisticsEvents.onEvent(this.activity, "fx_offline_liveroom_replay_start", "", this.currentChash);
        }
        if (isPlaying || !this.stopped) {
            reportMvPlayStart();
        }
    }

    public void refreshPlayList() {
        LiveRoomInOneStaticCache.setNeedRefresh(true);
        this.fallbackUrls = null;
        Message message = Message.obtain();
        message.what = 636;
        message.arg1 = playbackType;
        message.obj = this.playUrls;
        forwardMessage(message);
    }

    public void onEventMainThread(LayoutEvent event) {
        if (!isActivityUnavailable() && this.view != null && FAConstant.isPlayerView16To9Layout()) {
            float ratio = ScreenRatioHelper.getDefaultRatio();
            if (event != null && event.isFullScreen && event.isOfflineShortVideo) {
                ratio = ScreenRatioHelper.getLandscapeRatio();
            }
            applyLayout(LiveRoomInOneStaticCache.isLandscape(), ratio);
        }
    }

    public void onEventMainThread(SelectionEvent event) {
        if (!isActivityUnavailable() && this.view != null) {
            setLayoutByMode(LiveRoomInOneStaticCache.isLandscape());
        }
    }

    // 短视频相关方法

    /**
     * 初始化短视频ViewPager
     */
    private void initShortVideoPager() {
        int videoWidth = LiveRoomInOneStaticCache.getVideoWidth();
        int videoHeight = LiveRoomInOneStaticCache.getVideoHeight();
        int screenWidth = DisplayUtils.getScreenHeight(getActivity());
        int screenHeight = (int) (((float) screenWidth) * ScreenRatioHelper.getLandscapeRatio());
        LiveRoomInOneStaticCache.setScreenWidth(screenWidth);
        LiveRoomInOneStaticCache.setScreenHeight(screenHeight);
        LiveRoomInOneStaticCache.setLiveRoomState(true);

        EventBus2.getInstance().post(new LayoutEvent(
                videoWidth,
                videoHeight,
                screenWidth,
                screenHeight,
                true,
                true));
        showOfflineView(true);
        float ratio = ScreenRatioHelper.getLandscapeRatio();
        applyLayout(LiveRoomInOneStaticCache.isLandscape(), ratio);
        switchButton.setTextColor(CoreProvider.isDorvatiaMode() ? Color.parseColor("") :
                getContext().getResources().getColor(R.color.hT));
        switchButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                CoreProvider.isDorvatiaMode() ? R.drawable.wZ : R.drawable.xa,
                0);
        // 创建并设置Adapter
        shortVideoAdapter = new ShortVideoPagerAdapter();
        pager.setAdapter(shortVideoAdapter);
        pager.setTouchTarget(getActivity().findViewById(R.id.ajO));

        pager.setClipChildren(false);
        pager.setOffscreenPageLimit(9);
        pager.setPageTransformer(true, new ScalePageTransformer());
        // 设置页面变化监听
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0 && positionOffset == 0.0f && getContext() != null && getContext() instanceof FALiveRoomInOneActivity) {
                    ((FALiveRoomInOneActivity) getContext()).setSlidingEnabled(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position != currentPageIndex) {
                    currentPageIndex = position;
                    loadShortVideoCover(currentPageIndex);
                    reportShortVideoExposure();
                }
                if (getContext() != null &&
                        getContext() instanceof FALiveRoomInOneActivity) {
                    ((FALiveRoomInOneActivity) getContext()).setSlidingEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_SETTLING && getContext() != null &&
                        getContext() instanceof FALiveRoomInOneActivity) {
                    ((FALiveRoomInOneActivity) getContext()).setSlidingEnabled(false);
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 切换完成后播放视频
                    playShortVideoAt(pager.getCurrentItem());
                } else if (shortVideoPlayer != null) {
                    shortVideoPlayer.pause();
                }
                stopArrowAnimation();
            }
        });
        updatePagerPadding();
        // 多于一项时默认选中索引1
        currentPageIndex = shortVideoItems.size() > 1 ? 1 : 0;
        pager.setCurrentItem(currentPageIndex);
        loadShortVideoCover(currentPageIndex);
        reportShortVideoExposure();
        forwardMessage(createMessage(630));
        EventBus2.getInstance().post(new CountEvent(true));
        // 处理滑动提示动画
        boolean showArrow = SpUtils.get(getContext(), "SHOW_OFFLINE_SHORT_VIDEO_ARROW", Boolean.valueOf(true));
        if (showArrow && shortVideoItems.size() > 2) {
            startArrowAnimation();
            // 更新SharedPreference
            SpUtils.put(getContext(), "SHOW_OFFLINE_SHORT_VIDEO_ARROW", Boolean.valueOf(false));
        }

        playShortVideoAt(pager.getCurrentItem());
        isPageSelected = true;
    }

    private void updatePagerPadding() {
        if (pager != null) {
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            int itemHeight = screenHeight - DisplayUtils.dp2px(getContext(), 150.0f);
            int padding = itemHeight / 2;
            pager.setPadding(padding, 0, padding, 0);
        }
    }

    private void reportShortVideoExposure() {
        if (shortVideoItems == null || shortVideoItems.isEmpty()) {
            return;
        }
        // 上报当前页、前一页、后一页
        int size = shortVideoItems.size();
        int pre = currentPageIndex - 1;
        int next = currentPageIndex + 1;

        // 安全检查
        if (pre < 0) {
            pre = 0;
        }
        if (pre >= size) {
            pre = size - 1;
        }
        if (next < 0) {
            next = 0;
        }
        if (next >= size) {
            next = size - 1;
        }

        for (int i = pre; i <= next; i++) {
            if (i >= 0 && i < size) {
                OfflineShortVideoBean.OfflineShortVideoItem item = shortVideoItems.get(i);
                if (item != null && !TextUtils.isEmpty(item.getContentId()) && item.getType() == 3) { // 仅上报短视频
                    if (shortVideoStatics != null) {
                        shortVideoStatics.addContentId(item.getContentId());
                    }
                }
            }
        }
        if (shortVideoStatics != null) {
            // 发送上报
            shortVideoStatics.report();
        }
    }

    private OfflineShortVideoItemView findShortVideoView(int position) {
        if (position < 0 || shortVideoItems == null) {
            return null;
        }
        if (position >= shortVideoItems.size()) {
            return null;
        }
        OfflineShortVideoBean.OfflineShortVideoItem item = shortVideoItems.get(position);
        if (item == null) {
            return null;
        }
        if (pager != null && pager.getChildCount() > 0) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View view = pager.getChildAt(i);
                if (view == null) {
                    continue;
                }
                if (view instanceof OfflineShortVideoItemView && view.getTag(R.id.Zi) instanceof Integer &&
                        (int) view.getTag(R.id.Zi) == position) {
                    if (item.getType() != 1 && item.getType() != 2 && item.getType() != 3) {
                        continue;
                    }
                    return (OfflineShortVideoItemView) view;
                }
            }
        }
        return null;
    }

    public void stopShortVideoPlayer() {
        if (shortVideoPlayer != null) {
            shortVideoPlayer.stop();
            shortVideoPlayer.pause();
            shortVideoPlayer.releaseVideoView();
        }
    }

    private void playShortVideoAt(final int position) {
        if (!OfflinePageSwitch.isShortVideoEnabled()) {
            return;
        }
        if (KickOutSwitch.isKickOutShown() || RoomSwitchHelper.getInstance().isLocked()) {
            stopShortVideoPlayer();
            return;
        }
        if (shortVideoItems == null) {
            return;
        }
        if (pager != null && shortVideoItems.size() > position) {
            final OfflineShortVideoItemView view = findShortVideoView(position);
            stopShortVideoPlayer();
            if (view != null && view.getTag(R.id.Zi) instanceof Integer) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int realPosition = (int) view.getTag(R.id.Zi);
                        if (realPosition >= 0 && realPosition < shortVideoItems.size()) {
                            // 避免连续播放 快速切换问题
                            int index = Integer.MIN_VALUE;
                            if (shortVideoPlayer != null) {
                                index = shortVideoPlayer.getPlayTag();
                            }
                            if (realPosition > 0 && index > 0) {
                                if (index == realPosition) {
                                    return;
                                }
                            }
                            OfflineShortVideoBean.OfflineShortVideoItem item = shortVideoItems.get(realPosition);
                            if (item == null) {
                                return;
                            }
                            if (item.isStub()) {
                                return;
                            }
                            if (view != null) {
                                String finalUrl;
                                if (item.getShortVideoInfo() != null) {
                                    finalUrl = item.getShortVideoInfo().b_link;
                                    if (TextUtils.isEmpty(finalUrl)) {
                                        finalUrl = item.getShortVideoInfo().ori_size_link;
                                    }
                                } else {
                                    finalUrl = item.getPlayUrl();
                                }
                                if (!TextUtils.isEmpty(finalUrl)) {
                                    if (shortVideoPlayer == null) {
                                        shortVideoPlayer = new MvPlayerDelegate(activity, stopped);
                                        shortVideoPlayer.setAutoPlay(true);
                                        shortVideoPlayer.setSilentMode(false);
                                    }
                                    VideoView playerView = view.getPlayerView();
                                    if (playerView != null) {
                                        playerView.setTag(R.id.Zi, view.getTag(R.id.Zi));
                                        shortVideoPlayer.bindVideoView(playerView);
                                        shortVideoPlayer.play(finalUrl);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void loadShortVideoCover(int position) {
        if (coverImage == null) {
            return;
        }
        if (shortVideoItems.size() <= position) {
            return;
        }
        OfflineShortVideoBean.OfflineShortVideoItem item = shortVideoItems.get(position);
        if (item == null) {
            return;
        }
        RoomHelper.reportEvent(getContext(), "fx_4966_offlinelive_shortvideo_show", item.getContentId(), LiveRoomInOneStaticCache.getKugouId2(),
                String.valueOf(item.getType()));
        if (item.isStub()) {
            coverImage.setImageResource(R.drawable.mI);
            return;
        }
        String url = item.getImgUrl();
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageBitmap(null);
        } else {
            ImageLoader.with(getContext()).load(url).listener(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    if (coverImage != null && bitmap != null) {
                        coverImage.setImageBitmap(BitmapBlurUtils.blur(getContext(), bitmap,
                                bitmap.getWidth(), bitmap.getHeight(), 2, 8));
                    }
                }

                @Override
                public void onError(boolean isSuccessButEmpty) {
                    super.onError(isSuccessButEmpty);
                    if (coverImage != null) {
                        coverImage.setImageBitmap(null);
                    }
                }
            }).request();
        }
    }

    /**
     * 启动箭头滑动动画
     */
    private void startArrowAnimation() {
        if (arrowShown) {
            return;
        }
        arrowShown = true;
        arrowView.setVisibility(View.VISIBLE);
        if (arrowAnimator == null) {
            arrowLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            arrowOffset = DisplayUtils.dp2px(getContext(), 10f);
            arrowAnimator = ValueAnimator.ofFloat(0.0f, arrowOffset * 5.0f);
            arrowAnimator.setDuration(1600);
            arrowAnimator.setRepeatCount(99999);
            arrowAnimator.setInterpolator(new OvershootInterpolator());
            arrowAnimator.addUpdateListener(new ArrowUpdateListener(this));
            arrowAnimator.addListener(new ArrowAnimatorListener(this));
        }
        if (arrowAnimator.isRunning()) {
            arrowAnimator.cancel();
        }
        arrowAnimator.start();
    }

    /**
     * 停止箭头滑动动画
     */
    private void stopArrowAnimation() {
        if (!arrowShown) {
            return;
        }
        arrowShown = false;
        if (arrowAnimator != null && arrowAnimator.isRunning()) {
            arrowAnimator.cancel();
            arrowAnimator.removeAllUpdateListeners();
            arrowAnimator.removeAllListeners();
            arrowAnimator = null;
        }
        if (arrowView != null) {
            arrowView.setVisibility(View.GONE);
        }
    }

    private int arrowOffset = 0;

    private static class ArrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        WeakReference<OfflineLiveRoomDelegate> ownerRef;

        public ArrowUpdateListener(OfflineLiveRoomDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (this.ownerRef != null && this.ownerRef.get() != null) {
                this.ownerRef.get().onArrowAnimationUpdate(animation);
            }
        }
    }

    private void onArrowAnimationUpdate(ValueAnimator animation) {
        if (this.arrowView != null && this.arrowLayoutParams != null) {
            float offsetDelta = ((Float) animation.getAnimatedValue()).floatValue();
            this.arrowLayoutParams.rightMargin = this.arrowOffset + ((int) offsetDelta);
            this.arrowView.setAlpha(1.0f - (offsetDelta / (this.arrowOffset * 5.0f)));
            this.arrowView.setLayoutParams(this.arrowLayoutParams);
        }
    }

    private static class ArrowAnimatorListener extends AnimatorListenerAdapter {
        WeakReference<OfflineLiveRoomDelegate> ownerRef;

        public ArrowAnimatorListener(OfflineLiveRoomDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (ownerRef != null && ownerRef.get() != null) {
                ownerRef.get().onArrowAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (ownerRef != null && ownerRef.get() != null) {
                ownerRef.get().onArrowAnimationStart(animation);
            }
        }
    }

    private void onArrowAnimationEnd(Animator animation) {
        if (this.arrowView != null) {
            this.arrowView.setAlpha(0.0f);
        }
    }

    private void onArrowAnimationStart(Animator animation) {
        if (this.arrowView != null && this.arrowLayoutParams != null) {
            this.arrowLayoutParams.rightMargin = this.arrowOffset;
            this.arrowView.setAlpha(1.0f);
            this.arrowView.setLayoutParams(this.arrowLayoutParams);
        }
    }

    private class ShortVideoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return OfflineLiveRoomDelegate.this.shortVideoItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (shortVideoItems != null && shortVideoItems.size() > position
                    && position >= 0) {
                String title = shortVideoItems.get(position).getTitle();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OfflineShortVideoBean.OfflineShortVideoItem item = shortVideoItems.get(position);
            if (item.isStub()) {
                LiveForecastItemView itemView = new LiveForecastItemView(getContext());
                itemView.setId(R.id.aPk);
                itemView.update(forecastInfo);
                container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemView.setListener(new LiveForecastItemView.ForecastListener() {
                    @Override
                    public void onForecastClick() {
                        forecastClickSource = 3;  // 标记来源预览区
                        if (ClickThrottle.canClickWithLogin()) {
                            DorvatiaRouter.showLiveForecastPage(activity, FABundleConstant.LIVE_FORECAST_FROM_LIVE_ROOM);
                        }
                    }

                    @Override
                    public void onClose() {
                        // The anchor closed the forecast of the own room: it leaves the preview.
                        itemView.setVisibility(View.GONE);
                    }
                });
                return itemView;
            } else {
                OfflineShortVideoItemView itemView = new OfflineShortVideoItemView(getContext());
                itemView.setTag(R.id.Zi, Integer.valueOf(position));
                itemView.bind(item);
                container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                itemView.setListener(new OfflineShortVideoItemView.ItemListener() {
                    @Override
                    public void onItemClick(OfflineShortVideoBean.OfflineShortVideoItem item) {
                        onShortVideoClick(item);
                    }
                });
                return itemView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (shortVideoPlayer != null) {
                shortVideoPlayer.pause();
                shortVideoPlayer.releaseVideoView();
            }

            // 确保当前页播放
            if (pager != null) {
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        int position = pager.getCurrentItem();
                        playShortVideoAt(position);
                    }
                });
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private void onShortVideoClick(OfflineShortVideoBean.OfflineShortVideoItem item) {
        if (getContext() != null && getContext() instanceof FALiveRoomInOneActivity) {
            ((FALiveRoomInOneActivity) getContext()).setSlidingEnabled(false);
        }

        if (item == null) {
            return;
        }
        if (!ClickThrottle.canClick()) {
            return;
        }
        RoomHelper.reportEvent(getContext(), "fx_4966_offlinelive_shortvideo_click", item.getContentId(),
                LiveRoomInOneStaticCache.getKugouId2(), String.valueOf(item.getType()));
        if (item.getType() != 3) {
            List<Long> keys = new ArrayList<>();
            List<Integer> types = new ArrayList<>();
            int position = 0;
            for (int i = 0; i < shortVideoItems.size(); i++) {
                OfflineShortVideoBean.OfflineShortVideoItem it = shortVideoItems.get(i);
                if (it != null) {
                    if (it.getType() != 1 && it.getType() != 2) {
                        continue;
                    }
                    long id = 0;
                    try {
                        id = Long.parseLong(it.getContentId());
                    } catch (Exception e) {
                        // 非数字内容 id 直接跳过
                    }
                    if (id == 0) {
                        continue;
                    }
                    keys.add(new Long(id));
                    types.add(it.getType() == 1 ? 0 : 1);
                    if (it.getContentId().equals(item.getContentId())) {
                        position = keys.size() - 1;
                    }
                }
            }

            MvBiHelper.setEnterSource("2");
            DorvatiaRouter.showMvPlayWithTypes(getContext(), keys, types,
                    position,
                    item.getType() != 1 ? 3 : 2,
                    LiveRoomInOneStaticCache.getKugouId2());
        } else {
            List<OfflineShortVideoBean.OfflineShortVideoItem> vals = new ArrayList<>();
            for (OfflineShortVideoBean.OfflineShortVideoItem it : shortVideoItems) {
                if (it != null && it.getType() == 3) {
                    vals.add(it);
                }
            }
            DorvatiaRouter.showShortVideoPlayActivity(getContext(),
                    item.getShortVideoInfo() != null ? item.getShortVideoInfo().id : "",
                    vals,
                    LiveRoomInOneStaticCache.getKugouId2());
        }
    }

    public void onEventMainThread(FlagEvent flagEvent) {
        if (isActivityUnavailable()) {
            return;
        }
        if (flagEvent != null) {
            setLayoutByMode(LiveRoomInOneStaticCache.isLandscape());
        }
    }

    // 当前用户是否是房主
    private boolean isOwnerRoom() {
        return (GlobalUser.getUserId() == LiveRoomInOneStaticCache.getKugouId2()) && FactoryProvider.isLogin();
    }

    public void refreshForecastEntrance() {
        if (!LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (isOwnerRoom()) {
                if (forecastInfo != null && forecastInfo.isHasPreview()) {
                    refreshForecastIcon();
                } else {
                    addForecastStubIfNeeded();
                }
            } else {
                if (forecastInfo != null && forecastInfo.isHasPreview()) {
                    refreshForecastIcon();
                } else {
                    removeForecastStub();
                }
            }
        }
    }

    private void addForecastStubIfNeeded() {
        if (pager != null && shortVideoAdapter != null && shortVideoItems != null && !shortVideoItems.isEmpty()) {
            // 有短视频，插入预告占位项
            OfflineShortVideoBean.OfflineShortVideoItem stub = new OfflineShortVideoBean.OfflineShortVideoItem();
            stub.setStub(true);
            if (!hasForecastStub()) {
                if (shortVideoItems.size() >= 1) {
                    shortVideoItems.add(1, stub);
                } else {
                    if (shortVideoItems != null) {
                        shortVideoItems.add(stub);
                    }
                }
                shortVideoAdapter.notifyDataSetChanged();
            }
            return;
        }

        // 无短视频，需独立处理
        if (isPlayingOffline() && this.forecastView != null) {
            this.forecastView.setVisibility(View.VISIBLE);
            if (FactoryProvider.isCompactMode()) {
                this.forecastIcon.setVisibility(View.GONE);
            } else {
                this.forecastIcon.setVisibility(isOwnerRoom() ? View.VISIBLE : View.GONE);
            }
            return;
        }
        if (this.hintText != null && this.hintText.getVisibility() == View.VISIBLE) {
            // 纯文字状态，显示预览
            if (this.forecastPreviewView != null) {
                bindForecastPreview(this.forecastPreviewView);
                this.hintText.setVisibility(View.GONE);
            }
        }
    }

    private void removeForecastStub() {
        if (forecastPreviewView != null && forecastPreviewView.getVisibility() == View.VISIBLE) {
            forecastPreviewView.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        } else if (forecastView != null && forecastView.getVisibility() == View.VISIBLE) {
            forecastView.setVisibility(View.GONE);
        } else if (pager != null) {
            View view = pager.findViewById(R.id.aPk);
            if (view != null) {
                for (OfflineShortVideoBean.OfflineShortVideoItem item : shortVideoItems) {
                    if (item.isStub()) {
                        shortVideoItems.remove(item);
                        shortVideoAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private boolean hasForecastStub() {
        if (shortVideoItems == null) {
            return false;
        }
        for (OfflineShortVideoBean.OfflineShortVideoItem item : shortVideoItems) {
            if (item.isStub()) {
                return true;
            }
        }
        return false;
    }

    private void refreshForecastIcon() {
        if (forecastPreviewView != null && forecastPreviewView.getVisibility() == View.VISIBLE) {
            ImageView icon = (ImageView) forecastPreviewView.findViewById(R.id.alG);
            if (FactoryProvider.isCompactMode()) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(isOwnerRoom() ? View.VISIBLE : View.GONE);
            }
        } else if (forecastView != null && forecastView.getVisibility() == View.VISIBLE) {
            ImageView oldIcon = (ImageView) forecastView.findViewById(R.id.alV);
            if (FactoryProvider.isCompactMode()) {
                oldIcon.setVisibility(View.GONE);
            } else {
                oldIcon.setVisibility(isOwnerRoom() ? View.VISIBLE : View.GONE);
            }
        } else if (pager != null) {
            LiveForecastItemView itemView = (LiveForecastItemView) pager.findViewById(R.id.aPk);
            if (itemView != null) {
                ImageView stubIcon = (ImageView) itemView.findViewById(R.id.alG);
                if (FactoryProvider.isCompactMode()) {
                    stubIcon.setVisibility(View.GONE);
                } else {
                    stubIcon.setVisibility(isOwnerRoom() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void startCountdown() {
        countdown = 3;
        if (countdownView != null) {
            countdownView.setVisibility(View.VISIBLE);
        }
        if (countdownText != null) {
            countdownText.setText(String.valueOf(countdown));
        }
        handler.postDelayed(countdownRunnable, 1000);
    }

    // 3数字倒计时
    int countdown = 3;

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActivityUnavailable()) {
                if (countdown > 1) {
                    countdown--;
                    if (countdownText != null) {
                        countdownText.setText(String.valueOf(countdown));
                    }
                    handler.postDelayed(countdownRunnable, 1000);
                } else {
                    // 倒计时完成，隐藏并请求房间数据
                    countdown = 3;
                    if (countdownView != null) {
                        countdownView.setVisibility(View.GONE);
                    }
                    final int idRecord = LiveRoomInOneStaticCache.getRoomId3();
                    int playType = StreamPlayTypeHelper.getPlayType(activity, 2);
                    playType = (playType == 2 && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.PK) ? 1 : playType;
                    requestLiveData(idRecord, playType, false);
                }
            }
        }
    };

    private void fillCommonParams(JSONObject jSONObject) {
        try {
            jSONObject.put("", GlobalUser.getUserId());
            jSONObject.put("pid", GlobalUser.getUserId());
            jSONObject.put("appid", DorvatiaRouter.getAppId());
            jSONObject.put("token", GlobalUser.getToken());
            jSONObject.put("platform", DorvatiaRouter.getPlatform());
            jSONObject.put("version", AppFacade.getVersionCode());
            jSONObject.put("source", 1);
            jSONObject.put("deviceId", DorvatiaRouter.getFxDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fallbackToHotVideos() {
        requestHotVideoPlayList();
    }

    private void requestHotVideoPlayList() {
        AppLog.d("OfflineLiveRoomDelegate", "reqOfflineHotVideoPlayList start---");
        if (!OfflinePageSwitch.isOfflineHotVideoEnabled() || isLiveBlocked() || LiveRoomInOneStaticCache.isRoomBlocked() ||
                LiveRoomInOneStaticCache.isPkActive() || LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            onHotVideoEmpty();
            return;
        }
        long kugouId = LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().getKugouId();
        if (offlineDelegate == null) {
            offlineDelegate = new OfflineHotVideoDelegate(getActivity(), getLiveRoom());
            offlineDelegate.bindView(view);
        }

        offlineDelegate.requestHotVideoList(kugouId, new OfflineHotVideoDelegate.HotVideoListener() {
            @Override
            public void onSuccess(List<OfflineMvListBean.MvListBean> mvList) {
                OfflineLiveRoomDelegate.this.mvList = mvList;
                if (LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
                    return;
                }
                OfflineLiveRoomDelegate.this.startPlayList();
                if (OfflinePageSwitch.isAutoLoadEnabled()) {
                    OfflineLiveRoomDelegate.this.fillRetryIfNeeded();
                }
            }

            @Override
            public void onEmpty() {
                // 热门视频为空，继续请求短视频
                OfflineLiveRoomDelegate.this.onHotVideoEmpty();
            }
        });
    }

    private void onHotVideoEmpty() {
        fillRetryIfNeeded();
        requestShortVideoList();
    }

    private void requestShortVideoList() {
        AppLog.d("OfflineLiveRoomDelegate", "getShortVideoList start---");
        if (!isPlaylistMode()) {
            // 短视频不是优先播放，直接播放MV
            requestOfflinePlayList();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("", LiveRoomInOneStaticCache.getKugouId2());
            fillCommonParams(json);
        } catch (JSONException e) {
            // 忽略异常
        }
        HttpClientFactory.builder().url("https://api.service.example/fxservice/offline_content/offline/playList").tag(getActivity() != null ? getActivity().getClass() : null).jsonBody(json).configKey(HttpConfigIds.OFFLINE_PLAY_LIST).request(new ObjectCallback<OfflineShortVideoBean>() {
            @Override
            public void onSuccess(OfflineShortVideoBean entity) {
                handleResult(entity);
            }

            public void handleResult(OfflineShortVideoBean bean) {
                AppLog.d("OfflineLiveRoomDelegate", "getShortVideoList onSuccess---");
                if (isActivityUnavailable() || isLiveBlocked()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.getRadioStationInfo() != null) {
                    return;
                }
                if (bean.contentList != null && !bean.contentList.isEmpty()) {
                    for (OfflineShortVideoBean.OfflineShortVideoItem it : bean.contentList) {
                        if (it.getType() == 3) {
                            hasShortVideo = true;
                            break;
                        }
                    }
                    if (hasShortVideo) {
                        shortVideoItems.clear();
                        shortVideoItems.addAll(bean.contentList);
                        if (shortVideoAdapter != null) {
                            shortVideoAdapter.notifyDataSetChanged();
                        }
                        if (isForecastAllowed()) {
                            addForecastStubAndShow();
                        } else {
                            initShortVideoPager();
                        }
                    } else {
                        tryPlayCommonStream();
                    }
                } else {
                    tryPlayCommonStream();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                tryPlayCommonStream();
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                tryPlayCommonStream();
            }
        });
    }

    private void requestLiveForecast(final boolean fallToReq) {
        AppLog.d("OfflineLiveRoomDelegate", "requestLiveForecast---");
        // 直播预告
        LiveForecastRequest.getForecast(LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3(),
                getActivity() != null ? getActivity().getClass() : null, new ObjectCallback<LiveForecastInfo>() {
                    @Override
                    public void onSuccess(LiveForecastInfo entity) {
                        handleResult(entity);
                    }

                    public void handleResult(LiveForecastInfo info) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (info == null) {
                            return;
                        }
                        forecastInfo = info;
                        if (fallToReq) {
                            requestOfflineStreamList(false);
                        } else {
                            refreshForecastViews();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (fallToReq) {
                            requestOfflineStreamList(false);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (fallToReq) {
                            requestOfflineStreamList(false);
                        }
                    }
                });
    }

    public void onEventMainThread(ValueHolder blockInfo) {
        if (isActivityUnavailable()) {
            return;
        }
        if (blockInfo != null) {
            requestLiveForecast(false);
        }
    }

    private void refreshForecastViews() {
        if (forecastInfo != null && pager != null && pager.getChildCount() > 0) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child instanceof LiveForecastItemView) {
                    ((LiveForecastItemView) child).update(forecastInfo);
                }
            }
        } else if (forecastView != null && forecastView.getVisibility() == View.VISIBLE) {
            showForecast(forecastInfo);
        } else if (forecastPreviewView != null && forecastPreviewView.getVisibility() == View.VISIBLE) {
            bindForecastPreview(forecastPreviewView);
        }
    }

    private void addForecastStubAndShow() {
        // 添加stub
        if ((forecastInfo != null && forecastInfo.isHasPreview()) || isOwnerRoom()) {
            OfflineShortVideoBean.OfflineShortVideoItem stub = new OfflineShortVideoBean.OfflineShortVideoItem();
            stub.setStub(true);
            if (shortVideoItems != null && !hasForecastStub()) {
                if (shortVideoItems.size() >= 1) {
                    shortVideoItems.add(1, stub);
                } else {
                    if (shortVideoItems != null) {
                        shortVideoItems.add(stub);
                    }
                }
                if (shortVideoAdapter != null) {
                    shortVideoAdapter.notifyDataSetChanged();
                }
            }
        }

        // 显示 ViewPager
        initShortVideoPager();
    }

    @Override
    public void onIndexChanged2(int index) {
        if (isActivityUnavailable()) {
            return;
        }
        if (this.offlineDelegate != null) {
            this.offlineDelegate.onIndexChanged2(index);
        }
        setLayoutByMode(LiveRoomInOneStaticCache.isLandscape());
    }

    private void reportBroadcastQuit() {
        try {
            if (broadcastVideoId <= 0L || broadcastRoomId <= 0L) {
                return;
            }
            if (videoChangeTime > 0L) {
                StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_room_broadcast_changevideo.getKey(), String.valueOf(broadcastVideoId), String.valueOf(broadcastRoomId),
                        String.valueOf((System.currentTimeMillis() - videoChangeTime) / 1000L));
            }
            if (enterRoomTime > 0L) {
                StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_room_broadcast_quitroom.getKey(), String.valueOf(broadcastVideoId), String.valueOf(broadcastRoomId),
                        String.valueOf((System.currentTimeMillis() - enterRoomTime) / 1000L));
                BiExtraParams quitExtra = new BiExtraParams();
                BiReporter.reportRoomExit(LiveRoomInOneStaticCache.getBiRoomInfo(), quitExtra);
                BiReporter.reportRoomStay(LiveRoomInOneStaticCache.getBiRoomInfo(), quitExtra);
            }
            BiExtraParams extra = new BiExtraParams();
            BiReporter.reportRoomExit(LiveRoomInOneStaticCache.getBiRoomInfo(), extra);
            BiReporter.reportRoomStay(LiveRoomInOneStaticCache.getBiRoomInfo(), extra);
        } finally {
            broadcastRoomId = 0L;
            broadcastVideoId = 0L;
            videoChangeTime = 0L;
            enterRoomTime = 0L;
        }
    }

    public void setPendingDisplay(boolean show) {
        pendingDisplayFlag = true;
        this.pendingShowFlag = show;
    }

    public static int getPlaybackType() {
        return playbackType;
    }

    public ArrayList<String> getPlayUrls() {
        List<String> urls = fallbackUrls;
        if (urls != null && !urls.isEmpty()) {
            return (ArrayList<String>) fallbackUrls;
        }
        return (ArrayList<String>) playUrls;
    }

    public ArrayList<OfflineMvListBean.MvListBean> getMvList() {
        return (ArrayList<OfflineMvListBean.MvListBean>) mvList;
    }

    public int getCurrentMvIndex() {
        return currentMvIndex;
    }

    public boolean isWaitingNextPlay() {
        return waitingNextPlay;
    }

    private void tryPlayCommonStream() {
        OfflineMvStreamBean stream = this.currentStream;
        if (stream != null && stream.getCommonType() == 1) {
            isSpecialBuss = stream.getBussType() == 338;
            LiveRoomInOneStaticCache.setCurrentChash("" + stream.getReviewId());
            LiveRoomInOneStaticCache.setProgramId(stream.getProgramId());
            LiveRoomInOneStaticCache.setFromType(stream.getFromType());
            LiveRoomInOneStaticCache.setMvId(stream.getReviewId());
            if (FactoryProvider.isCompactMode() && BaseHttpRequest.getStaticRequestProtocol().isProxyEnabled()) {
                showRetryDialog();
                return;
            }
            playCurrentStream();
            return;
        }
        requestOfflinePlayList();
    }

    private boolean isLiveBlocked() {
        AppLog.d("", "离线接口请求回来，需要校验状态 当前主播是否上播中="
                + (!LiveRoomInOneStaticCache.isOfflineState() || LiveRoomInOneStaticCache.isAnchorLive()));
        return !LiveRoomInOneStaticCache.isOfflineState() || LiveRoomInOneStaticCache.isAnchorLive();
    }

    private void setControlVisibility(int visibility) {
        this.controlVisibility = visibility;
        if (controlBar != null) {
            if (LiveRoomInOneStaticCache.isPkActive() && LiveRoomInOneStaticCache.isLandscape()
                    && LiveRoomInOneStaticCache.isOfflineState()) {
                controlBar.setVisibility(View.GONE);
            } else {
                controlBar.setVisibility(this.controlVisibility);
            }
        }
    }

    public void onGetRoomInfoSuccessEvent() {
        if (isOfflineStarted) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfflineState() && LiveRoomInOneStaticCache.isRadioRoomStart()) {
            startOfflineProcess(true);
        }
    }
}
