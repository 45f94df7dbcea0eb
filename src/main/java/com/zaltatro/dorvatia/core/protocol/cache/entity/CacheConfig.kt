package com.zaltatro.dorvatia.core.protocol.cache.entity

import android.os.SystemClock

/**
 * The last result a cache task loaded and when it was stored, on the elapsed-realtime clock.
 */
class CacheConfig<T> {
    var cacheResult: T? = null

    private var lastUpdateTime: Long = 0L

    fun setLastUpdateTime(time: Long) {
        lastUpdateTime = time
    }

    /** Milliseconds since the result was stored; before any store, since boot. */
    fun currentTimeInterval(): Long = SystemClock.elapsedRealtime() - lastUpdateTime
}
