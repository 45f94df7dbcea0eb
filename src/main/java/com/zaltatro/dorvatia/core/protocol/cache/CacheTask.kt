/*
 * Contract for a cache task: start, pause and release calls, a config check and handling of
 * delivered messages.
 */
package com.zaltatro.dorvatia.core.protocol.cache

import android.os.Message
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig

interface CacheTask {
    fun start()
    fun pause()
    fun release()
    fun getTaskId(): Int
    fun checkConfig(config: ParamConfig?): Boolean
    fun handleResult(msg: Message?)
}
