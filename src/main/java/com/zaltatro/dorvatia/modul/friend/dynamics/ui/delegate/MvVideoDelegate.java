/*
 * Drives one video view's playback through an MvPlayManager and reports progress to a SeekHost as
 * numbered messages and to an optional PlayerView callback. bindView must run first: it creates
 * the manager, registers this delegate as its listener and attaches the view, and until then most
 * playback methods do nothing because of their null checks. setPathAndPlay or loadAndPlay hands
 * the stored path to the manager. The player callbacks then post their work to the main thread to
 * start or pause playback, retry after errors, and replay or rewind at the end. Play controls,
 * seek input and lifecycle calls arrive through onTogglePlay, onSeekFraction,
 * markStarted/markStopped and destroy.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.IMVideoView;

public class MvVideoDelegate extends Delegate implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnInfoListener, PlayerEvents.OnSeekListener, PlayerEvents.OnStopListener, PlayerControlsDelegate.Listener {
    private IMVideoView videoView;

    private MvPlayManager mPlayManager;
    /**
     * 播放视频的地址
     */
    private String sourcePath;
    /**
     * 是否允许播放
     */
    private volatile boolean enableToPlay = false;

    protected SeekHost host;

    /**
     * 尝试再次播放次数
     */
    private int retryCount;

    /**
     * Cached from the manager when the view is shown; getDuration asks the manager instead while
     * this is still zero or negative.
     */
    private long durationMs;

    /**
     * Last seek target in ms, set by onSeekFraction, reapplied when playback starts after loading,
     * and cleared to 0 by resetToFirst.
     */
    private int seekPosition;

    private boolean seeking = false;

    private PlayerView playCallback;

    /**
     * Raised by incrementLoadCount on info events 0 and 2, and set back to 0 after loading
     * completes, after errors, at end of playback and in destroy.
     */
    private int loadCount = 0;

    /**
     * 再次尝试播放延时任务
     */
    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            loadAndPlay(true);
        }
    };

    public MvVideoDelegate(Activity activity, SeekHost host) {
        super(activity);
        this.host = host;
    }

    public void setEnableToPlay(boolean enableToPlay) {
        AppLog.debug("REQ-11716_player", "setEnableToPlay：" + enableToPlay + getLogTag());
        this.enableToPlay = enableToPlay;
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);

        if (contentView instanceof IMVideoView) {
            videoView = (IMVideoView) contentView;

            initPlayManager();

            videoView.setPlayManager(mPlayManager);

            videoView.attach();
        }
    }

    /**
     * 设置播放视频的地址并加载。
     *
     * @param playAfterLoaded 加载完成后是否自动播放
     */
    public void setPathAndPlay(String videoPath, boolean playAfterLoaded) {
        // Stored first because loadAndPlay reads the field rather than taking the path as an
        // argument.
        sourcePath = videoPath;
        loadAndPlay(playAfterLoaded);
    }

    /**
     * 加载当前设置的视频地址
     *
     * @param autoPlay 加载完成后是否自动播放
     */
    public void loadAndPlay(boolean autoPlay) {
        // The flag is set before the source is handed over, so the later callback that starts or
        // pauses playback already sees it.
        setEnableToPlay(autoPlay);
        setPlaySource(sourcePath);
    }

    private void setPlaySource(String path) {
        if (mPlayManager != null) {
            AppLog.debug("free_flow", "MvPlayVideoDelegate: " + "setPlaySource: size = " + path);

            final PlayerParam param = new PlayerParam();
            param.path = path;
            param.playType = 1;

            mPlayManager.playDataSource(param);
        }
    }

    boolean silentMode = false;

    /**
     * 设置是否静音。
     */
    public void setSilentEnabled(boolean silentMode) {
        this.silentMode = silentMode;
    }

    boolean replayOnEnd = false;

    private void initPlayManager() {
        // A fresh manager is created on each bind; destroy clears these same listeners again.
        mPlayManager = new MvPlayManager(getHostContext());
        /***************设置视频回调***********************/
        mPlayManager.setOnErrorListener(this);
        mPlayManager.setOnCompletionListener(this);
        mPlayManager.setOnFirstFrameRenderListener(this);
        mPlayManager.setOnPreparedListener(this);
        mPlayManager.setOnInfoListener(this);
        mPlayManager.setOnSeekCompletionListener(this);
    }

    /**
     * Does the post-load work on the main thread. It shows the view, caches the duration, applies
     * silent mode and hands the manager to the PlayerView. Then it either starts playback, seeking
     * to a saved position, or posts a pause 10 ms later and reports the player as paused.
     */
    @Override
    public void onSeek(PlayerCallbacks mp, int event, int msg2) {

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("REQ-11716_player", "State：Prepared：" + getLogTag());
                if (mPlayManager != null && videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                    durationMs = mPlayManager.getPlayDurationMs();
                }

                if (mPlayManager != null && silentMode) {
                    mPlayManager.setSilentMode();
                }

                if (videoView != null) {
                    if (playCallback != null) {
                        playCallback.bindPlayManager(mPlayManager);
                    }

                    if (enableToPlay) {
                        AppLog.debug("REQ-11716_player", "onPrepared->开始播放->" + getLogTag());
                        if (mPlayManager != null) {
                            mPlayManager.startPlay();
                        }

                        if (playCallback != null) {
                            // Example: a seek to 15000 made before a reload is reapplied here.
                            // After resetToFirst the position is 0 and no seek is made, and a drag
                            // still in progress by the user takes precedence.
                            if (seekPosition > 0 && !playCallback.isUserSeeking()) {
                                AppLog.debug("REQ-11716_seeker", "开始播放并且seek到: " + seekPosition);
                                if (mPlayManager != null) {
                                    mPlayManager.seekTo(seekPosition);
                                }
                            }

                            playCallback.onStartPlay();
                        }
                    } else {
                        AppLog.debug("REQ-11716_player", "onPrepared->暂停播放->" + getLogTag());
                        ThreadUtils.runOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayManager != null) {
                                    mPlayManager.pausePlay();
                                }
                            }
                        }, 10L);

                        if (playCallback != null) {
                            playCallback.onPausePlay();
                        }
                    }
                }

                loadCount = 0;
            }
        });
    }

    @Override
    public void onProgress(int percent) {

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                onFirstFrameCallback();
            }
        });
    }

    private String getLogTag() {
        return " FROM " + (host != null ? "" + host.getLabel() : "获取不到位置");
    }

    private void onFirstFrameCallback() {
        AppLog.debug("REQ-11716_player", "回调首帧->" + getLogTag());
        dispatchMessage(createMessageWithObject(2, true));
        retryCount = 0;
    }

    @Override
    public void onBuffer(PlayerCallbacks player, final int what, final int extra) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                onPlayError(what, extra);
            }
        });
    }

    /**
     * For a network path with connectivity, sends message 1 and retries in 3 s. For a network path
     * while offline, sends message 3 and does not retry. For a local or empty path, sends message
     * 4. The PlayerView hears of the error in every case.
     */
    private void onPlayError(int what, int extra) {

        if (isValidUrl(sourcePath)) {
            if (AppFacade.isNetworkConnected()) {
                dispatchMessage(createMessage(1));

                retryPlay(3000L);
            } else {
                dispatchMessage(createMessage(3));
            }
        } else {
            dispatchMessage(createMessage(4));
        }

        PlayerView mPlayCallback = playCallback;
        if (mPlayCallback != null) {
            mPlayCallback.onVideoError();
        }

        loadCount = 0;
    }

    @Override
    public void onVideoSize(PlayerCallbacks player) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (playCallback != null) {
                    playCallback.onVideoComplete();
                }

                if (isValidUrl(sourcePath)) {
                    if (AppFacade.isNetworkConnected()) {
                        dispatchMessage(Delegate.createMessage(1));
                        replayOrFinish();
                    } else {
                        dispatchMessage(Delegate.createMessage(3));
                    }
                } else {
                    replayOrFinish();
                }
                loadCount = 0;
            }
        });
    }

    /**
     * With replayOnEnd set, reloads with autoplay; otherwise resetToFirst reloads paused at
     * position 0.
     */
    private void replayOrFinish() {
        if (replayOnEnd) {
            loadAndPlay(true);
        } else {
            resetToFirst();
        }
    }

    /**
     * 设置播放完成时是否循环播放。
     *
     * @param replayOnEnd true为视频播放完毕时继续循环播放，false则播放完毕时回到开头并不再自动播放
     */
    public void setReplayOnEnd(boolean replayOnEnd) {
        this.replayOnEnd = replayOnEnd;
    }

    @Override
    public void onInfo2(PlayerCallbacks player, final int event, final int msg2, Object data) {
        AppLog.debug("REQ-11716_info", "接收到指令" + event + getLogTag());
        switch (event) {
            case 0:
            case 2:
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dispatchMessage(createMessage(1));
                        incrementLoadCount();
                    }
                });
                break;

            case 39:
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayManager != null && videoView != null) {
                            videoView.applyVideoSize();
                        }
                    }
                });
                break;

            case 3:
            case 1:
                AppLog.debug("REQ-11716_player", "缓冲结束");
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dispatchMessage(Delegate.createMessage(2));
                        onRelease();
                    }
                });
                break;
        }
    }

    /**
     * Empty hook that subclasses can override; onInfo2 calls it after events 1 and 3.
     */
    public void onRelease() {
    }

    public void incrementLoadCount() {
        loadCount += 1;
    }

    @Override
    public void markStarted() {
        super.markStarted();
        if (wasPlaying) {
            resumePlay();
        }
    }

    private boolean wasPlaying = false;

    @Override
    public void markStopped() {
        super.markStopped();
        // Read before pausePlayback runs, because once paused the player no longer reports
        // playing.
        if(mPlayManager != null){
            wasPlaying = mPlayManager.isPlaying();
        }

        pausePlayback();
    }

    public void pausePlayback() {
        AppLog.debug("REQ-11716_player", "SimplePlayVideo pausePlay" + getLogTag());
        MvPlayManager playManager = mPlayManager;
        // Pauses and notifies only when the player is playing, so a second call has no effect.
        if (playManager != null && playManager.isPlaying()) {
            mPlayManager.pausePlay();
            PlayerView mPlayCallback = playCallback;
            if (mPlayCallback != null) {
                mPlayCallback.onPausePlay();
            }
        }
    }

    /**
     * Starts only a prepared player that is not already playing. A network path while offline
     * shows a toast and returns first, and local paths skip the network check.
     */
    public void startPlay() {
        if (AppLog.isLoggable() && mPlayManager != null) {
            AppLog.debug("REQ-11716_player", "SimplePlayVideo startPlay mPlayManager.isPrepared = " + mPlayManager.isPrepared() + ", mPlayManager.isStop = " + mPlayManager.isStop() + getLogTag());
        }

        if (isValidUrl(sourcePath) && !AppFacade.isNetworkConnected()) {
            FxToast.show(getHostActivity(), AppResources.ResourceIds.StringIds.NetworkErrorAuditText);
            return;
        }

        MvPlayManager playManager = mPlayManager;
        if (playManager != null && playManager.isPrepared() && !mPlayManager.isPlaying()) {
            mPlayManager.startPlay();
            PlayerView mPlayCallback = playCallback;
            if (mPlayCallback != null) {
                mPlayCallback.onStartPlay();
            }
        }
    }

    /**
     * Uses the same network guard as startPlay, but acts only when the manager is pausing and
     * reports onResumePlay.
     */
    public void resumePlay() {
        AppLog.debug("REQ-11716_player", "SimplePlayVideo resumePlay" + getLogTag());
        if (isValidUrl(sourcePath) && !AppFacade.isNetworkConnected()) {
            FxToast.show(getHostActivity(), AppResources.ResourceIds.StringIds.NetworkErrorAuditText);
            return;
        }

        MvPlayManager playManager = mPlayManager;
        if (playManager != null && playManager.isPausing()) {
            mPlayManager.startPlay();
            PlayerView mPlayCallback = playCallback;
            if (mPlayCallback != null) {
                mPlayCallback.onResumePlay();
            }
        }
    }

    /**
     * 是否为网络地址；本地文件不算在内
     */
    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        } else if (FileUtils.exists(sourcePath)) {
        }
        return false;
    }

    /**
     * Allows five scheduled retries while retryCount goes 0 to 4, and removing the pending
     * runnable first keeps at most one queued. Example: after five errors with no first frame,
     * retryCount is 5, so the sixth error sends message 3 instead.
     */
    private void retryPlay(long delayTime) {
        AppLog.debug("REQ-11716_player", "SimplePlayVideo retryPlay" + getLogTag());
        if (retryCount < 5) {
            ThreadUtils.removeFromMain(mRetryRunnable);
            ThreadUtils.runOnMainDelayed(mRetryRunnable, delayTime);
            retryCount++;
        } else {
            dispatchMessage(createMessage(3));
        }
    }

    /**
     * When connectivity is back for a network path and the player is neither playing nor stopped,
     * this retries at once. The call uses up one of the five retries.
     */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        if (isValidUrl(sourcePath) && NetworkUtils.isNetworkAvailable(getHostActivity())) {
            MvPlayManager playManager = mPlayManager;
            if (playManager != null && !playManager.isPlaying() && !stopped) {
                retryPlay(0L);
            }
        }
    }

    /**
     * A null argument is ignored and the earlier callback stays; otherwise this delegate becomes
     * the PlayerView's listener.
     */
    public void setPlayCallback(PlayerView mPlayCallback) {
        if (mPlayCallback != null) {
            this.playCallback = mPlayCallback;
            mPlayCallback.setListener(this);
        }
    }

    /**
     * Clears the saved seek so the paused reload starts at 0. The PlayerView is reset even when
     * there is no manager.
     */
    public void resetToFirst() {
        if (mPlayManager != null) {
            AppLog.debug("REQ-11716_click", "视频播放结束时，播放器的状态：" + getPlayStateName() + getLogTag());
            seekPosition = 0;
            loadAndPlay(false);
            AppLog.debug("REQ-11716_click", "resetToFirst之后，播放器的状态：" + getPlayStateName() + getLogTag());
        }

        PlayerView mPlayCallback = playCallback;
        if (mPlayCallback != null) {
            mPlayCallback.resetToFirst();
        }
    }

    @Override
    public void onTogglePlay() {
        AppLog.debug("REQ-11716_click", "点击播放或暂停按钮时播放器的状态：" + getPlayStateName() + getLogTag());
        if (mPlayManager != null) {
            if (mPlayManager.isPlaying()) {
                pausePlayback();
            } else if (mPlayManager.isPausing()) {
                resumePlay();
            } else {
                if (mPlayManager.isPrepared()) {
                    setEnableToPlay(true);
                    startPlay();
                } else {
                    loadAndPlay(true);
                }
            }
        }
    }

    @Override
    public void onSeekFraction(float fractionSelected) {
        if (mPlayManager != null && fractionSelected >= 0.0F && fractionSelected <= 1.0F) {
            long duration = getDuration();
            seekPosition = (int) (duration * fractionSelected);
            AppLog.debug("REQ-11716_seek", "滑动SeekBar到" + seekPosition + "-->" + mPlayManager.getPlayState());
            mPlayManager.seekTo(seekPosition);
            if (!mPlayManager.isPlaying()) {
                PlayerView mPlayCallback = playCallback;
                if (mPlayCallback != null) {
                    mPlayCallback.updateTimeLabels(seekPosition, duration);
                }
            }
            seeking = true;
        }
    }

    @Override
    public void onStop() {
        PlayerView mPlayCallback = playCallback;
        if (mPlayCallback != null) {
            mPlayCallback.scheduleSeekCompletion(seekPosition);
        }
        seeking = false;
    }

    private long getDuration() {
        // Callers check mPlayManager first, since the fallback dereferences it.
        return durationMs <= 0L ? mPlayManager.getPlayDurationMs() : durationMs;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mRetryRunnable != null) {
            ThreadUtils.removeFromMain(mRetryRunnable);
        }
        if (mPlayManager != null) {
            // 停止播放
            mPlayManager.stopPlay();
            mPlayManager.release();
            mPlayManager.setOnFirstFrameRenderListener(null);
            mPlayManager.setOnFrameRenderFinishListener(null);
            mPlayManager.setOnPreparedListener(null);
            mPlayManager.setOnCompletionListener(null);
            mPlayManager.setOnErrorListener(null);
            mPlayManager.setOnInfoListener(null);
            mPlayManager.setOnSeekCompletionListener(null);
            mPlayManager = null;
        }

        if (videoView != null) {
            videoView.detach();
            videoView.setPlayManager(null);
            videoView.setVisibility(View.GONE);
        }

        loadCount = 0;
    }

    protected void dispatchMessage(Message msg) {
        // Messages are dropped when no host was given.
        if (host != null) {
            host.handleMessage(msg);
        }
    }

    /**
     * Maps the manager's numeric state to a name, used only in log lines.
     */
    private String getPlayStateName() {
        MvPlayManager playManager = mPlayManager;
        if (playManager == null) {
            return "NULL STATE";
        }
        switch (playManager.getPlayState()) {
            case 0:
                return "IDLE";
            case 1:
                return "PREPARING";
            case 2:
                return "PREPARED";
            case 3:
                return "PLAYING";
            case 4:
                return "PAUSE";
            case 5:
                return "ERROR";
            case 6:
                return "STOP";
            default:
                return "UNKNOWN";
        }
    }
}
