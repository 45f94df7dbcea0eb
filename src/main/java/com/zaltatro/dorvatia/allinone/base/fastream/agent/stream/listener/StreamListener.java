/*
 * Maps two registry callbacks onto this interface's names. onError2 arrives as onError and
 * onStreamFreeChanged as onFreeTypeChanged, each with its arguments unchanged. The other registry
 * callbacks are not mapped here.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.stream.listener;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;

/**
 * A player listener (StreamBuilder.setListener) that hears the end of the player's retries as
 * onError and the free-flow result as onFreeTypeChanged.
 */
public interface StreamListener extends AgentManager.ListenerRegistry.StreamListener {

    /**
     * streamId arrives here as entity and code as type.
     */
    void onError(long entity, int type, @RetryEndReason int reason, @PlayerError int playerError, int extra);

    void onFreeTypeChanged(long entity, int type, @StreamFreeType int freeType);

    @Override
    default void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
        onError(streamId, code, reason, playerError, extra);
    }

    @Override
    default void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
        onFreeTypeChanged(streamId, code, type);
    }
}
