/*
 * Implements AudioSink as a sink that does nothing: isReady is always false, trySeek always
 * returns false, and every other call, including writeFrame and release, returns without acting.
 */
package com.zaltatro.dorvatia.allinone.provider.media

import com.zaltatro.yusheng.allinone.adapter.contract.AudioSink

internal class EmptyPusherListener(private val mLivingCallback: AudioSink.AudioSinkListener) : AudioSink {

    /**
     * Computed on each read but fixed at false, so the sink never reports itself ready.
     */
    override val isReady: Boolean
        get() = false

    /**
     * Refuses every seek, whatever index and position are passed.
     */
    override fun trySeek(index: Int, position: Long): Boolean {
        return false
    }

    override fun onResize(width: Int, height: Int) {
    }

    override fun writeFrame(inData: ByteArray, offset: Int, length: Int, timestamp: Long) {
    }

    override fun setSource(source: String) {
    }

    override fun start() {
    }

    override fun setPosition(position: Long) {
    }

    override fun release() {
    }

    companion object
}
