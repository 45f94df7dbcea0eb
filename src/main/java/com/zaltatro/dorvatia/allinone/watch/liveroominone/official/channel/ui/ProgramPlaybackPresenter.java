/*
 * Plays back a recorded channel program in an MvPlayerView and reports its state to the channel UI
 * and to a PlaybackListener. bindView creates the MvPlayManager and registers this presenter on
 * it. playPlaylist starts a single URL directly or chains several, and player callbacks are
 * re-posted through ThreadUtils before they send message codes, retry or update the listener.
 * Failures retry through one shared Runnable up to five times, and the count resets once playback
 * starts. Play time is summed in playedMs across pauses and sent as a statistics event in
 * onRelease, which also tears down the player and the view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.ui;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.core.ChannelContext;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcPlaybackProgramInfoBean;
import com.zaltatro.dorvatia.allinone.watch.mv.widget.MvPlayerView;

import java.util.List;

/**
 * Through PlaybackCallback, the listener passed to setListener calls back into togglePlayback and
 * seekToFraction.
 */
public class ProgramPlaybackPresenter extends ChannelPresenterBase implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnInfoListener, PlayerEvents.OnSeekListener, PlayerEvents.OnStopListener, PlaybackListener.PlaybackCallback {
    private MvPlayManager player;
    private MvPlayerView playerView;

    private OcPlaybackProgramInfoBean programInfo;
    /**
     * Target position in ms from the latest seekToFraction; onStop reports it to the listener.
     */
    private int seekProgress;
    /**
     * Retries scheduled since playback last started; scheduleRetry caps it at 5.
     */
    private int retryCount;
    /**
     * Replays the last playlist. A single instance lets scheduleRetry cancel a pending run before
     * posting again.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            ProgramPlaybackPresenter programPlaybackPresenter = ProgramPlaybackPresenter.this;
            programPlaybackPresenter.playPlaylist(programPlaybackPresenter.playlist);
        }
    };
    private List<String> playlist;
    private PlaybackListener listener;
    /**
     * Milliseconds of play closed by pausePlayback; sent with the leave event in onRelease.
     */
    private long playedMs;
    /**
     * Duration cached from the player after seek and duration-info events; seekToFraction asks the
     * player instead when this is 0 or less.
     */
    private long playDurationMs;
    /**
     * elapsedRealtime at the first start or the latest resume. 0 means playback has not started
     * yet or is paused.
     */
    private long playStartTime;
    /**
     * Set by pausePlayback(true) so the next onResume does not restart playback; cleared when
     * playPlaylist starts a list.
     */
    private boolean resumeOnAttach;

    public ProgramPlaybackPresenter(Activity activity, ChannelContext channelContext) {
        super(activity, channelContext);
        this.activity = activity;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Only an MvPlayerView gets a player. For other views player stays null and the
        // player-dependent methods return early.
        if (view instanceof MvPlayerView) {
            this.playerView = (MvPlayerView) view;
            initPlayer();
            // The player must exist before the view receives it, hence initPlayer first.
            this.playerView.setPlayer(this.player);
            this.playerView.init();
        }
    }

    private void initPlayer() {
        this.player = new MvPlayManager(getContext());
        this.player.setOnErrorListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnFirstFrameRenderListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnInfoListener(this);
        this.player.setOnSeekCompletionListener(this);
    }

    public void playPlaylist(List<String> urls) {
        // A null or empty list, or a missing player, is ignored, and the previous playlist is kept
        // for retries.
        if (this.player != null && urls != null && !urls.isEmpty()) {
            this.playlist = urls;
            if (urls.size() == 1) {
                PlayerParam param = new PlayerParam();
                param.path = urls.get(0);
                param.playType = 1;
                this.player.playDataSource(param);
            } else {
                // the first url starts playback, the rest are queued behind it
                for (int i = 0; i < urls.size(); i++) {
                    if (i == 0) {
                        this.player.playDataSourceTimeMachine(urls.get(i));
                    } else {
                        this.player.addPlayback(urls.get(i));
                    }
                }
            }
            // The helper is notified and the resume flag cleared only when a list actually starts.
            ProgramPlayHelper.getInstance().onPlayStart();
            this.resumeOnAttach = false;
        }
    }

