package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatStreamController;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatWindowParams;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/**
 * The floating window runs the room itself: it pulls the room's stream (or plays the replay or mv
 * URLs) on a stream of its own and shows it on the window's player view.
 */
public class LiveStreamController extends FloatStreamController {

    private LiveStream stream;
    /** Set once prepareSeamless handed the stream to the live room, which then owns it. */
    private boolean handedOver;

    public LiveStreamController(FloatingContext floatingContext) {
        super(floatingContext);
    }

    @Override
    public void onParamsReady(FloatWindowParams params) {
        super.onParamsReady(params);
        if (params == null) {
            return;
        }
        roomId = params.getEffectiveRoomId();
        layout = params.getStreamLayoutMode();
        streamType = params.getLiveStreamEntity();
    }

    public void startPlay() {
        startStream();
    }

    private LiveStream obtainStream() {
        if (stream == null) {
            stream = AppLifeCycleAgent.getInstance().newStreamBuilder()
                    .setRoomPlayer(false)
                    .setMuted(silent)
                    .build();
        }
        if (playerView != null && stream != null) {
            playerView.setStream(stream);
        }
        return stream;
    }

    @Override
    protected void startStream() {
        if (roomId <= 0) {
            return;
        }
        LiveStream liveStream = obtainStream();
        if (liveStream == null) {
            return;
        }
        String url = getCurrentUrl();
        if (url != null) {
            liveStream.startPlayWithUrl(roomId, url, layout);
        } else {
            liveStream.startPlay(roomId, layout);
        }
    }

    @Override
    protected void stopStream() {
        if (stream != null) {
            stream.stopPlay();
        }
    }

    /** The mute is set when the stream is built: a stream that plays is built again. */
    @Override
    public void setSilent(boolean silent) {
        boolean changed = silent != this.silent;
        super.setSilent(silent);
        if (!changed || stream == null) {
            return;
        }
        boolean wasPlaying = stream.isPlaying();
        releaseStream();
        if (wasPlaying && !isHeld()) {
            startStream();
        }
    }

    @Override
    public boolean isPlaying() {
        return stream != null && stream.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return stream != null && stream.isStreamConnecting();
    }

    @Override
    public boolean isLiveStream() {
        return true;
    }

    @Override
    public int getStreamEntity() {
        return stream != null ? stream.getEntity() : 0;
    }

    /** The stream is detached from the window but not destroyed, so the live room can take it over. */
    @Override
    public void prepareSeamless() {
        if (stream != null) {
            stream.delayStopDetachStream(true, false);
            handedOver = true;
        }
    }

    private void releaseStream() {
        if (stream == null) {
            return;
        }
        if (playerView != null) {
            playerView.setStream(null);
        }
        stream.stopPlay();
        stream.release();
        stream = null;
    }

    @Override
    public void onDestroy() {
        if (handedOver) {
            // The live room took the stream over: it is let go here, neither stopped nor released.
            stream = null;
        }
        super.onDestroy();
        releaseStream();
    }
}
