/*
 * Applies delay settings to a LiveStream and keeps the shared delay state in
 * LiveRoomInOneStaticCache in step with the arguments given.
 */
package com.zaltatro.dorvatia.allinone.watch.playdelay

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

import kotlin.jvm.JvmStatic

/**
 * 设置 FaStream 延迟播放，并同步直播间的延迟播放状态。
 */
object FaStreamDelayHelper {

    @JvmStatic
    fun setPlayDelay(faStream: LiveStream, enable: Boolean, delayMode: Int, playerIsRecording: Boolean) {
        // The stream is always updated first; the cache update below follows the arguments, not
        // the outcome of this call.
        faStream.setPlayDelay(enable, delayMode, playerIsRecording)
        // Enabled while recording only moves state 3 to 2 and leaves any other state alone; every
        // other combination sets 3.
        if (enable && playerIsRecording) {
            if (enable && LiveRoomInOneStaticCache.getPlayDelayState() == 3) {
                LiveRoomInOneStaticCache.setPlayDelayState(2)
            }
        } else {
            LiveRoomInOneStaticCache.setPlayDelayState(3)
        }
    }

    /** setPlayDelay for callers that hold the recording flag boxed: null counts as not recording. */
    @JvmStatic
    fun applyPlayDelay(faStream: LiveStream, enable: Boolean, delayMode: Int, playerIsRecording: Boolean?) {
        // A null flag and false both pass false.
        setPlayDelay(faStream, enable, delayMode, playerIsRecording == true)
    }
}
