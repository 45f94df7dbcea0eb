/*
 * Receives buffer events: a start signal, timestamped data chunks and progress counts.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

interface BufferListener {
    fun onStart()
    fun onData(data: ByteArray, timestamp: Int, pts: Int)
    fun onProgress(current: Int, total: Int)
}
