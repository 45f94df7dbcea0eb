package com.zaltatro.dorvatia.allinone.base.fastream.agent.callback.player;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;

/**
 * A preview player's listener (StreamBuilder.setListener) under the preview's names: an error
 * that starts the player's retry is onError, the end of the retries onRetryEnd, the first
 * rendered frame onRenderStart, a new layout onStateChanged and the free-flow result
 * onStreamFreeResult. onPlayStart is heard when the render of the stream finishes starting up
 * (onRenderFinish).
 */
public interface StreamListener extends AgentManager.ListenerRegistry.StreamListener {

    void onPlayStart(long roomId, int sourceId);

    void onError(long roomId, int sourceId, int what, int extra);

    void onRenderStart(long roomId, int sourceId, int layout);

    void onStateChanged(long roomId, int sourceId, int oldLayout, int newLayout);

    void onStreamFreeResult(long roomId, int sourceId, @StreamFreeType int streamFreeType);

    void onRetryEnd(long roomId, int sourceId, @RetryEndReason int reason, @PlayerError int error, int responseCode);

    @Override
    default void onBeginRetry(long streamId, int code, int arg1, int arg2) {
        onError(streamId, code, arg1, arg2);
    }

    @Override
    default void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
        onRetryEnd(streamId, code, reason, playerError, extra);
    }

    @Override
    default void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
        onStateChanged(streamId, code, arg1, arg2);
    }

    @Override
    default void onRendered(long streamId, int code, int arg1) {
        onRenderStart(streamId, code, arg1);
    }

    @Override
    default void onRenderFinish(long streamId, int code) {
        onPlayStart(streamId, code);
    }

    @Override
    default void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
        onStreamFreeResult(streamId, code, type);
    }
}
