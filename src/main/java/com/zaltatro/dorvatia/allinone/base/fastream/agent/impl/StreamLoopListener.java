/*
 * Wraps a builder's listener so that a stream replays itself. Every callback is forwarded to the
 * wrapped listener when one was given. On completion, the stream's own room is started again in
 * its current layout. The stream is read at completion time, so the room and layout replayed are
 * the ones it holds then, not the ones it held when the wrapper was built.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.impl;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager.ListenerRegistry.StreamListener;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;

/**
 * The listener of a stream built with loop on: it passes every event on to the builder's listener
 * (if any) and starts the stream's room again, in the layout it showed, when playback completes.
 */
public class StreamLoopListener implements StreamListener {

    /**
     * The stream that is restarted; its room id and layout are read only when playback completes.
     */
    private final LiveStream stream;
    /**
     * The builder's listener, which may be null; events are then dropped and only the loop restart
     * happens.
     */
    private final StreamListener listener;

    public StreamLoopListener(LiveStream stream, StreamListener listener) {
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void onCompletion(long streamId, int code) {
        // The completion is forwarded first, so the outer listener hears it before startPlay
        // begins the replay.
        if (listener != null) {
            listener.onCompletion(streamId, code);
        }
        long roomId = stream.getRoomId();
        // A room id of 0 or below means there is no room to replay, so the loop stops; for
        // example, roomId 0 skips startPlay.
        if (roomId > 0) {
            stream.startPlay(roomId, stream.getCurrentLayout());
        }
    }

    /**
     * This and each later callback only forward, and none of them affects the loop.
     */
    @Override
    public void onBeginRetry(long streamId, int code, int arg1, int arg2) {
        if (listener != null) {
            listener.onBeginRetry(streamId, code, arg1, arg2);
        }
    }

    @Override
    public void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
        if (listener != null) {
            listener.onError2(streamId, code, reason, playerError, extra);
        }
    }

    @Override
    public void onPrepared(long streamId, int code, int arg1, int arg2) {
        if (listener != null) {
            listener.onPrepared(streamId, code, arg1, arg2);
        }
    }

    @Override
    public void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
        if (listener != null) {
            listener.onDetectNewLayout(streamId, code, arg1, arg2);
        }
    }

    @Override
    public void onRendered(long streamId, int code, int arg1) {
        if (listener != null) {
            listener.onRendered(streamId, code, arg1);
        }
    }

    @Override
    public void onRenderFinish(long streamId, int code) {
        if (listener != null) {
            listener.onRenderFinish(streamId, code);
        }
    }

    @Override
    public void onInfo(long streamId, int code, int arg1, int arg2, Object extra) {
        if (listener != null) {
            listener.onInfo(streamId, code, arg1, arg2, extra);
        }
    }

    @Override
    public void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
        if (listener != null) {
            listener.onStreamFreeChanged(streamId, code, type);
        }
    }
}
