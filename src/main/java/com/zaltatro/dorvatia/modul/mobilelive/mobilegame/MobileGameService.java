/*
 * Runs a game live stream from an Android service: it owns a screen-capture pusher, a floating
 * chat overlay and a hero-list window, and hands itself to a same-process client through
 * LocalBinder. Binding creates the overlay and enters the foreground; the client then calls
 * startScreenRecord with a MediaProjection and startPushStream to configure and start publishing,
 * and the pusher's callbacks start recording once prepared and stop monitoring on error. While
 * streaming, a once-per-second monitor reads the pusher's frame counters, through either a
 * main-thread Handler loop or an Rx interval on an IO thread, and reports frame rate and
 * bad-network levels through QualityCallback. App lifecycle and network changes are forwarded to
 * the pusher as quality events, and onDestroy tears all of it down.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.zaltatro.common.player.EncodeConfig;
import com.zaltatro.common.player.PlayerConfigManager;
import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.common.player.fxplayer.pusher.GameLivePusher;
import com.zaltatro.common.player.fxplayer.pusher.LivePusher;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.lifecycle.AppStateListener;
import com.zaltatro.dorvatia.allinone.common.lifecycle.LifeCycleManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingWindowManager;
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.liverecord.LiveRecordManager;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat.MobileGameSimpleChatView;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.event.GameStateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.event.MobileGamePlaceholder;
import com.zaltatro.dorvatia.modul.mobilelive.mobilegame.floating.FloatingHeroListWindow;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.MobileLiveStudioActivity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.RecordVideoDelegate;
import com.zaltatro.dorvatia.report.MicReportManager;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the floating window's move listener; of those callbacks only isSnapEnabled
 * carries logic.
 */
public class MobileGameService extends Service implements FloatingWindowManager.FloatingMoveListener {
    /**
     * Created in onCreate and set to null in onDestroy after being stopped and released; the
     * listener and lifecycle callbacks check for null before using it.
     */
    private GameLivePusher pusher;
    private FloatingWindowManager floatingWindow;
    private IBinder binder;
    /**
     * log() prints nothing unless this is true, and nothing in this class sets it.
     */
    private boolean debugLogEnabled = false;
    /**
     * Set true in startPushStream and false on a pusher error or destroy; both monitors stop
     * sampling once it is false.
     */
    private boolean streaming = false;
    /**
     * Bound to the main looper, so qualityDetectRunnable and hideBadDialogTask run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AppStateListener networkListener;

    private MobileGameSimpleChatView chatView;
    private FloatingHeroListWindow gameHelper;
    private BitmapCreator pauseBitmapCreator;
    //推流相关的参数
    private int videoCodec = 1;
    /**
     * Filled by startPushStream and read through the getters; each is 0 until the first push
     * starts.
     */
    private int width = 0, height = 0, fps = 0, bitrate = 0;
    /**
     * 是否在子线程中通过rxjava获取帧率，否则在主线程轮询
     */
    private boolean useRxMonitor = FAConstant.gameGetFrameCountInOtherThreadEnable();
    //质量检测相关
    private RecordVideoDelegate.FrameRateStats qualityStats;
    /**
     * Last bad-network level acted on: 0 before any decision, then 1 or 2.
     */
    private int currentLevel;
    /**
     * elapsedRealtime of the last level decision; 0 means none yet, which disables the 60-second
     * cooldown.
     */
    private long lastLevelChangeTime;
    /**
     * The Rx interval subscription; startPushStream cancels any previous one before replacing it.
     */
    private Subscription frameSubscription;
    /**
     * Receives each Rx result after observeOn has moved it to the main thread.
     */
    Action1<int[]> qualityDetectAction = new Action1<int[]>() {
        @Override
        public void call(int[] integers) {
            mQualityDetectAction(integers);
        }
    };

