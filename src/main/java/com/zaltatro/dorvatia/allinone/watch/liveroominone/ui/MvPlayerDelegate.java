/*
 * Wraps an MvPlayManager so a live-room view can play a video into a VideoView it binds.
 * bindVideoView creates the player on first use and attaches it to the view, detaching and
 * stopping any earlier view. play records the source and starts it, stopping running playback
 * first. Player callbacks are re-posted with ThreadUtils.runOnMainThread before they touch views.
 * The started/stopped lifecycle pauses and resumes playback. destroy releases the player and
 * detaches the view, so bindVideoView must run again before play does anything.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.appresources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;

public class MvPlayerDelegate extends Delegate implements PlayerEvents.OnVideoSizeListener, PlayerEvents.OnBufferListener, PlayerEvents.OnProgressListener, PlayerEvents.OnInfoListener, PlayerEvents.OnSeekListener {
    /** 真实的播放器 */
    private MvPlayManager player = null;
    private VideoView videoView;
    private Context context;
    /**
     * Last source passed to play; empty means nothing to play, which resume and startPlayback
     * check.
     */
    private String dataSource = "";
    /**
     * When true, onVideoSize starts dataSource again.
     */
    private boolean autoPlay = true;
    /**
     * Defaults to on; applied to the player by setSilentMode, resume and onSeek.
     */
    private boolean silentMode = true;

    /**
     * stopped is the inherited flag; onSeek pauses right after starting while it is set.
     */
    public MvPlayerDelegate(Activity activity, boolean stopped) {
        super(activity);
        this.stopped = stopped;
    }

    private void initPlayer() {
        if (player == null) {
            player = new MvPlayManager(context);
            player.setOnFirstFrameRenderListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnErrorListener(this);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Stored even with no player yet; a player created later gets it only when resume or onSeek
     * applies it.
     */
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
        if (player != null) {
            if (silentMode) {
                player.setSilentMode();
            } else {
                player.cancelSilentMode();
            }
        }
    }

    /**
     * Binding a different view releases the old one and stops playback; binding the same view
     * again skips that and just re-attaches. videoView must not be null, since setPlayManager is
     * called on it.
     */
    public void bindVideoView(VideoView videoView) {
        if (this.videoView != null && this.videoView != videoView) {
            releaseVideoView();
            if (player != null && player.isPlaying()) {
                player.stopPlay();
            }
        }
        initPlayer();
        this.videoView = videoView;
        this.videoView.setPlayManager(player);
        this.videoView.attach();
    }

    /**
     * 获取当前播放的tag
     * @return tag
     */
    public int getPlayTag() {
        // Integer.MIN_VALUE means no tag: it is returned when nothing plays, no view is bound or
        // the stored tag is not an Integer.
        int tag = Integer.MIN_VALUE;
        if (videoView != null && isPlaying()) {
            Object o = videoView.getTag(ResourceIds.IdRes.video_play_tag);
            if (o instanceof Integer) {
                tag = (Integer) o;
            }
        }
        return tag;
    }

    /**
     * Keeps the videoView reference, so a later bindVideoView with the same view counts as
     * unchanged.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            videoView.detach();
            videoView.setPlayManager(null);
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * With no player yet, only dataSource is recorded and nothing starts.
     */
    public void play(String dataSource) {
        this.dataSource = dataSource;
        if (player != null && !player.isStop()) {
            stop();
        }
        startPlayback(dataSource);
    }

    /**
     * Does nothing for a null player or an empty source; playType is always 1 here.
     */
    private void startPlayback(String dataSource) {
        if (player != null && !TextUtils.isEmpty(dataSource)) {
            PlayerParam param = new PlayerParam();
            param.path = dataSource;
            param.playType = 1;
            player.playDataSource(param);
        }
    }

    public void stop() {
        if (player != null) {
            player.stopPlay();
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (player != null) {
            player.pausePlay();
        }
    }

    /**
     * First reapplies silent mode to a non-playing player that has a source. Offline, it shows a
     * network error toast instead of restarting. Online, it restarts only a paused player, so a
     * stopped one stays stopped.
     */
    public void resume() {
        if (player != null && !player.isPlaying() && !TextUtils.isEmpty(dataSource) && silentMode) {
            player.setSilentMode();
        }
        if (!AppFacade.isNetworkConnected()) {
            FxToast.show(getActivity7(), ResourceIds.StringIds.NetworkErrorAuditText);
        }else{
            if(player != null && player.isPausing()) {
                player.startPlay();
            }
        }
    }

    public boolean isPaused() {
        if (player != null) {
            return player.isPausing();
        }
        return false;
    }

    /**
     * Pauses before the superclass records the stop.
     */
    @Override
    public void markStopped() {
        pause();
        super.markStopped();
    }

    /**
     * Resumes only after the superclass records the start.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        resume();
    }

    /**
     * Stops and releases the player, then drops its listeners and the reference. dataSource is
     * cleared, so resume no longer treats an old source as present.
     */
    @Override
    public void destroy() {
        if (player != null) {
            player.stopPlay();
            player.release();
            player.setOnFirstFrameRenderListener(null);
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player = null;
        }
        dataSource = "";
        releaseVideoView();
        super.destroy();
    }

    @Override
    public void onInfo2(PlayerCallbacks mp, int what, int extra, Object extraParam) {}

    /**
     * Each progress tick shows the view and resizes it to the current video size.
     */
    @Override
    public void onProgress(int progressMS) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null && player != null) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                }
            }
        });
    }

    @Override
    public void onBuffer(PlayerCallbacks mp, int status, int playerTag) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * With autoPlay on, a size report starts dataSource again through startPlayback, which ignores
     * an empty source or a null player.
     */
    @Override
    public void onVideoSize(PlayerCallbacks playerCallbacks) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (autoPlay) {
                    startPlayback(dataSource);
                }
            }
        });
    }

    /**
     * Reapplies silent mode. Starts playback unless the activity is finishing, and pauses at once
     * if the delegate is stopped. Then it fades the view in over 500 ms and sizes it to the video.
     */
    @Override
    public void onSeek(PlayerCallbacks playerCallbacks, int what, int extra) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    if (silentMode) {
                        player.setSilentMode();
                    }
                    if (activity != null && !activity.isFinishing()) {
                        player.startPlay();
                        if (stopped) {
                            player.pausePlay();
                        }
                    }
                    if (videoView != null && player != null) {
                        videoView.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(videoView, "alpha", 0, 1);
                        animator.setDuration(500);
                        animator.start();
                        videoView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
                    }
                }
            }
        });
    }
}
