/*
 * Plays a live room's stream in a small rounded window with a loading view, retries playback on
 * errors, and opens the room when tapped. bindView finds the views, builds the player and attaches
 * it to the texture view. After that, start or startWithItem stores the room and report ids, sizes
 * the window, shows loading and calls resume to play. Player callbacks move to the UI thread to
 * toggle loading, show the window and resize it. An error schedules a retry after five seconds;
 * three direct replays are allowed before stream info is fetched again. closedByUser is static and
 * shared by all instances until destroy clears it.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.zaltatro.allinone.watch.dynamic.event.HighlightVideoEvent;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.listener.StreamListener;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * 观看精彩片段视频小窗
 */
public class HighlightVideoDelegate extends Delegate {
    private static final String TAG = HighlightVideoDelegate.class.getSimpleName();
    /**
     * Static, on the main looper and shared by every instance; it runs the finish timer and the
     * first texture refresh.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one tap on the close button keeps showView from showing any instance's window
     * until some instance is destroyed.
     */
    private static boolean closedByUser = false;
    private FAStreamTextureView textureView;
    private FACommonLoadingView loadingView;
    private StreamListener playerListener;
    /**
     * Built by initPlayer during bindView and set to null by destroy, after which playRoom,
     * retryPlay and isPlaying do nothing or report false.
     */
    private LiveStream player;
    private ImageView closeButton;
    private AnimationDrawable loadingAnimation;
    /**
     * A boxed Long, so null means no room has been started; the click handler and resume both
     * check for it.
     */
    private Long roomId;
    /**
     * Counts direct replays since the last onPrepared, which resets it to 0.
     */
    private int retryCount;
    /**
     * Posted through ThreadUtils by scheduleRetryTimeout and removed in destroy.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryPlay();
        }
    };
    /**
     * Finishes the host activity 1,800,000 ms (30 minutes) after a tap that entered a room for an
     * item with a positive gameType; markStarted and destroy cancel it.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the host activity is no longer usable.
            if (isActivityUnavailable()) {
                return;
            }
            if (getHostActivity() != null) {
                AppLog.debug(TAG, "the time > 30 ,finish the activity");
                getHostActivity().finish();
            }
        }
    };
    private RoundRelativeLayout contentLayout;
    /**
     * Optional; every use checks it for null first.
     */
    private PlaybackListener listener;
    /**
     * Sent as the argument of the show and click statistics events.
     */
    private long reportId;
    /**
     * Set only by startWithItem; start leaves any earlier value in place. Its gameType decides
     * whether a tap arms the finish timer.
     */
    private DynamicsDetailEntity.DynamicsItem dynamicsItem;

    public HighlightVideoDelegate(Activity activity) {
        super(activity);
    }