    /**
     * onBind returns this, so a client in the same process can call the service's public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public MobileGameService getService() {
            return MobileGameService.this;
        }
    }

    private void log(String log) {
        if (debugLogEnabled && !TextUtils.isEmpty(log)) {
            System.out.println("MobileGameServiceLog->" + log);
        }
    }


    /**
     * Handler-based monitor. Index 1 of the pusher's counters is a running total, so the
     * per-second rate is its change since the last sample: a previous total of 1200 and a current
     * one of 1225 give 25 frames for this second.
     */
    private Runnable qualityDetectRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, so a stopped stream or a released pusher
            // halts polling.
            if(!streaming || pusher == null) {
                return;
            }
            int[] encodeAndSendFrameCount = pusher.getEncodeAndSendFrameCount();
            // Also returns before rescheduling, so the loop stays stopped until the next
            // startPushStream posts it again.
            if (encodeAndSendFrameCount == null || encodeAndSendFrameCount.length < 1) {
                AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: return");
                return;
            }
            int frameCount = encodeAndSendFrameCount[1] - qualityStats.lastFrameCount;
            qualityStats.setEncodedFrames(encodeAndSendFrameCount[1]);
            qualityStats.recordFrameRate(frameCount);
            // Rescheduled before the level logic, so the cooldown return further down does not end
            // the polling loop.
            handler.postDelayed(this, 1000);
            if(qualityListener != null) {
                qualityListener.onFrameRateUpdate(qualityStats.quality, frameCount);
            }

