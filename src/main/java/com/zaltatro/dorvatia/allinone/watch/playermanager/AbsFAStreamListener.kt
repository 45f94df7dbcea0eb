/*
 * Gives stream listeners a base whose callbacks only write debug logs, so a subclass overrides
 * just the events it needs. onInfo and onStreamFreeChanged do nothing at all. The four open
 * methods at the end are not interface overrides, so only callers that know this class reach them.
 */
package com.zaltatro.dorvatia.allinone.watch.playermanager

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType
import com.zaltatro.dorvatia.allinone.common.base.AppLog

/**
 * AbsFAStreamListener
 */
abstract class AbsFAStreamListener : AppLifeCycleAgent.StreamHub.StreamListener {

    companion object {
        @JvmField
        var tag = "AbsFAStreamListener"
    }

    override fun onCompletion(streamId: Long, code: Int) {
        AppLog.debug(tag, "onCompletion: ")
    }

    override fun onBeginRetry(streamId: Long, code: Int, arg1: Int, arg2: Int) {
        AppLog.debug(tag, "onBeginRetry: ")
    }

    override fun onError2(streamId: Long, code: Int,
            @RetryEndReason reason: Int, @PlayerError playerError: Int, extra: Int) {
        // Logs only reason and playerError; streamId, code and extra are not recorded.
        AppLog.debug(tag, "onError: reason = $reason; PlayerError = $playerError")
    }

    override fun onPrepared(streamId: Long, code: Int, arg1: Int, arg2: Int) {
        AppLog.debug(tag, "onPrepared: ")
    }

    override fun onDetectNewLayout(streamId: Long, code: Int, arg1: Int, arg2: Int) {
        AppLog.debug(tag, "onDetectNewLayout: $arg2")
    }

    override fun onRendered(streamId: Long, code: Int, arg1: Int) {
        AppLog.debug(tag, "onRendered: ")
    }

    override fun onRenderFinish(streamId: Long, code: Int) {
        AppLog.debug(tag, "onRenderFinish: ")
    }

    override fun onInfo(streamId: Long, code: Int, arg1: Int, arg2: Int, extra: Any?) {
    }

    override fun onStreamFreeChanged(streamId: Long, code: Int, @StreamFreeType type: Int) {
    }

    /**
     * Declared open rather than override, so this and the next three methods are additions of this
     * class, not callbacks of the interface.
     */
    open fun onStreamStateChanged(streamId: Long, state: Int) {
        AppLog.debug(tag, "onStreamStateChanged: $state")
    }

    open fun onVideoSizeChanged(streamId: Long, w: Int, h: Int, newStreamType: Int) {
        AppLog.debug(tag, "onVideoSizeChanged: $w x $h")
    }

    open fun onStreamStatusChanged(streamId: Long, what: Int, status: Int,
            noPlayBackNetSpeed: Int, onePlayBackNetSpeed: Int) {
        AppLog.debug(tag, "onStreamStatusChanged: status = $status")
    }

    open fun onStreamPaused(streamId: Long, isLoop: Int, streamType: Int) {
        AppLog.debug(tag, "onStreamPaused: ")
    }
}
