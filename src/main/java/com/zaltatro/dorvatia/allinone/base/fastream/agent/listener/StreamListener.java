package com.zaltatro.dorvatia.allinone.base.fastream.agent.listener;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;

/**
 * A player listener (StreamBuilder.setListener) that hears the player's events under these names:
 * a retry start as onStreamError, the end of the retries as onRetryEnd followed by onPlayError, a
 * new layout as onLayoutChanged, the free-flow result as onFreeFlowResult and the end of play as
 * onStopped.
 */
public interface StreamListener extends AgentManager.ListenerRegistry.StreamListener {

    void onPlayError(long streamId, int errorExtra);

    void onFreeFlowResult(long streamId, int what, @StreamFreeType int freeType);

    void onStreamError(long streamId, int errorType, int errorCode, int what);

    void onRetryEnd(long streamId, int errorType, @RetryEndReason int errorCode, @PlayerError int errorReason, int what);

    void onRendered(long streamId, int errorType, int errorCode, int streamLayout);

    void onLayoutChanged(long streamId, int eventCode, int status, int streamLayout);

    void onPrepared(long streamId, int errorExtra, int status);

    void onStopped(long streamId, int errorExtra);

    @Override
    default void onCompletion(long streamId, int code) {
        onStopped(streamId, code);
    }

    @Override
    default void onBeginRetry(long streamId, int code, int arg1, int arg2) {
        onStreamError(streamId, code, arg1, arg2);
    }

    @Override
    default void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
        onRetryEnd(streamId, code, reason, playerError, extra);
        onPlayError(streamId, extra);
    }

    @Override
    default void onPrepared(long streamId, int code, int arg1, int arg2) {
        onPrepared(streamId, code, arg1);
    }

    @Override
    default void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
        onLayoutChanged(streamId, code, arg1, arg2);
    }

    /** arg1 is the layout rendered; the player reports no error code with it. */
    @Override
    default void onRendered(long streamId, int code, int arg1) {
        onRendered(streamId, code, 0, arg1);
    }

    @Override
    default void onRenderFinish(long streamId, int code) {
        onStopped(streamId, code);
    }

    @Override
    default void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
        onFreeFlowResult(streamId, code, type);
    }
}