            // A decision is made only when slow plus fast samples in the window reach 16; any slow
            // sample picks level 1, otherwise level 2. Slow 3 and fast 13 give level 1; slow 0 and
            // fast 16 give level 2.
            int badCnt = qualityStats.slowCount + qualityStats.fastCount;
            AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: 实时帧率: " + frameCount + ",badCnt=" + badCnt);
            if (badCnt >= 16) {
                int level = qualityStats.slowCount >= 1 ? 1 : 2;
                AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: level=" + level);
                // A changed level goes through at once and closes the dialog if the level being
                // left is 1; a repeated level within 60 seconds of the last decision is dropped
                // without resetting the window, so its counts keep building up.
                if(level != currentLevel) {
                    if(currentLevel == 1 && qualityListener != null) {
                        qualityListener.hideNetworkBadDialog();
                    }
                } else {
                    if (lastLevelChangeTime != 0 && (SystemClock.elapsedRealtime() - lastLevelChangeTime) <= 60 * 1000) {
                        AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: return");
                        return;
                    }
                }
                // For level 1 the dialog is hidden again 10 seconds later; in either case the
                // window is reset so the next decision needs 16 fresh bad samples.
                currentLevel = level;
                lastLevelChangeTime = SystemClock.elapsedRealtime();
                if(level == 1) {
                    if(hideBadDialogTask == null) {
                        hideBadDialogTask = new Runnable() {
                            @Override
                            public void run() {
                                if(qualityListener != null) {
                                    AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: hideNetworkBadDialog");
                                    qualityListener.hideNetworkBadDialog();
                                }
                            }
                        };
                    }
                    handler.postDelayed(hideBadDialogTask, 10 * 1000);
                }
                qualityStats.resetWindow();
            }
        }
    };

    /**
     * Created lazily by whichever monitor first reaches level 1 and shared by both;
     * removeHideBadDialogTask cancels it.
     */
    private Runnable hideBadDialogTask;

    /**
     * Runs queryFrameCount on the IO scheduler and emits null if it takes over 900 ms, which
     * mQualityDetectAction ignores. This keeps each query under the one-second tick, so concatMap,
     * which runs queries one after another, does not build a backlog. An exception thrown by the
     * callable reaches the subscriber's error action and ends the subscription.
     */
    private Observable<int[]> createFrameCountObservable() {
        return Observable.fromCallable((Callable) new Callable() {
            public Object call() throws Exception {
                return queryFrameCount();
            }
        }).timeout(900, TimeUnit.MILLISECONDS, Observable.just((Object)null)).subscribeOn(Schedulers.io());
    }

    /**
     * Runs on an IO thread; returns null when streaming has stopped or the pusher is gone.
     */
    private int[] queryFrameCount() throws Exception {
        log("getFrameCountObsesrvable()-> 当前线程:" + Thread.currentThread().getName());
        if (streaming && pusher != null) {
            return pusher.getEncodeAndSendFrameCount();
        }
        return null;
    }

    /**
     * Rx counterpart of qualityDetectRunnable with the same rate and level rules. It also
     * tolerates a missing qualityStats, and it has no rescheduling of its own because the interval
     * keeps emitting.
     */
    private void mQualityDetectAction(int[] frameCount) {
        log("mQualityDetectAction()->当前线程:" + Thread.currentThread().getName());
        if(frameCount == null || frameCount.length < 1 || qualityStats == null) {
            AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: return");
            return;
        }
        int currentSecondFrameCount = frameCount[1] - qualityStats.lastFrameCount;
        qualityStats.setEncodedFrames(frameCount[1]);
        qualityStats.recordFrameRate(currentSecondFrameCount);

        if(qualityListener != null) {
            qualityListener.onFrameRateUpdate(qualityStats.quality, currentSecondFrameCount);
        }

        int badCnt = qualityStats.slowCount + qualityStats.fastCount;
        AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: 实时帧率: " + currentSecondFrameCount + ",badCnt=" + badCnt);
        if(badCnt >= 16) {
            int level = qualityStats.slowCount >= 1 ? 1 : 2;
            AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: level=" + level);
            if(level != currentLevel) {
                if(currentLevel == 1 && qualityListener != null) {
                    qualityListener.hideNetworkBadDialog();
                }
            } else {
                // Same 60-second cooldown: a repeat of the current level is ignored and the window
                // is kept.
                if(lastLevelChangeTime != 0) {
                    long between = SystemClock.elapsedRealtime() - lastLevelChangeTime;
                    if(between <= 60 * 1000) {
                        AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: return");
                        return;
                    }
                }
            }

            currentLevel = level;
            lastLevelChangeTime = SystemClock.elapsedRealtime();
            if(level == 1) {
                if(hideBadDialogTask == null) {
                    hideBadDialogTask = new Runnable() {
                        @Override
                        public void run() {
                            if(qualityListener != null) {
                                AppLog.debug("gamelive", "MobileGameService: mQualityDetectTask: hideNetworkBadDialog");
                                qualityListener.hideNetworkBadDialog();
                            }
                        }
                    };
                }
                // Cancelling first leaves at most one pending hide, so a later level-1 decision
                // moves the hide to 10 seconds after itself.
                handler.removeCallbacks(hideBadDialogTask);
                handler.postDelayed(hideBadDialogTask, 10 * 1000);
            }
            qualityStats.resetWindow();
        }
    }

    /**
     * Does nothing when there is no subscription or it has already ended, so every stop path can
     * call it.
     */
    private void unsubscribeQualityDetect() {
        if(frameSubscription != null && ! frameSubscription.isUnsubscribed()) {
            frameSubscription.unsubscribe();
        }
    }

    /**
     * Does nothing until ensureChatView has created the overlay; the same holds for hideChatView.
     */
    public void showChatView(){
        if(chatView!=null){
            chatView.disableMainPage();
        }
    }

    public void hideChatView(){
        if(chatView!=null){
            chatView.enableMainPage();
        }
    }

    /**
     * Builds the binder, floating window and pusher and registers for app state; the chat overlay
     * is created later, in onBind or onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        floatingWindow = new FloatingWindowManager(this);
        floatingWindow.setMoveListener(this);

        pusher = new GameLivePusher(getApplication());
        pusher.setListener(new LivePusher.OnFxPusherListener(){

            @Override
            public void onEvent(LivePusher pusher, int what, int info) {
                switch (what) {
                    // Event 2 (logged as prepared) tells LiveRecordManager and starts recording;
                    // event 3 (logged as success) reports push state 1 and calls onPushSuccess.
                    // Other events are ignored.
                    case 2:
                        AppLog.debug("gamelive", "MobileGameService: onEvent: prpared");
                        LiveRecordManager.getInstance().onPusherReady();
                        // This pusher is the callback's parameter, which shadows the service
                        // field.
                        if (pusher != null) {
                            pusher.startRecord();
                        }
                        break;
                    case 3:
                        AppLog.debug("gamelive", "MobileGameService: onEvent: success");
                        MicReportManager.getInstance().reportPushState(1);
                        if(qualityListener != null) {
                            qualityListener.onPushSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(LivePusher pusher, int what, int extra) {
                // Any error with a non-null pusher ends the stream: streaming is cleared,
                // recording stops, push state 2 is reported and whichever monitor is active is
                // stopped before the listener hears about it.
                AppLog.debug("gamelive", "MobileGameService: onError: what=" + what);
                if(pusher != null) {
                    streaming = false;
                    pusher.stopRecord();
                    MicReportManager.getInstance().reportPushState(2);
                    if (useRxMonitor) {
                        unsubscribeQualityDetect();
                    } else {
                        handler.removeCallbacks(qualityDetectRunnable);
                    }
                    if(qualityListener != null) {
                        // 推流器错误码转换为上报的错误码
                        int errorCode = -1;
                        // Translates pusher error codes into reporting codes using a fixed table;
                        // codes not listed, such as 7, are passed on as -1.
                        switch (what) {
                            case 1:
                                errorCode = 9;
                                break;
                            case 2:
                                errorCode = 16;
                                break;
                            case 3:
                                errorCode = 3;
                                break;
                            case 4:
                                errorCode = 6;
                                break;
                            case 5:
                                errorCode = 22;
                                break;
                            case 6:
                                errorCode = 14;
                                break;
                            case 8:
                                errorCode = 23;
                                break;
                            case 9:
                                errorCode = 24;
                                break;
                            default:
                                break;
                        }
                        qualityListener.onPushError(errorCode, extra);
                    }
                }
            }

            @Override
            public void onInfo(LivePusher pusher, int what, int extra) {
                // Info 100 only sets sessionInfoReceived, which startPushStream reads when it
                // picks pushType; all other info goes to LiveRecordManager.
                if(what == 100){
                    sessionInfoReceived = true;
                    return ;
                }
                LiveRecordManager.getInstance().onPlayerInfo(what, extra);
            }

            @Override
            public void onData(LivePusher pusher, int what, int extra, byte[] data) {

            }
        });


        // Forwards app state to the pusher as quality event 10019, with state values of network
        // available 1, network lost 2, background 3, foreground 0, idle 4 and active 5.
        networkListener = new AppStateListener() {

            @Override
            public void onNetworkChanged(NetworkInfo networkInfo) {
                if (pusher != null) {
                    // A null NetworkInfo counts as no network.
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        pusher.onQualityEvent(10019, 1);
                    } else {
                        pusher.onQualityEvent(10019, 2);
                    }
                }
            }

            @Override
            public void onBackground() {
                if (pusher != null) {
                    pusher.onQualityEvent(10019, 3);
                }
            }

            @Override
            public void onForeground() {
                if (pusher != null) {
                    pusher.onQualityEvent(10019, 0);
                }
            }
            @Override
            public void onActivityIdle() {
                if (pusher != null) {
                    pusher.onQualityEvent(10019, 4);
                }
            }

            @Override
            public void onActivityActive() {
                if (pusher != null) {
                    pusher.onQualityEvent(10019, 5);
                }
            }
        };
        // Removed again in onDestroy, which keeps the singleton from holding the service after it
        // is destroyed.
        LifeCycleManager.getInstance().addAppStateListener(networkListener);
    }

    /**
     * On Android O and later a low-importance channel must exist before the notification is
     * posted; on older versions NotificationCompat ignores the channel id. Notification id 1 is
     * reused, so each bind replaces the same notification.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "com.zaltatro.dorvatia.modul.mobilelive.mobilegame.MobileGameService";
            String title = "channel_floating";
            NotificationChannel mChannel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription("none");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
            Notification notification = buildNotification(id);
            startForeground(1, notification);
        } else {
            Notification notification = buildNotification("com.zaltatro.dorvatia.modul.mobilelive.mobilegame.MobileGameService");
            startForeground(1, notification);
        }
    }

    /**
     * Tapping the notification opens MobileLiveStudioActivity. The category is set only when
     * Build.MANUFACTURER matches one particular device maker.
     */
    private Notification buildNotification(String channelId) {
        Intent intent = new Intent(this, MobileLiveStudioActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.fx_icon_app_logo)
                .setContentTitle("星河手游直播")
                .setContentText("正在直播中...")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi);
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            builder.setCategory("progress");
        }
        return builder.build();
    }

    /**
     * Every bind makes sure the overlay exists and puts the service in the foreground.
     */
    @Override
    public IBinder onBind(Intent intent) {
        ensureChatView();
        startForegroundNotification();
        return binder;
    }

    /**
     * A started, unbound service gets the overlay but does not enter the foreground.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureChatView();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the overlay only once. Its pause button posts MobileGamePlaceholder, the mic toggle
     * is passed to setAudioMuted, and the hero button hides the overlay while the hero list is
     * shown.
     */
    private void ensureChatView() {
        if (chatView == null) {
            chatView = new MobileGameSimpleChatView(this);
            chatView.setListener(new MobileGameSimpleChatView.FloatingActionListener() {
                @Override
                public void onPause() {
                    EventBus2.getInstance().post(new MobileGamePlaceholder());
                }

                @Override
                public void onMicChanged(boolean isMicOn) {
                    setAudioMuted(isMicOn);
                }

                @Override
                public void onMainPageClick() {
                    // 仅在竖屏时处理
                    if (floatingWindow != null && ScreenUtils.getScreenHeight(MobileGameService.this) > ScreenUtils.getScreenWidth(MobileGameService.this)) {
                        floatingWindow.flushPendingOffset();
                    }
                }

                @Override
                public void onHerosClick() {
                    // Created once and reused; its dismiss listener makes the overlay visible
                    // again.
                    if (gameHelper == null) {
                        gameHelper = new FloatingHeroListWindow(MobileGameService.this);
                        gameHelper.setDismissListener(new FloatingHeroListWindow.DismissListener() {
                            @Override
                            public void onDismiss() {
                                if (chatView != null) {
                                    chatView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    chatView.setVisibility(View.INVISIBLE);
                    gameHelper.show();
                    StatisticsEvents.onEvent(MobileGameService.this, "fx_game_4968_hero_exposure");
                }
            });

            // Without a floating window the chat view is kept but never shown, and no room id or
            // exposure event is sent.
            if (floatingWindow != null) {
                floatingWindow.showView(chatView);
                chatView.updateRoomId(MobileLiveStaticCache.getRoomId5());
                StatisticsEvents.onEvent(this, "fx_game_4968_android_exposure");
            }
        }
    }

    /**
     * Returns early without an entity or audio permission. Each size falls back to the encode
     * preset when the entity gives a value of 0 or less, and isHenJiaoBing makes the width twice
     * the height: a height of 720 gives a 1440x720 capture.
     */
    public void startScreenRecord(boolean isHenJiaoBing, MediaProjection project, BeginLiveEntity beginLiveEntity) {
        if(beginLiveEntity == null) {
            AppLog.debug("gamelive", "MobileGameService: startScreenRecord: return");
            return;
        }
        if(!OverlayPermissions.hasRecordAudioPermission(this.getApplicationContext())) {
            return;
        }
        EncodeConfig.EncodeParams params = EncodeConfig.buildParamsForMode(beginLiveEntity.mLegibility, PlayerConfigManager.getGameResolutionConfig());

        int width = beginLiveEntity.width <= 0 ? params.width : beginLiveEntity.width;
        int height = beginLiveEntity.height <= 0 ? params.height : beginLiveEntity.height;
        int fps = beginLiveEntity.fps <= 0 ? params.frameRate : beginLiveEntity.fps;
        int pushWidth = isHenJiaoBing ? height * 2 : width;
        // The callback is built once, on API 21 and later only; it tells the listener when capture
        // stops. On older versions null is passed to the pusher.
        if(virtualDisplayCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            virtualDisplayCallback = new VirtualDisplay.Callback() {
                @Override
                public void onPaused() {
                    super.onPaused();
                }

                @Override
                public void onResumed() {
                    super.onResumed();
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                    if(qualityListener != null) {
                        qualityListener.onScreenRecordStopped();
                    }
                }
            };

        }
        LiveRecordManager.getInstance().setScreenRecordParams(pushWidth, height, fps);
        pusher.startScreenRecord(project, pushWidth, height, fps, virtualDisplayCallback);
    }

    /**
     * Set by pusher info 100 and cleared when startPushStream uses it to change pushType from 2 to
     * 1.
     */
    private boolean sessionInfoReceived = false;
    //录屏停止时通过onStopped通知外部
    VirtualDisplay.Callback virtualDisplayCallback = null;

    /**
     *
     * @param isHenJiaoBing 是否全面屏流
     * @param beginLiveEntity 直播参数 清晰度等
     */
    public void startPushStream(boolean isHenJiaoBing, BeginLiveEntity beginLiveEntity){
        // Needs a non-null entity and audio permission; otherwise nothing changes and streaming
        // stays as it was.
        if(beginLiveEntity == null) {
            AppLog.debug("gamelive", "MobileGameService: startPushStream: return");
            return;
        }

        if(!OverlayPermissions.hasRecordAudioPermission(this.getApplicationContext())) {
            return;
        }
        streaming = true;

        String origRtmpPath;
        // The first entry of the rtmp list wins; with no list the URL becomes liveServer + "/" +
        // streamName.
        if (beginLiveEntity.rtmp != null && !beginLiveEntity.rtmp.isEmpty()) {
            origRtmpPath = beginLiveEntity.rtmp.get(0);
        } else {
            // 没有rtmp地址，则用上行服务器和流名拼接
            origRtmpPath = beginLiveEntity.liveServer + "/" + beginLiveEntity.streamName;
        }
        String.valueOf(SessionState.getLoginTime());
        String rtmpPath = origRtmpPath;
        EncodeConfig.EncodeParams params = EncodeConfig.buildParamsForMode(beginLiveEntity.mLegibility,
                PlayerConfigManager.getGameResolutionConfig());
        int w = 0, h = 0, f = 0, b = 0, codec = 0;
        // A codec of 0 or less takes the whole preset and codec 1; otherwise the entity's codec is
        // used, and each of width, height, fps and bitrate falls back to the preset only where the
        // entity's value is 0 or less.
        if(beginLiveEntity.codec <= 0) {
            width = params.width;
            height = params.height;
            videoCodec = 1;
            fps = params.frameRate;
            bitrate = params.bitRate;
        } else {
            codec = beginLiveEntity.codec;
            w = beginLiveEntity.width;
            h = beginLiveEntity.height;
            f = beginLiveEntity.fps;
            b = beginLiveEntity.bitrate;
            videoCodec = codec;
            fps = f <= 0 ? params.frameRate : f;
            bitrate = b <= 0 ? params.bitRate : b;
            width = w <= 0 ? params.width : w;
            height = h <= 0 ? params.height : h;
        }

        // Overrides the width chosen above: a height of 720 becomes a 1440-wide stream, the same
        // rule startScreenRecord applies.
        if(isHenJiaoBing) {
            AppLog.debug("gamelive","PusherUtil: getPusherParamByLegibility: 全面屏流");
            width = height * 2;
        }
        // Keyframes come every three seconds of video, so 30 fps gives a GOP of 90 frames; the
        // metadata bitrate is divided by 1000, so 2000000 is written as "2000".
        RecordParamer paramer = new RecordParamer(width, height, "flv");
        paramer.path = rtmpPath;
        paramer.useHardwareEncoder = true;
        paramer.r_record_audio = true;
        paramer.r_receive_audio = false;
        paramer.v_bit_rate = bitrate;
        paramer.v_fps = fps;
        paramer.gopSize = fps * 3;
        paramer.isH265 = videoCodec == 2;
        paramer.cdnType = beginLiveEntity.sid;
        paramer.sessionId = String.valueOf(MobileLiveStaticCache.getSessionId());
        paramer.metaDataKey = new String[3];
        paramer.metaDataValue = new String[3];
        paramer.metaDataKey[0] = "pushStreamId";
        paramer.metaDataValue[0] = String.valueOf(beginLiveEntity.sid);
        paramer.metaDataKey[1] = "plat";
        paramer.metaDataValue[1] = String.valueOf(1);
        paramer.metaDataKey[2] = "video_bitrate";
        paramer.metaDataValue[2] = String.valueOf(bitrate /1000); //kbps
        paramer.audioSendStallThreshold = LiveRecordManager.getInstance().getAudioStallThreshold();
        paramer.videoSendStallThreshold = LiveRecordManager.getInstance().getVideoStallThreshold();
        paramer.pushType = FAConstant.getMobileLivePushType();
        paramer.algorithmMode = FAConstant.getMobileLivePushAlgorithmMode();
        paramer.useSEI = FAConstant.isMobileLiveUseSei();
        paramer.system_effect_enable = FAConstant.getMobileLiveDenoiserSwitch() == 1;
        // A pushType of 2 survives only for sid 5 when no session info has arrived yet; sid 5 with
        // pending info, or any other sid, is sent as 1, and the flag is used up.
        if(paramer.pushType == 2){
            if(beginLiveEntity.sid==5){
                if(sessionInfoReceived){
                    paramer.pushType = 1;
                    sessionInfoReceived = false;
                }
            }else{
                paramer.pushType = 1;
            }
        }
        // The record manager gets the same parameters before the pusher does, so both describe the
        // same stream.
        LiveRecordManager.getInstance().attachRecordParams(rtmpPath, paramer, String.valueOf(beginLiveEntity.sid));
        pusher.setRecordSource(paramer);

        MicReportManager.getInstance().setStreamInfo(beginLiveEntity.streamName, beginLiveEntity.sid, paramer.width, paramer.height, beginLiveEntity.codec);

        // The expected rate is fixed when the stats are first built (12 for 15 fps or less,
        // otherwise the remote value); later pushes only reset the instance and do not rebuild it
        // with the new fps.
        if(qualityStats == null) {
            int fCount = fps <= 15 ? 12 : RemoteConfig.getExpectedFrameRate();
            qualityStats = new RecordVideoDelegate.FrameRateStats(fCount, RemoteConfig.getStarLiveNetworkRedLevel());
        } else {
            qualityStats.reset();
        }

        // The previous monitor is cancelled first, so restarting a push never runs two samplers.
        // The Rx path ticks every second, runs one query at a time and delivers results on the
        // main thread; the Handler path takes its first sample after one second.
        if (useRxMonitor) {
            unsubscribeQualityDetect();
            frameSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS).concatMap(new Func1<Long, Observable<int[]>>() {
                @Override
                public Observable<int[]> call(Long integer) {
                    return createFrameCountObservable();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(qualityDetectAction, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
        } else {
            handler.removeCallbacks(qualityDetectRunnable);
            handler.postDelayed(qualityDetectRunnable, 1000);
        }

    }

    /**
     * Posts GameStateEvent(false), which onEventMainThread turns into the overlay's play state.
     */
    public void resumeRecording() {
        if (pusher != null) {
            pusher.resumeScreenRecord();
            EventBus2.getInstance().post(new GameStateEvent(false));
        }
    }

    /**
     * The pusher is given a placeholder frame to send while paused; the bitmap is drawn once and
     * cached for later pauses, and GameStateEvent(true) switches the overlay to its pause state.
     */
    public void pauseRecording() {
        if (pusher != null) {
            if (pauseBitmapCreator == null) {
                pauseBitmapCreator = new BitmapCreator();
            }
            pusher.pauseScreenRecord(pauseBitmapCreator.getBitmap());
            EventBus2.getInstance().post(new GameStateEvent(true));
        }
    }

    public void setAudioMuted(boolean isMuted) {
        if (pusher != null) {
            pusher.muteAudioData(isMuted);
        }
    }

    /**
     * Draws a 640x360 RGB_565 pause frame once and caches it; the text size is 360 / 14.5, about
     * 24.8 px.
     */
    public class BitmapCreator {
        private int bitmapWidth = 640;
        private int bitmapHeight = 360;
        private Bitmap bitmap;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public BitmapCreator() {
            float textSize = bitmapHeight / 14.5f;
            AppLog.debug("gamelive", "BitmapCreator: BitmapCreator: textSize=" + textSize);
            paint.setTextSize(textSize);
            paint.setColor(0xFFAAAAAA);
        }

        public Bitmap getBitmap() {
            if (bitmap == null) {
                drawPauseBitmap();
            }
            return bitmap;
        }

        private Bitmap drawPauseBitmap() {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#302E46"));

            // The icon is a square whose side is 31% of the width: 198 px, placed at left 217 and
            // top 64, so its bounds are 217,64 to 415,262.
            int bannerWidth = bitmapWidth * 31 / 100;
            Drawable drawable = null;
            // Uses the outer service's resources.
            if (getResources() != null) {
                drawable = getResources().getDrawable(R.drawable.fx_game_emtpy_img_stop);
            }
            if (drawable != null) {
                int left =  bitmapWidth * 34 / 100;
                int top = bitmapHeight * 18 / 100;
                Rect rect = new Rect(left, top, left + bannerWidth, top + bannerWidth);
                drawable.setBounds(rect);
                drawable.draw(canvas);
            }

            String showContent = "主播已暂停画面";
            // Integer division gives (360 + 198) / 2 + 5 = 284. x centres the text horizontally,
            // and y turns that centre line into a baseline by taking off half the font height and
            // adding back the negative top offset.
            float centerY = (bitmapHeight + bannerWidth) / 2 + 5;
            float x = (bitmapWidth - paint.measureText(showContent)) / 2;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float y = centerY - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(showContent, x, y, paint);

            return bitmap;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Order of teardown: stop app-state callbacks, remove the windows, stop and release the
     * pusher, report state 0, cancel the hide task and the active monitor, then drop the listener
     * so later callbacks reach no UI.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycleManager.getInstance().removeAppStateListener(networkListener);
        if (floatingWindow != null) {
            floatingWindow.destroy();
        }

        if(chatView != null) {
            chatView.release();
        }
        if(gameHelper != null) {
            gameHelper.destroy();
        }
        if(pusher != null) {
            pusher.stopRecord();
            pusher.stopScreenRecord();
            pusher.release();
            pusher = null;
        }
        MicReportManager.getInstance().reportPushState(0);
        removeHideBadDialogTask();

        if(useRxMonitor){
            unsubscribeQualityDetect();
        }else{
            handler.removeCallbacks(qualityDetectRunnable);
        }
        streaming = false;

        qualityListener = null;
    }

    public void removeHideBadDialogTask(){
        if(hideBadDialogTask!=null){
            handler.removeCallbacks(hideBadDialogTask);
        }
    }

    public void clearChatView(){
        if(chatView!=null){
            chatView.showErrorView();
        }
    }

    @Override
    public void onMove(int dx, int dy) {

    }

    @Override
    public void onDragEnd(int l, int t) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(floatingWindow != null) {
            floatingWindow.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onEdgeChanged(int orientation, int w, int h) {

    }

    /**
     * The overlay snaps to an edge only while its list status is 0.
     */
    @Override
    public boolean isSnapEnabled() {
        return chatView != null && chatView.getListStatus() == 0;
    }

    /**
     * These getters return what the last startPushStream chose, including the isHenJiaoBing width,
     * or the field defaults before any push.
     */
    public int getVideoCodec() {
        return videoCodec;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * enabled true means paused, as posted by pauseRecording; events that come before the overlay
     * exists are ignored.
     */
    public void onEventMainThread(GameStateEvent event) {
        if (event == null || chatView == null) {
            return;
        }

        if (event.enabled) {
            chatView.setPauseState();
        } else {
            chatView.setPlayState();
        }
    }

    /**
     * The single receiver of monitor, push and capture events; setQualityListener replaces it and
     * onDestroy clears it.
     */
    public interface QualityCallback {
        void onFrameRateUpdate(int quality, int frameRate);
        void onPushSuccess();
        void onPushError(int code, int errorInfo);
        void hideNetworkBadDialog();
        void onScreenRecordStopped();
    }

    private QualityCallback qualityListener;
    public void setQualityListener(QualityCallback listener) {
        this.qualityListener = listener;
    }
}
