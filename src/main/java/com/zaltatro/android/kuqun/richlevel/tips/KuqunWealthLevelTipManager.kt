/*
 * Queues level-change tips and loads their images through a process-wide singleton. Tips go into a
 * synchronized FIFO list and are read from its head by nextTip or popTip. Image requests check a
 * byte-sized LRU bitmap cache first and fall back to TipImageLoader, whose listener stores
 * successful bitmaps. Results are routed to the callback registered for that URL in
 * pendingCallbacks. clearAll releases the loader and empties the cache, queue and callbacks.
 */
package com.zaltatro.android.kuqun.richlevel.tips

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.collection.LruCache
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.common.utils.ListUtils
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class KuqunWealthLevelTipManager private constructor() {

    /**
     * The head at index 0 is the next tip to show.
     */
    private val tipQueue = Collections.synchronizedList(mutableListOf<KuqunWealthLevelTipInfo>())

    var isShowing = false

    // LRU 位图缓存
    private val bitmapCache: LruCache<String, Bitmap> = run {
        val maxMemory = Runtime.getRuntime().maxMemory()
        // The budget is in bytes because sizeOf returns byteCount. For example, a 256 MB heap
        // gives a 32 MB cache.
        val cacheSize = (maxMemory / 8).toInt() // 1/8 内存作为缓存
        object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }
    }

    // callback tracking keyed by image URL
    private val pendingCallbacks = ConcurrentHashMap<String, TipLoadCallback>()

    // bitmap loader
    private val loader = TipImageLoader()

    private val loaderCallback = object : TipImageLoader.ImageLoadListener {
        override fun onLoadSuccess(
            imgUrl: String?,
            bitmap: Bitmap?
        ) {
            // Only non-null, unrecycled bitmaps are cached and handed to the waiting callback.
            if (imgUrl != null && bitmap != null && !bitmap.isRecycled) {
                bitmapCache.put(imgUrl, bitmap)
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(
                        "KuqunWealthRes",
                        "onLoadBitmapSuccess:$imgUrl "
                    )
                }
                // The callback is unmapped once the result is delivered.
                pendingCallbacks.remove(imgUrl)?.onLoadSucceeded(imgUrl, bitmap)
            }
        }

        // Logs and notifies the callback waiting on this URL.
        override fun onLoadFailed(
            imgUrl: String?,
            errorCode: Int
        ) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "KuqunWealthRes",
                    "onLoadBitmapFailure: $imgUrl errorCode:$errorCode"
                )
            }
            // remove returns the mapped callback, so a null URL or an unmapped URL notifies no
            // one.
            imgUrl?.let { pendingCallbacks.remove(it) }?.onLoadFailed(imgUrl)
        }
    }

    init {
        // Without this, loader results would never reach the cache or pendingCallbacks.
        loader.setListener(loaderCallback)
    }


    fun hasTips(): Boolean = ListUtils.isNotEmpty(tipQueue)

    fun addTip(tipInfo: KuqunWealthLevelTipInfo?) {
        tipInfo?.let {
            tipQueue.add(it)
        }
    }


    fun popTip(): KuqunWealthLevelTipInfo? = nextTip(true)

    /**
     * The emptiness check and the read or removal run under the manager's lock. With removeIt
     * false the head is only peeked.
     */
    @Synchronized
    fun nextTip(removeIt: Boolean): KuqunWealthLevelTipInfo? {
        return if (ListUtils.isNotEmpty(tipQueue)) {
            if (removeIt) {
                tipQueue.removeAt(0)
            } else {
                tipQueue[0]
            }
        } else {
            null
        }
    }

    /**
     * 移除此数据，取数据也要同步
     */
    @Synchronized fun removeTip(tipInfo: KuqunWealthLevelTipInfo): Boolean {
        // Removes the first queued tip that is equal by user, group, nickname and image, whatever
        // its level or type.
        return tipQueue.remove(tipInfo)
    }

    interface TipLoadCallback {
        fun onLoadSucceeded(imgUrl: String?, bitmap: Bitmap?)
        fun onLoadFailed(imgUrl: String?)
    }

    fun loadTipImage(
        context: Context,
        imgUrl: String,
        onLoadCallback: TipLoadCallback
    ) {
        // Registered before the cache check; a cache hit unmaps it before delivery.
        pendingCallbacks[imgUrl] = onLoadCallback
        // check memory cache first
        bitmapCache.get(imgUrl)?.let { cached ->
            if (!cached.isRecycled) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(
                        "KuqunWealthRes",
                        "直接有缓存: $imgUrl"
                    )
                }
                // The two-argument remove unmaps only if this callback is still the one
                // registered. The cached bitmap is then delivered synchronously on the caller's
                // thread.
                pendingCallbacks.remove(imgUrl, onLoadCallback)
                onLoadCallback.onLoadSucceeded(imgUrl, cached)
                return
            }
        }
        // Reached on a cache miss or when the cached bitmap was recycled.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "KuqunWealthRes",
                "没有缓存: $imgUrl 要去查文件或网络拉取"
            )
        }
        // delegate to the loader
        fetchBitmap(context, imgUrl, onLoadCallback)
    }

    private fun fetchBitmap(
        context: Context,
        url: String,
        onLoadCallback: TipLoadCallback?
    ) {
        // An empty URL fails at once without touching the loader.
        if (TextUtils.isEmpty(url)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "KuqunWealthRes",
                    "url 为空"
                )
            }
            pendingCallbacks.remove(url)
            onLoadCallback?.onLoadFailed(url)
            return
        }
        onLoadCallback?.let {
            // With a null callback nothing is registered and no load starts.
            pendingCallbacks[url] = it
            loader.loadImage(context, url)
        }
    }

    companion object ManagerCompanion {
        /**
         * Created on first access under a lock, so all callers share one instance.
         */
        val instance: KuqunWealthLevelTipManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KuqunWealthLevelTipManager() }

        @JvmStatic
        fun clearAll() {
            // Reading instance creates the manager if it does not exist yet. Callbacks still
            // pending are dropped without notification.
            val mgr = instance
            mgr.loader.release()
            mgr.bitmapCache.evictAll()
            mgr.tipQueue.clear()
            mgr.pendingCallbacks.clear()
            mgr.isShowing = false
        }
    }
}
