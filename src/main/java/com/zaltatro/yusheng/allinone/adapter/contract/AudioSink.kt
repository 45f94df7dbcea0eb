/*
 * Declares a frame sink with source, position and seek control, a start and release pair, a
 * readiness flag and a resize hook; its nested listener declares no methods.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

interface AudioSink {
    interface AudioSinkListener

    fun setPosition(position: Long)
    fun trySeek(mode: Int, position: Long): Boolean
    fun writeFrame(data: ByteArray, offset: Int, length: Int, timestamp: Long)
    fun onResize(width: Int, height: Int)
    fun setSource(source: String)
    val isReady: Boolean
    fun start()
    fun release()
}