    /**
     * A ViewStub is inflated first and the views are looked up in the inflated layout, so a stub
     * must not be inflated already.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof ViewStub) {
            bindViews(((ViewStub) view).inflate());
        } else {
            bindViews(view);
        }
    }

    /**
     * Order matters: the player must exist before setStream, and the texture refresh is posted so
     * it runs after this binding completes.
     */
    private void bindViews(View view) {
        contentLayout = (RoundRelativeLayout) view.findViewById(AppResources.ResourceIds.IdRes.highlight_video_layout);
        contentLayout.setRadius(DisplayUtils.dip2px(activity, 5));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle limits repeated taps. A null roomId means nothing has been
                // started, so the tap does nothing.
                if (ClickThrottle.tryAcquire() && roomId!=null) {
                    EventBus2.getDefault().post(new HighlightVideoEvent(false));
                    // Used when no PlaybackListener is set; otherwise the listener supplies the
                    // source and refer id.
                    int referId = 2137;
                    Source source = Source.OTHER;
                    if(listener != null) {
                        source = listener.getSource();
                        referId = listener.getReferId();
                    }
                    //进入直播间
                    FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(LiveRoomEntityFactory2.createListEntity(roomId, "", 2, 0, 0, ""))
                            .setRefer(referId)
                            .setFAKeySource(source)
                            .enter(getHostActivity());
                    // Removing first keeps a single pending finish even after repeated taps.
                    if (dynamicsItem != null && dynamicsItem.gameType > 0) {
                        mainHandler.removeCallbacks(finishRunnable);
                        mainHandler.postDelayed(finishRunnable, 1800000);
                    }

                    if(listener != null) {
                        listener.onStop();
                    }

                    // Counted on every tap that passed the guards.
                    StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_highlight_video_zhibo_click", String.valueOf(reportId));
                }
            }
        });
        textureView = (FAStreamTextureView) view.findViewById(AppResources.ResourceIds.IdRes.highlight_video_texture);
        closeButton = (ImageView) view.findViewById(AppResources.ResourceIds.IdRes.highlight_video_close);
        // A close from an earlier instance, or from this one, hides the new window right away.
        if (closedByUser) {
            hideCloseButton();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole content layout, not just the button, and blocks later showView
                // calls across instances.
                closedByUser = true;
                hideCloseButton();
            }
        });
        View loadingView = view.findViewById(AppResources.ResourceIds.IdRes.highlight_video_anim);
        // The anim view's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        this.loadingView = (FACommonLoadingView) view.findViewById(AppResources.ResourceIds.IdRes.highlight_video_loading);
        this.loadingView.startLoading();
        initPlayer();
        textureView.setStream(player);
        // A zero delay still defers the refresh to the next main-loop pass.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                textureView.refresh();
            }
        }, 0L);
        contentLayout.getRoundHelper().setRadius(DisplayUtils.dip2px(getHostContext(), 5));
    }

    /**
     * Sizes the window from any current video size, shows loading, then plays through resume.
     */
    public void start(long roomId, @StreamLayout int streamLayout, long reportId) {
        this.roomId = roomId;
        this.reportId = reportId;
        //根据播放源切换控件大小
        adjustLayoutSize(streamLayout);
        showLoading();
        //先播放
        resume();
    }

    /**
     * Same as start, but also stores the item whose gameType controls the finish timer.
     */
    public void startWithItem(long roomId, @StreamLayout int streamLayout, long reportId, DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        this.dynamicsItem = dynamicsItem;
        this.roomId = roomId;
        this.reportId = reportId;
        //根据播放源切换控件大小
        adjustLayoutSize(streamLayout);
        showLoading();
        //先播放
        resume();
    }

    /**
     * Stops playback if it is running and hides the content layout.
     */
    @Override
    public void markStopped() {
        super.markStopped();
        stopPlayback();
        hideCloseButton();
    }

    /**
     * Cancels a pending finish, then replays the stored room if there is one.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        mainHandler.removeCallbacks(finishRunnable);
        resume();
    }

    /**
     * 调整容器布局大小
     */
    private void adjustLayoutSize(int streamLayout) {
        // Before bindViews there is no layout, so the call does nothing.
        if (contentLayout == null) {
            return;
        }
        int videoWidth = 0;
        int videoHeight = 0;
        if (player != null) {
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
        }
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (streamLayout == 1) {
            params.height = DisplayUtils.dip2px(getHostContext(), 82);
            if (videoWidth > 0 && videoHeight > 0) {
                params.width = (int) (params.height * ((videoWidth * 1f) / videoHeight));
            } else {
                params.width = (int) (params.height * 4f / 3);
            }

        } else {
            params.width = DisplayUtils.dip2px(getHostContext(), 82);
            params.height = (int) (params.width * 16f / 9);
            if (videoWidth > 0 && videoHeight > 0) {
                params.height = (int) (params.width * ((videoHeight * 1f) / videoWidth));
            }

        }
        contentLayout.setLayoutParams(params);
    }

    /**
     * Does nothing until a room id has been stored.
     */
    public void resume() {
        if (roomId != null) {
            playRoom(roomId);
        }
    }

    /**
     * Stops only a player that reports it is playing.
     */
    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stopPlay();
        }
    }

    /**
     * Despite the name, this hides the entire content layout, close button included.
     */
    public void hideCloseButton() {
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the layout; it does not restart playback.
     */
    public void showView() {
        if (closedByUser) {
            return;
        }
        if (contentLayout != null && contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startLoadingAnimation() {
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    private void showLoading() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback that touches views wraps its work in ThreadUtils.runOnUiThread, whatever
     * thread it is called on. The player is built with low latency and software decoding.
     */
    private void initPlayer() {
        playerListener = new StreamListener() {
            @Override
            public void onPlayError(final long streamId, int errorExtra) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A retry is scheduled only while the network is connected; with no
                        // network, onNetworkChanged can start one later. The loading animation
                        // stops in both cases.
                        if (AppFacade.isNetworkConnected()) {
                            showLoading();
                            scheduleRetryTimeout();
                        }
                        stopLoadingAnimation();
                    }
                });
            }

            @Override
            public void onFreeFlowResult(final long streamId, int what, @StreamFreeType final int freeType) {
                // Only freeType 2 shows the toast.
                if (freeType == 2) {
                    FxToast.show(getHostActivity(), "免流失败，耗流播放中");
                }
            }

            @Override
            public void onStreamError(final long streamId, int errorType, int errorCode, int what) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppFacade.isNetworkConnected()) {
                            showLoading();
                            scheduleRetryTimeout();
                        }
                        stopLoadingAnimation();
                    }
                });
            }

            @Override
            public void onRetryEnd(long streamId, int errorType, @RetryEndReason int errorCode, @PlayerError int errorReason, int what) {
            }

            @Override
            public void onRendered(long streamId, int errorType, int errorCode, final int streamLayout) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the window, then sizes it to the rendered video: taller than wide
                        // gives layout 2, otherwise layout 1. For example, 720x1280 gives 2.
                        showView();
                        if (player != null && player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                            //竖向视频
                            adjustLayoutSize(player.getVideoHeight() > player.getVideoWidth() ? 2 : 1);
                        }
                    }
                });

            }

            @Override
            public void onLayoutChanged(long streamId, int eventCode, int status, final int streamLayout) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the player's layout value straight to adjustLayoutSize.
                        if (player != null) {
                            adjustLayoutSize(streamLayout);
                        }
                    }
                });
            }

            @Override
            public void onPrepared(long streamId, int errorExtra, final int status) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The video size is passed to the texture view before the loading view is
                        // hidden and the window shown.
                        if (textureView != null && player != null) {
                            textureView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                        }
                        hideLoading();
                        showView();
                        startLoadingAnimation();
                        // Gives a later failure three fresh direct replays.
                        retryCount = 0;
                    }
                });
            }

            @Override
            public void onInfo(final long streamId, int errorExtra, int mediaInfoType, int mediaInfoValue, Object extra) {
                // Info types 0 and 2 show loading and stop the animation, 3 and 1 do the reverse,
                // and every other type is ignored.
                if (mediaInfoType == 0 || mediaInfoType == 2) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading();
                            stopLoadingAnimation();
                        }
                    });
                } else if (mediaInfoType == 3 || mediaInfoType == 1) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            startLoadingAnimation();
                        }
                    });
                }
            }

            @Override
            public void onStopped(long streamId, int errorExtra) {

            }
        };
        player = AppLifeCycleAgent.getInstance().newStreamBuilder().setListener(playerListener)
                .setLowLatency(true)
                .setHardwareDecode(false)
                .build();
    }

    /**
     * Removing first collapses several errors within five seconds into one retry, five seconds
     * after the last error.
     */
    private void scheduleRetryTimeout() {
        ThreadUtils.removeCallbacks(retryRunnable);
        ThreadUtils.postDelayed(retryRunnable, 5 * 1000);
    }

    /**
     * With retryCount at 0, 1 or 2, the room is replayed and the count goes up to 3. From then on,
     * every retry fetches stream info instead, until onPrepared resets the count. The loading view
     * is hidden at the end in every case, even when nothing was done.
     */
    private void retryPlay() {
        if (roomId != null && player != null) {
            if (retryCount < 3) {
                retryCount++;
                playRoom(roomId);
            } else {
                fetchRoomAndPlay(roomId);
            }
        }
        hideLoading();
    }

    /**
     * Needs a positive room id and a live player. Each play, retries included, sets sound mode 2,
     * notifies the listener and logs a show event.
     */
    private void playRoom(long roomId) {
        if (roomId > 0 && player != null) {
            player.startPlay(roomId, 2);
            player.setSoundMode(2);
            if(listener != null) {
                listener.onPlay();
            }
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_highlight_video_zhibo_show", String.valueOf(reportId));
        }
    }

    /**
     * Releases the player and sets it to null, detaches the texture view, cancels both timers,
     * hides the window and clears the static close flag so the next instance can show.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (player != null) {
            player.stopPlay();
            player.release();
            player = null;
        }
        if (textureView != null) {
            textureView.detach();
            textureView.setStream(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(finishRunnable);
        }
        ThreadUtils.removeCallbacks(retryRunnable);
        stopLoadingAnimation();
        hideCloseButton();
        closedByUser = false;
    }

    /**
     * Does nothing when the network is unavailable, when playback is running or when the inherited
     * stopped flag is set. Otherwise it calls retryPlay, which counts against retryCount.
     */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            return;
        }
        if (isPlaying() || stopped) {
            return;
        }
        retryPlay();
    }

    /**
     * Only onStreamChanged acts: with a layout other than -1 and a positive stream id, it calls
     * start again with the current reportId. onEnter and onFailed do nothing.
     */
    private void fetchRoomAndPlay(long roomId) {
        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, 2,
                new StreamRoomService.RoomEventAdapter() {
                    @Override
                    public void onEnter(long roomId) {
                    }

                    @Override
                    public void onFailed(long roomId, Integer errorCode, String errorMessage) {

                    }

                    @Override
                    public void onStreamChanged(long roomId, int streamId, @StreamLayout int streamLayout, boolean streamChanged) {
                        // Drops the result once the host activity is no longer usable.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (streamLayout != -1 && streamId > 0) {
                            start(roomId, streamLayout,reportId);
                        }
                    }
                });
    }

    /**
     * False after destroy, because the player is null.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Lets the owner supply the source and refer id used to enter a room. onPlay is called on each
     * play and onStop on each tap that enters the room.
     */
    public interface PlaybackListener {
        void onPlay();

        void onStop();

        Source getSource();

        int getReferId();
    }

}