    public void setProgramInfo(OcPlaybackProgramInfoBean ocPlaybackProgramInfoBean) {
        this.programInfo = ocPlaybackProgramInfoBean;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        MvPlayManager mvPlayManager = this.player;
        if (mvPlayManager != null) {
            mvPlayManager.stopPlay();
            this.player.release();
            // Listeners are detached and the field is nulled, so posted handlers that check player
            // return early after release.
            this.player.setOnFirstFrameRenderListener(null);
            this.player.setOnFrameRenderFinishListener(null);
            this.player.setOnPreparedListener(null);
            this.player.setOnCompletionListener(null);
            this.player.setOnErrorListener(null);
            this.player.setOnInfoListener(null);
            this.player.setOnSeekCompletionListener(null);
            this.player = null;
        }
        MvPlayerView mvPlayerView = this.playerView;
        if (mvPlayerView != null) {
            mvPlayerView.release();
            this.playerView.setPlayer(null);
            this.playerView.setVisibility(View.GONE);
        }
        if (this.programInfo != null) {
            // Sends the accumulated played ms with the star and plan ids, only if setProgramInfo
            // was called.
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_channelroom_program_playback_leave_show.getKey(), String.valueOf(this.playedMs), String.valueOf(this.programInfo.getStarId()), String.valueOf(this.programInfo.getPlanId()));
        }
    }

    @Override
    public void onBuffer(PlayerCallbacks playerCallbacks, final int what, final int extra) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Hands both codes to onPlaybackError, which retries or reports the lack of a
                // network.
                ProgramPlaybackPresenter.this.onPlaybackError(what, extra);
            }
        });
    }

    @Override
    public void onVideoSize(PlayerCallbacks playerCallbacks) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Restarts the whole playlist when connected, otherwise sends code 3; the listener
                // is told playback completed in both cases.
                if (AppFacade.isNetworkConnected()) {
                    ProgramPlaybackPresenter.this.sendMessage(Delegate.createMessage(1));
                    ProgramPlaybackPresenter programPlaybackPresenter = ProgramPlaybackPresenter.this;
                    programPlaybackPresenter.playPlaylist(programPlaybackPresenter.playlist);
                } else {
                    ProgramPlaybackPresenter.this.sendMessage(Delegate.createMessage(3));
                }
                if (ProgramPlaybackPresenter.this.listener != null) {
                    ProgramPlaybackPresenter.this.listener.onPlayCompleted();
                }
            }
        });
    }

    @Override
    public void onProgress(int i) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Each progress tick goes through onPlaybackStarted. Its clock starts only when
                // unset, so repeated ticks just reset retryCount and resend message 2.
                ProgramPlaybackPresenter.this.onPlaybackStarted();
            }
        });
    }

    @Override
    public void onSeek(PlayerCallbacks playerCallbacks, final int i, final int i2) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (ProgramPlaybackPresenter.this.player == null || ProgramPlaybackPresenter.this.playerView == null) {
                    return;
                }
                ProgramPlaybackPresenter.this.player.startPlay();
                ProgramPlaybackPresenter.this.playerView.setVisibility(View.VISIBLE);
                int videoWidth = ProgramPlaybackPresenter.this.player.getVideoWidth();
                int videoHeight = ProgramPlaybackPresenter.this.player.getVideoHeight();
                // Example: 720x1280 has height over width and gets display mode 2; 1280x720 passes
                // its size to the view. A zero size leaves the view unchanged.
                if (videoWidth > 0 && videoHeight > 0) {
                    if (videoHeight > videoWidth) {
                        ProgramPlaybackPresenter.this.playerView.setDisplayMode(2);
                    } else {
                        ProgramPlaybackPresenter.this.playerView.setVideoSize(videoWidth, videoHeight);
                    }
                }
                ProgramPlaybackPresenter programPlaybackPresenter = ProgramPlaybackPresenter.this;
                // Cached so seekToFraction has a duration without asking the player.
                programPlaybackPresenter.playDurationMs = programPlaybackPresenter.player.getPlayDurationMs();
            }
        });
    }

    private void onPlaybackStarted() {
        PlaybackListener playbackListener;
        if (this.playerView != null && this.player != null && (playbackListener = this.listener) != null) {
            playbackListener.onPlayStarted(this.player);
        }
        sendMessage(createMessageWithObject(2, true));
        // A successful start restores the full budget of five retries.
        this.retryCount = 0;
        // Set here only while unset, at the first start or a start after a pause. Later starts do
        // not move the clock; resumePlayback resets it after each pause.
        if (this.playStartTime == 0) {
            this.playStartTime = SystemClock.elapsedRealtime();
        }
    }

    private void onPlaybackError(int i, int i2) {
        if (AppFacade.isNetworkConnected()) {
            sendMessage(createMessage(1));
            // Codes 20 and 21 retry at once, others after 3000 ms. With no network nothing is
            // scheduled and code 3 is sent.
            if (i == 20 || i == 21) {
                scheduleRetry(0L);
            } else {
                scheduleRetry(3000L);
            }
        } else {
            sendMessage(createMessage(3));
        }
        // The listener hears of the error whether or not a retry was scheduled.
        PlaybackListener playbackListener = this.listener;
        if (playbackListener != null) {
            playbackListener.onPlayError();
        }
    }

    @Override
    public void onInfo2(PlayerCallbacks playerCallbacks, int i, int i2, Object obj) {
        // Info codes 0 and 2 send message 1, codes 1 and 3 send message 2, and code 18 refreshes
        // the cached duration; all other codes are ignored.
        if (i != 0 && i != 2) {
            if (i == 3 || i == 1) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgramPlaybackPresenter.this.sendMessage(Delegate.createMessage(2));
                    }
                });
                return;
            } else {
                if (i != 18) {
                    return;
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ProgramPlaybackPresenter.this.player != null) {
                            ProgramPlaybackPresenter programPlaybackPresenter = ProgramPlaybackPresenter.this;
                            programPlaybackPresenter.playDurationMs = programPlaybackPresenter.player.getPlayDurationMs();
                        }
                        if (ProgramPlaybackPresenter.this.listener != null) {
                            ProgramPlaybackPresenter.this.listener.onDurationUpdated();
                        }
                    }
                });
                return;
            }
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ProgramPlaybackPresenter.this.sendMessage(Delegate.createMessage(1));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause made with resumeOnAttach true is not undone here.
        if (this.resumeOnAttach) {
            return;
        }
        resumePlayback();
    }

    public void pausePlayback(boolean resumeOnAttach) {
        MvPlayManager mvPlayManager = this.player;
        // Acts only while playing, so a repeated pause neither counts time twice nor changes
        // resumeOnAttach.
        if (mvPlayManager != null && mvPlayManager.isPlaying()) {
            this.player.pausePlay();
            PlaybackListener playbackListener = this.listener;
            if (playbackListener != null) {
                playbackListener.onPlayPaused();
            }
            long j = this.playStartTime;
            if (j > 0) {
                // Example: started at 10000 ms elapsed and paused at 25000 ms, playedMs grows by
                // 15000 and the clock is cleared until the next resume.
                this.playedMs += SystemClock.elapsedRealtime() - j;
                this.playStartTime = 0;
            }
            this.resumeOnAttach = resumeOnAttach;
        }
    }

    private void resumePlayback() {
        // With no network a toast is shown and the player stays paused. With a network, nothing
        // happens unless the player is paused.
        if (AppFacade.isNetworkConnected()) {
            MvPlayManager mvPlayManager = this.player;
            if (mvPlayManager != null && mvPlayManager.isPausing()) {
                this.player.startPlay();
                PlaybackListener playbackListener = this.listener;
                if (playbackListener != null) {
                    playbackListener.onPlayResumed();
                }
                this.playStartTime = SystemClock.elapsedRealtime();
                return;
            }
            return;
        }
        FxToast.show(getActivity(), AppResources.StringIds.NetworkErrorAuditText);
    }

    private void scheduleRetry(long j) {
        // Removing the pending task first keeps at most one retry queued. After five scheduled
        // retries the sixth call sends code 3 instead.
        if (this.retryCount < 5) {
            ThreadUtils.removeCallbacks(this.retryTask);
            ThreadUtils.postDelayed(this.retryTask, j);
            this.retryCount++;
        } else {
            sendMessage(createMessage(3));
        }
    }

    public void onNetworkChanged(NetworkInfo networkInfo) {
        MvPlayManager mvPlayManager;
        // Retries at once when the network is back and the player exists, is not playing and the
        // presenter is not stopped. This uses the same budget of five.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && (mvPlayManager = this.player) != null && !mvPlayManager.isPlaying() && !this.stopped) {
            scheduleRetry(0L);
        }
    }

    public void setListener(PlaybackListener playbackListener) {
        // A null listener is ignored, so the current listener cannot be cleared this way; the new
        // one gets this presenter as its callback.
        if (playbackListener != null) {
            this.listener = playbackListener;
            playbackListener.setPlaybackCallback(this);
        }
    }

    @Override
    public void togglePlayback() {
        MvPlayManager mvPlayManager = this.player;
        if (mvPlayManager != null) {
            // Checks playing, then paused, then stopped; in any other player state the toggle does
            // nothing.
            if (mvPlayManager.isPlaying()) {
                pausePlayback(false);
            } else if (this.player.isPausing()) {
                resumePlayback();
            } else if (this.player.isStop()) {
                playPlaylist(this.playlist);
            }
        }
    }

    @Override
    public void seekToFraction(float f) {
        MvPlayManager mvPlayManager = this.player;
        // Fractions outside 0..1 are ignored. Example: a duration of 120000 ms and f 0.25 give
        // seekProgress 30000.
        if (mvPlayManager != null && f >= 0.0f && f <= 1.0f) {
            long j = this.playDurationMs;
            if (j <= 0) {
                j = mvPlayManager.getPlayDurationMs();
            }
            this.seekProgress = (int) (j * f);
            this.player.seekTo(this.seekProgress);
            // While not playing, the listener is told the new position right away.
            if (!this.player.isPlaying() && this.listener != null) {
                this.listener.onProgressChanged(this.seekProgress, j);
            }
        }
    }

    @Override
    public void onStop() {
        PlaybackListener playbackListener = this.listener;
        if (playbackListener != null) {
            // Reports the target from the latest seekToFraction; seekToMs does not update it.
            playbackListener.onSeekCompleted(this.seekProgress);
        }
    }

    public long getPlayPositionMs() {
        MvPlayManager mvPlayManager = this.player;
        if (mvPlayManager != null) {
            return mvPlayManager.getPlayPositionMs();
        }
        // Returns 0 when there is no player, before binding or after release.
        return 0L;
    }

    public void seekToMs(long j) {
        // Zero and negative positions are ignored; the long is cast to int for the player.
        if (this.player != null && j > 0) {
            this.player.seekTo((int) j);
        }
    }

    /**
     * Null before an MvPlayerView is bound and after onRelease.
     */
    public MvPlayManager getPlayer() {
        return this.player;
    }
}
