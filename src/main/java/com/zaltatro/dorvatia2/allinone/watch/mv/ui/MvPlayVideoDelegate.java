/*
 * Plays MV videos in a bound MvPlayerView. setPlayList stores a primary and a backup URL list
 * together with statistics context, then starts playback. The player callbacks post their work to
 * the UI thread, where they move the view, the MvPlayListener, the APM reporter and the play
 * reporter through prepare, first frame, buffering, completion and error. Errors and network
 * recovery go through scheduleRetry, which replays the current list at most five times until a
 * first frame resets the count, and backupTried switches the current list to the backup. bindView
 * must run first because it creates the player that every other method checks for null, and
 * onDestroy tears that player down.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia.allinone.watch.mv.widget.MvPlayerView;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia2.allinone.watch.mv.apm.MvApmReporter;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvPlayReportProtocol;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MvPlayVideoDelegate extends MvBaseDelegate implements PlayerEvents.OnVideoSizeListener,
                PlayerEvents.OnBufferListener,
                PlayerEvents.OnProgressListener,
                PlayerEvents.OnInfoListener,
                PlayerEvents.OnSeekListener,
                PlayerEvents.OnStopListener,
                MvPlayListener.GiftListener {

    private String logTag = "MvPlayVideoDelegate";
    private final boolean silentFlag = false;
    private Activity activity;
    private MvPlayManager player;
    private MvPlayerView playerView;
    private MvPlayListener listener;
    private List<String> playList;
    private List<String> backupPlayList;
    /**
     * Retries posted since the last first frame; scheduleRetry stops retrying once this reaches 5.
     */
    private int retryCount;
    /**
     * Duration cached when playback is prepared or the next video starts; 0 means not yet known,
     * so callers fall back to asking the player.
     */
    private long durationMs;
    private int lastSeekPosition;
    private int sourceType;
    private int subscribeType;
    private String source;
    private String reviewId;
    /**
     * True once an error has switched playback to backupPlayList; only setPlayList resets it, so
     * later retries keep using the backup.
     */
    private boolean backupTried;
    /**
     * Set while a seek is in flight, so buffer-end reports can tell seek buffering apart from
     * stalls.
     */
    private boolean seeking;
    /**
     * Buffer starts counted since the last prepare, completion, error or exit; it is handed to
     * MvApmReporter and then reset.
     */
    private int bufferCount;
    // 重新播放当前列表
    private Runnable retryRunnable;

    public MvPlayVideoDelegate(Activity activity, MvCallback iCallback) {
        super(activity, iCallback);
        this.activity = activity;
        this.sourceType = 0;
        this.subscribeType = 0;
        this.source = "";
        this.reviewId = "";
        this.backupTried = false;
        this.seeking = false;
        this.bufferCount = 0;
        // A single Runnable instance lets scheduleRetry cancel a pending retry before it posts a
        // new one, so no more than one retry is ever queued.
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                playCurrentList();
            }
        };
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Only an MvPlayerView creates a player; initPlayer must run before setPlayer so the view
        // receives a non-null player.
        if (view instanceof MvPlayerView) {
            this.playerView = (MvPlayerView) view;
            initPlayer();
            this.playerView.setPlayer(this.player);
            this.playerView.init();
        }
    }

    private void initPlayer() {
        player = new MvPlayManager(getContext());
        // This delegate is registered for every player callback, and the player is added to
        // ProgramPlayHelper; onDestroy undoes both.
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnFirstFrameRenderListener(this);
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompletionListener(this);
        ProgramPlayHelper.getInstance()
                        .addPlayer(player);
    }

    public void setPlayList(List<String> list,
                            List<String> backupList,
                            int sourceType,
                            int subscribeType,
                            String source,
                            String reviewId) {
        this.sourceType = sourceType;
        this.subscribeType = subscribeType;
        this.source = source;
        this.reviewId = reviewId;
        playList = list;
        backupPlayList = backupList;
        // A new list always starts from the primary URLs, even if the previous list had fallen
        // back to its backup.
        backupTried = false;
        playCurrentList();
    }

    private void playCurrentList() {
        List<String> target = backupTried ? backupPlayList : playList;
        playSources(target);
    }

    private void playSources(List<String> list) {
        // With no bound player, or a null or empty list, nothing is played and no error is raised.
        if (player == null || list == null || list.isEmpty()) {
            return;
        }
        AppLog.debug("free_flow", "MvPlayVideoDelegate: setPlaySource: size = " + list.size());
        // A single URL is played as a PlayerParam with playType 1; with several URLs, the first
        // starts through playDataSourceTimeMachine and the rest are queued with addPlayback, in
        // list order.
        if (list.size() == 1) {
            PlayerParam param = new PlayerParam();
            param.path = list.get(0);
            param.playType = 1;
            player.playDataSource(param);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    player.playDataSourceTimeMachine(list.get(i));
                } else {
                    player.addPlayback(list.get(i));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before its listeners are cleared and the field is
        // nulled; after this, every player-guarded method does nothing.
        if (player != null) {
            ProgramPlayHelper.getInstance()
                            .removePlayer(player);
            player.stopPlay();
            player.release();
            player.setOnFirstFrameRenderListener(null);
            player.setOnFrameRenderFinishListener(null);
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnSeekCompletionListener(null);
            player = null;
        }
        if (playerView != null) {
            playerView.release();
            playerView.setPlayer(null);
            playerView.setVisibility(View.GONE);
        }
        // The exit report carries the buffer count only while the APM play-fail-rate session is
        // running.
        if (ApmDataEnum.APM_OFFLINE_VIDEO_PLAY_FAIL_RATE.isRunning()) {
            MvApmReporter.setBufferCount(bufferCount);
            MvApmReporter.reportExit();
            bufferCount = 0;
        }
        // The reporter is finished before the watch duration is read from it for the duration
        // report.
        getPlayReporter().finish(true);
        UserInfoStaticsUtil.reportVideoPlayDuration("1", getReportId(), getPlayReporter().getWatchDuration(), "",
                        getCurrentPositionMs());
    }

    @Override
    public void onVideoSize(PlayerCallbacks mediaPlayer) {
        // Runs the completion path: with network, it emits message 1 and replays the current list
        // from its start; without network, it emits message 3 and does not replay.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                log("onCompletion()");
                if (AppFacade.isNetworkAvailable()) {
                    sendMessage(createMessage(1));
                    playCurrentList();
                } else {
                    sendMessage(createMessage(3));
                }
                if (listener != null) {
                    listener.notifyChecked();
                }
                MvApmReporter.setBufferCount(bufferCount);
                MvApmReporter.reportComplete();
                bufferCount = 0;
                getPlayReporter().finish(false);
            }
        });
    }

    @Override
    public void onProgress(int main) {
        // The first-frame work is posted to the UI thread, but the subscribe statistics event
        // below is sent on the calling thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                log("onRendered()");
                reportFirstFrame();
            }
        });
        if (this.sourceType == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("source", source);
                jsonObject.put("review_id", reviewId);
                String str = jsonObject.toString();
                // Every double quote in the JSON is escaped with a backslash, so {"source":"a"} is
                // sent as {\"source\":\"a\"}.
                StatisticsEvents.onEvent(getContext(),
                                "fx_subscribe_rvisit",
                                String.valueOf(this.subscribeType),
                                str.replaceAll("\"", "\\\\\\\""), "5",
                                StatisticsEvents.getCommonParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSeek(PlayerCallbacks mediaPlayer, int index, int progresspre) {
        // Runs the prepared path: a stopped delegate starts in silent mode instead of notifying
        // ProgramPlayHelper, and playback starts in both cases.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                log("onPrepared()");
                if (player != null && playerView != null) {
                    if (stopped) {
                        player.setSilentMode();
                    } else {
                        ProgramPlayHelper.getInstance()
                                        .onPlayStart();
                    }
                    player.startPlay();
                    playerView.setVisibility(View.VISIBLE);
                    int width = player.getVideoWidth();
                    int height = player.getVideoHeight();
                    if (width > 0 && height > 0) {
                        // A portrait video, for example 720 wide by 1280 high, selects screen mode
                        // 2; landscape or square sizes are passed on as the video size, and zero
                        // sizes change neither.
                        if (height > width) {
                            playerView.setScreenMode(2);
                        } else {
                            playerView.setVideoSize(width, height);
                        }
                    }
                    durationMs = player.getPlayDurationMs();
                }
                bufferCount = 0;
                MvApmReporter.reportPrepared();
                sendWatchTime(getCurrentPositionMs());
            }
        });
    }

    @Override
    public void onBuffer(PlayerCallbacks mediaPlayer, int main, int progresspre) {
        // Runs the error path on the UI thread, with the first code as the main error and the
        // second as the spare one.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                log("onError()");
                handleError(main, progresspre);
            }
        });
    }

    private void reportFirstFrame() {
        if (playerView != null && player != null && listener != null) {
            listener.attachPlayer(player);
        }
        // The first frame resets retryCount, so a source that plays again gets a fresh five
        // retries.
        sendMessage(createMessageWithData(2, Boolean.valueOf(true)));
        retryCount = 0;
        getPlayReporter().onFirstFrame();
    }

    @Override
    public void onInfo2(PlayerCallbacks mediaPlayer, int what, int arg1, Object object) {
        // Codes 0 and 2 take the buffering-start branch, 1 and 3 the buffering-end branch, 18
        // refreshes the cached duration for the next queued video, and all other codes are
        // ignored.
        if (what != 0 && what != 2) {
            if (what != 3 && what != 1) {
                if (what == 18) {
                    log("onInfo()->NEXT_VIDEO_STARTPLAY");
                    ThreadUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            if (player != null) {
                                durationMs = player.getPlayDurationMs();
                            }
                            if (listener != null) {
                                listener.onNextVideoStart();
                            }
                        }
                    });
                }
            } else {
                log("onInfo()->BUFFERING_END");
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        sendMessage(createMessage(2));
                        onBufferEnd();
                    }
                });
            }
        } else {
            log("onInfo()->BUFFERING_START");
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    sendMessage(createMessage(1));
                    onBufferStart();
                }
            });
        }
    }

    public void onBufferStart() {
        bufferCount++;
        MvApmReporter.reportBufferStart();
    }

    public void onBufferEnd() {
        MvApmReporter.reportBufferEnd(seeking);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay2();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlay2();
    }

    public void pausePlay2() {
        log("pausePlay()");
        if (player != null && player.isPlaying()) {
            log("pausePlay()->pausePlay");
            player.pausePlay();
            if (this.listener != null) {
                this.listener.onPlayPaused();
            }
            getPlayReporter().onPause();
        }
    }

    private void resumePlay2() {
        log("resumePlay()");
        if (player != null) {
            // ProgramPlayHelper is told that play started whenever a player exists, even if no
            // network check or resume follows.
            log("resumePlay()->getPlayState:" + player.getPlayState());
            ProgramPlayHelper.getInstance()
                            .onPlayStart();
        }
        // Without network, only a toast is shown and a paused player stays paused.
        if (!AppFacade.isNetworkAvailable()) {
            FxToast.show(getActivity(), AppResources.StringIds.NetworkErrorAuditText);
        } else if (player != null && player.isPausing()) {
            log("resumePlay()->startPlay");
            player.startPlay();
            if (listener != null) {
                listener.onPlayResumed();
            }
            getPlayReporter().onResume();
        }
    }

    private void scheduleRetry(long delay) {
        // Example: five consecutive errors with no first frame in between each post a retry, and
        // the sixth emits message 3 instead.
        if (retryCount < 5) {
            ThreadUtils.removeCallbacks(retryRunnable);
            ThreadUtils.postDelayed(retryRunnable, delay);
            retryCount++;
        } else {
            sendMessage(createMessage(3));
        }
    }

    private void handleError(int main, int spare) {
        if (AppFacade.isNetworkAvailable()) {
            sendMessage(createMessage(1));
            // Codes 20 and 21 retry at once, code 3 switches once to a non-empty backup list and
            // retries at once, and any other case waits 3000 ms; every retry counts toward the
            // limit of five.
            if (main == 20
                            || main == 21) {
                scheduleRetry(0);
            } else if (main == 3 && !backupTried && !isBackupEmpty()) {
                backupTried = true;
                scheduleRetry(0);
            } else {
                scheduleRetry(3000);
            }
        } else {
            sendMessage(createMessage(3));
        }

        // The listener, the APM error report and the play reporter are updated on every error,
        // whether or not a retry was scheduled.
        if (listener != null) {
            listener.onPlayError();
        }
        MvApmReporter.setBufferCount(bufferCount);
        MvApmReporter.reportError(main, spare, player != null ? player.getPlayUrlEntity() : null);
        bufferCount = 0;
        getPlayReporter().finish(false);
    }

    private boolean isBackupEmpty() {
        return backupPlayList == null || backupPlayList.isEmpty();
    }

    public void onNetworkChanged(NetworkInfo info) {
        // Reconnecting retries immediately only when a player exists, is not playing and the
        // delegate is not stopped; this retry also counts toward the limit.
        if (NetworkUtils.isConnected(getActivity()) && player != null && !player.isPlaying() && !stopped) {
            scheduleRetry(0);
        }
    }

    public void setListener(MvPlayListener iplayListener) {
        // A null listener is ignored and the previous listener is kept; a new one is given this
        // delegate as its play control.
        if (iplayListener != null) {
            this.listener = iplayListener;
            this.listener.bindPlayControl(this);
        }
    }

    @Override
    public void togglePlayState() {
        if (player != null) {
            // A stopped player replays the current list, which is the backup list if an error has
            // already switched to it.
            if (player.isPlaying()) {
                pausePlay2();
            } else if (player.isPausing()) {
                resumePlay2();
            } else if (player.isStop()) {
                playCurrentList();
            }
        }
    }

    @Override
    public void onSeek(float ratio) {
        // Ratios outside 0 to 1 are ignored; for example, ratio 0.25 on a 200000 ms video seeks to
        // 50000 ms.
        if (player == null || ratio < 0.0F || ratio > 1.0F) {
            return;
        }
        long duration = durationMs > 0 ? durationMs : player.getPlayDurationMs();
        lastSeekPosition = (int) (duration * ratio);
        player.seekTo(lastSeekPosition);
        // While paused, the player reports no progress, so the listener is moved to the seek
        // target directly.
        if (!player.isPlaying() && listener != null) {
            listener.updateProgress(lastSeekPosition, duration);
        }
        seeking = true;
        if (ratio == 0.0f) {
            sendWatchTime(getCurrentPositionMs());
        }
    }

    @Override
    public void onStop() {
        if (listener != null) {
            // Ends the seek started in onSeek(float) and hands the last target to the listener.
            listener.onSeekComplete(lastSeekPosition);
        }
        seeking = false;
    }

    public long getPlayPosition() {
        return player != null ? player.getPlayPositionMs() : 0;
    }

    @Override
    public long getDuration() {
        if (durationMs > 0) {
            return durationMs;
        }
        return player != null ? player.getPlayDurationMs() : 0;
    }

    public void seekTo(long position) {
        // Positions of 0 or less are ignored, so this cannot seek back to the very start.
        if (player != null && position > 0) {
            player.seekTo((int) position);
        }
    }

    private void sendWatchTime(long durationMs) {
        // The argument is a playback position; 0 or a negative value means nothing has been
        // watched, so no report request is sent.
        if (durationMs <= 0) {
            return;
        }
        new MvPlayReportProtocol(getActivity()).requestMvPlayReport(durationMs, null);
    }

    private void log(String message) {
    }
}
