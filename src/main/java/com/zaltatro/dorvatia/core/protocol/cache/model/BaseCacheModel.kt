/*
 * Base class for a timed cache that holds one result per model and refreshes it through messages
 * on a main-looper CacheHandler, keyed by getTaskId. start either loads at once, when the cache is
 * missing or too old, or schedules a load for when the cached entry expires. A subclass's loadData
 * must end in onRequestFinished, which queues the next load cacheDuration later; that message
 * comes back through handleResult to startLoad. pause cancels the pending message, and release
 * detaches the handler and drops the cache for good.
 */
package com.zaltatro.dorvatia.core.protocol.cache.model

import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.zaltatro.dorvatia.core.protocol.cache.CacheHandler
import com.zaltatro.dorvatia.core.protocol.cache.CacheMarker
import com.zaltatro.dorvatia.core.protocol.cache.CacheTask
import com.zaltatro.dorvatia.core.protocol.cache.entity.CacheConfig
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameScheduler

abstract class BaseCacheModel<T>(
    val classifyTab: ClassifyTabEntity?
) : CacheTask {
    /**
     * Shared monitor for getCachedResult and the subclasses' saveResult, so a result and its
     * timestamp are written and read together.
     */
    val lock: Any = Any()
    var isLoading: Boolean = false
    var cacheConfig: CacheConfig<T>? = CacheConfig()
        private set

    private var destroyed: Boolean = false
    private var request: CacheMarker? = null
    private var paused: Boolean = true
    /**
     * Freshness window, and also the delay in milliseconds passed to the handler; it starts from
     * the scheduler value for the tab's id, or for 1009 when there is no tab.
     */
    private var cacheDuration: Int = 0
    private var handler: CacheHandler? = CacheHandler(Looper.getMainLooper())

    init {
        handler?.setTask(this)
        cacheDuration = MainFrameScheduler.getRefreshDelay(classifyTab?.getcId() ?: 1009)
        paused = false
    }

    protected abstract fun loadData()

    fun setCacheDuration(duration: Int) {
        cacheDuration = duration
    }

    fun setPaused(value: Boolean) {
        paused = value
    }

    open fun getCachedResult(): T? {
        synchronized(lock) {
            val interval = cacheConfig?.currentTimeInterval()
                ?: SystemClock.elapsedRealtime()
            if (interval < cacheDuration) {
                return cacheConfig?.cacheResult
            }
        }
        return null
    }

    override fun start() {
        paused = false
        if (destroyed) return
        // Cancels any pending reload first so only one timer is queued; an empty or expired cache
        // loads now, while a fresh one waits out its remaining life.
        handler?.removeMessages(getTaskId())
        val config = cacheConfig
        val interval = config?.currentTimeInterval() ?: 0L
        if (config == null ||
            config.cacheResult == null ||
            interval > cacheDuration
        ) {
            startLoad()
        } else {
            loadFromCache()
        }
    }

    override fun pause() {
        paused = true
        handler?.removeMessages(getTaskId())
    }

    override fun release() {
        pause()
        handler?.apply {
            removeCallbacksAndMessages(null)
            setTask(null)
        }
        cacheConfig = null
        destroyed = true
        request = null
    }

    override fun handleResult(message: Message?) {
        val taskId = getTaskId()
        if (message == null || message.what != taskId) return
        startLoad()
    }

    fun startLoad() {
        if (destroyed) return
        loadData()
    }

    /**
     * Every request path ends here: it clears the in-flight state and, unless the model is paused
     * or released, queues the next load cacheDuration ms later.
     */
    open fun onRequestFinished() {
        isLoading = false
        request = null

        handler?.removeMessages(getTaskId())
        if (destroyed || paused) return
        scheduleDelayedLoad(cacheDuration)
    }

    fun loadFromCache() {
        handler?.removeMessages(getTaskId())
        if (destroyed || paused) return
        val interval = cacheConfig?.currentTimeInterval() ?: 0L
        // The delay is the cache's remaining life: with cacheDuration 30000 and an age of 12000,
        // the reload fires in 18000 ms; an age past the window gives 0.
        val delay = if (interval <= cacheDuration) {
            (cacheDuration - interval).toInt()
        } else {
            0
        }
        scheduleDelayedLoad(delay)
    }

    open fun scheduleDelayedLoad(delay: Int) {
        handler?.sendEmptyMessageDelayed(getTaskId(), delay.toLong())
    }
}
