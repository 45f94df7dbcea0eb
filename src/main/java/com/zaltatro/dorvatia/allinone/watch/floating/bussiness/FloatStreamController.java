package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.floating.control.BaseFloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.floating.playerview.FAFloatStreamTextureView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.stream.StreamIndexListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the floating window plays: the room's stream, a replay or an mv from URLs. It keeps the
 * room, layout, sound and the reasons the stream is held (each reason a bit, held by pause or
 * stopPlay and let go by resume); subclasses say how a stream is started and stopped.
 */
public abstract class FloatStreamController extends BaseFloatingDelegate implements StreamIndexListener {

    protected int roomId;
    protected int streamType;
    protected int layout;
    protected boolean silent;
    protected boolean partyMode;
    protected FAFloatStreamTextureView playerView;
    /** URLs of the replay or mv that plays instead of the live stream, or null. */
    protected List<String> urls;
    protected int urlIndex;
    /** Where in the current URL playing started (ms) and when (elapsed realtime). */
    private long urlSeekMs;
    private long urlStartedAt;
    private int holdReasons;
    private boolean networkLost;

    public FloatStreamController(FloatingContext floatingContext) {
        super(floatingContext);
    }

    /** Finds the window's player view in the inflated window. */
    public void bindView(View floatView) {
        playerView = floatView != null ? (FAFloatStreamTextureView) floatView.findViewById(R.id.cki) : null;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /** Plays the stream again in the new layout if it was playing. */
    public void switchLayout(int layout) {
        if (layout == this.layout) {
            return;
        }
        this.layout = layout;
        if (isPlaying()) {
            stopStream();
            startStream();
        }
    }

    @Override
    public void onStreamIndexChanged(int streamIndex) {
        switchLayout(streamIndex);
    }

    /** The party mini window: the stream plays without the replay and mv handling. */
    public void enablePartyMode() {
        partyMode = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }

    /** Holds the stream for a reason; it plays again when every reason is let go. */
    public void pause(int reason) {
        if (!isHeld()) {
            urlSeekMs = getPlayPosition();
        }
        holdReasons |= 1 << reason;
        pauseStream();
    }

    public void resume(int reason) {
        boolean wasHeld = isHeld();
        holdReasons &= ~(1 << reason);
        if (holdReasons == 0) {
            if (wasHeld) {
                urlStartedAt = SystemClock.elapsedRealtime();
            }
            resumeStream();
        }
    }

    /** Stops the stream for a reason; resume with the same reason plays it again. */
    public void stopPlay(int reason) {
        if (!isHeld()) {
            urlSeekMs = getPlayPosition();
        }
        holdReasons |= 1 << reason;
        stop();
    }

    protected boolean isHeld() {
        return holdReasons != 0;
    }

    public void pauseStream() {
        stopStream();
    }

    public void resumeStream() {
        if (!isHeld() && !isPlaying()) {
            startStream();
        }
    }

    /** Starts the stream again from the beginning. */
    public void resetStream() {
        stopStream();
        if (!isHeld()) {
            startStream();
        }
    }

    public void stop() {
        stopStream();
    }

    /** The network changed: a stream that broke while offline starts again once online. */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        boolean connected = networkInfo != null && networkInfo.isConnected();
        if (!connected) {
            networkLost = true;
            return;
        }
        if (networkLost) {
            networkLost = false;
            if (!isPlaying() && !isHeld()) {
                startStream();
            }
        }
    }

    public boolean isLandscape() {
        return playerView != null && playerView.getVideoWidth() > playerView.getVideoHeight();
    }

    /** Plays the mv (streamType 0) or replay URLs instead of the live stream. */
    public void playMv(ArrayList urls, int streamType) {
        List<String> list = new ArrayList<>();
        if (urls != null) {
            for (Object url : urls) {
                if (url != null && !TextUtils.isEmpty(url.toString())) {
                    list.add(url.toString());
                }
            }
        }
        this.streamType = streamType;
        playUrls(list, 0, 0L);
    }

    /** The replay was loaded: its entry at index plays from seek (ms). */
    public void onPlaybackSuccess(PlayBackBean playback, List<PlaybackEntity> streams, int index, long seek) {
        if (partyMode || streams == null || streams.isEmpty()) {
            return;
        }
        boolean vertical = !isLandscape();
        List<String> list = new ArrayList<>();
        for (PlaybackEntity entity : streams) {
            list.add(entity != null ? entity.getFileUrl(vertical) : null);
        }
        if (playback != null) {
            playback.playIndex = index;
            playback.playSeek = seek;
        }
        playUrls(list, index, seek);
    }

    private void playUrls(List<String> list, int index, long seekMs) {
        stopStream();
        this.urls = list;
        this.urlIndex = list.isEmpty() ? 0 : Math.max(0, Math.min(index, list.size() - 1));
        this.urlSeekMs = seekMs;
        this.urlStartedAt = SystemClock.elapsedRealtime();
        if (!isHeld()) {
            startStream();
        }
    }

    /** The URL that plays instead of the live stream, or null. */
    protected String getCurrentUrl() {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        return urls.get(urlIndex);
    }

    public boolean isPlayingReplay() {
        return getCurrentUrl() != null && isPlaying();
    }

    /** Position (ms) in the replay or mv that plays; 0 for the live stream. */
    public long getPlayPosition() {
        if (getCurrentUrl() == null) {
            return 0L;
        }
        if (isHeld()) {
            return urlSeekMs;
        }
        return urlSeekMs + (SystemClock.elapsedRealtime() - urlStartedAt);
    }

    /** Shows the player's picture again on its surface. */
    public void refreshPlayer() {
        if (playerView != null) {
            playerView.refresh();
        }
    }

    /** Lets go of the surface; the stream keeps its state. */
    public void releaseVideo() {
        if (playerView != null) {
            playerView.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopStream();
    }

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract boolean isLiveStream();

    /** The stream entity (line) that plays, as the room's player knows it. */
    public abstract int getStreamEntity();

    /** Keeps the stream ready to be taken over by the live room when the window enters it. */
    public abstract void prepareSeamless();

    protected abstract void startStream();

    protected abstract void stopStream();
}
