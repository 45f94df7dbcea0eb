package com.zaltatro.dorvatia.allinone.watch.nft.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;

/**
 * The player of a digital collection's video (one MV player per page). Each kind of listener is
 * held once: adding one replaces the one before, so a delegate that binds again does not get
 * every event twice. The player's completion reaches the video size listener, its error the
 * buffer listener, its prepared event the seek listener and its first frame the progress
 * listener; the stop listener hears release.
 */
public class DigitalPlayer extends MvPlayManager {
    private String dataSource;
    private boolean paused;
    private PlayerEvents.OnStopListener stopListener;

    public DigitalPlayer(Context context) {
        super(context);
    }

    public long getCurrentPosition() {
        return getPlayPositionMs();
    }

    public long getDuration() {
        return getPlayDurationMs();
    }

    public void addVideoSizeListener(PlayerEvents.OnVideoSizeListener listener) {
        setOnCompletionListener(listener);
    }

    public void addBufferListener(PlayerEvents.OnBufferListener listener) {
        setOnErrorListener(listener);
    }

    public void addSeekListener(PlayerEvents.OnSeekListener listener) {
        setOnPreparedListener(listener);
    }

    public void addProgressListener(PlayerEvents.OnProgressListener listener) {
        setOnFirstFrameRenderListener(listener);
    }

    public void addStopListener(PlayerEvents.OnStopListener listener) {
        this.stopListener = listener;
    }

    /** Drops every listener added (the player is bound to another page). */
    public void clearListeners() {
        setOnCompletionListener((PlayerEvents.OnVideoSizeListener) null);
        setOnErrorListener((PlayerEvents.OnBufferListener) null);
        setOnPreparedListener((PlayerEvents.OnSeekListener) null);
        setOnFirstFrameRenderListener((PlayerEvents.OnProgressListener) null);
        this.stopListener = null;
    }

    /**
     * Loads url: -1 when there is nothing to play, 1 when url is already loaded and prepared (the
     * caller resumes it), 0 when loading started (the prepared event follows).
     */
    public int prepare(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (url.equals(dataSource) && isPrepared()) {
            return 1;
        }
        dataSource = url;
        paused = false;
        playDataSource(url);
        return 0;
    }

    /** Leaves the paused state and plays on from where it stopped. */
    public void reset() {
        paused = false;
        startPlay();
    }

    public void start() {
        paused = false;
        startPlay();
    }

    public void play() {
        start();
    }

    public void pause() {
        paused = true;
        stopPlay();
    }

    public boolean isPaused() {
        return paused;
    }

    public void attachView(VideoView videoView) {
        if (videoView != null) {
            videoView.attachPlayer(this);
        }
    }

    /** Whether videoView shows this player now. */
    public boolean attachedTo(VideoView videoView) {
        return videoView != null && videoView.getPlayManager() == this && videoView.isAttached();
    }

    @Override
    public void release() {
        super.release();
        dataSource = null;
        paused = false;
        PlayerEvents.OnStopListener listener = stopListener;
        if (listener != null) {
            listener.onStop();
        }
    }
}
