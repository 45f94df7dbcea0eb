/*
 * Caches the hot-recommend list for cid 3002 for one page and search key, using a window taken
 * from FAConstant and scaled by 1000. scheduleDelayedLoad is empty here, so no timed reload is
 * ever queued; a load starts only when start finds the cache empty or expired. loadCached answers
 * a caller from a fresh entry, or parks the caller's callback while a request is in flight so that
 * request's outcome is forwarded to it. Otherwise the caller must fetch by itself. saveResult
 * accepts only non-empty entities that are not flagged isFromCache.
 */
package com.zaltatro.dorvatia.core.protocol.cache.model

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig
import com.zaltatro.dorvatia.core.protocol.cache.hotrecommend.HotRecommendCacheProtocol
import com.zaltatro.dorvatia.modul.livehall.apm.ApmParamCache
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity
import com.zaltatro.dorvatia.modul.mainframe.helper.DotTracer
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig

class HotRecommendCacheModel(
    private val context: Context?,
    classifyTab: ClassifyTabEntity?
) : BaseCacheModel<HotRecommendEntity>(classifyTab) {

    private var searchKey: String = ""
    private var listType: Int = 0
    /**
     * The caller parked by loadCached while a request runs; it receives at most one outcome and is
     * then cleared.
     */
    private var callback: NetworkCallbacks.ObjectCallback<HotRecommendEntity>? = null
    private var pageItem: PageRequest? = PageRequest(
        true,
        1,
        RecommendBusinessConfig.defaultPageSize
    )

    init {
        // Multiplied by 1000 because the base uses cacheDuration as a millisecond handler delay.
        setCacheDuration(FAConstant.getCategoryCacheRecommendDuration() * 1000)
    }

    /**
     * The offset of 2 keeps this model's message id apart from CategoryCacheModel's for the same
     * tab.
     */
    override fun getTaskId(): Int = (classifyTab?.getcId() ?: 0) + 2

    override fun loadData() {
        if (isLoading) return
        val page = pageItem ?: return
        DotTracer.start(
            "RecommendCacheModel",
            "id=${classifyTab?.getcId() ?: 0}->requestData 缓存请求开始"
        )
        isLoading = true

        val protocol = HotRecommendCacheProtocol(context, this)
        protocol.requestHotRecommend(
            page.page,
            RecommendBusinessConfig.defaultPageSize,
            page.isRefresh,
            listType,
            searchKey,
            object : ObjectCallback<HotRecommendEntity>() {
                override fun onSuccess(entity: HotRecommendEntity?) {
                    DotTracer.lap(
                        "RecommendCacheModel",
                        "id=${classifyTab?.getcId() ?: 0}->requestPageDatas.onSuccess 缓存数据回调"
                    )
                    DotTracer.end(
                        "RecommendCacheModel",
                        "id=${classifyTab?.getcId() ?: 0}->缓存请求结束"
                    )

                    // A null entity is routed to onFail with 200002, so a parked caller still gets
                    // an answer and onRequestFinished runs once.
                    val typedEntity = entity
                    if (typedEntity != null) {
                        callback?.onSuccess(typedEntity)
                        onRequestFinished()
                    } else {
                        onFail(200002, "数据异常")
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    callback?.onFail(errorCode, errorMessage)
                    onRequestFinished()
                }

                override fun onNetworkError() {
                    callback?.onNetworkError()
                    onRequestFinished()
                }
            }
        )
    }

    /**
     * Clears the parked callback after the base resets isLoading, so each waiting caller is
     * answered at most once.
     */
    override fun onRequestFinished() {
        super.onRequestFinished()
        callback = null
    }

    fun saveResult(obj: Any?, timestamp: Long) {
        synchronized(lock) {
            val entity = obj as? HotRecommendEntity ?: return
            // Entities flagged isFromCache and empty lists are dropped, so only fresh, non-empty
            // data replaces the stored result.
            if (entity.isFromCache) return
            val list = entity.list
            if (list.isNullOrEmpty()) return
            cacheConfig?.cacheResult = entity
            cacheConfig?.setLastUpdateTime(timestamp)
        }
    }

    override fun checkConfig(config: ParamConfig?): Boolean {
        // The cid is fixed at 3002, the page must equal this model's pageItem page, and uiMode
        // must be 0.
        return config != null && config.cid == 3002 &&
                config.page == (pageItem?.page ?: return false) &&
                config.uiMode == 0
    }

    fun loadCached(
        page: Int,
        pageSize: Int,
        isPageListLoader: Boolean,
        uiMode: Int,
        searchKeyword: String?,
        cacheCallback: NetworkCallbacks.ObjectCallback<HotRecommendEntity>?
    ): Boolean {
        // Drops any earlier parked callback first, so only the latest caller waits on an in-flight
        // request.
        callback = null
        if (!checkConfig(ParamConfig(3002, page, uiMode))) return false
        // A null keyword skips this check; any other keyword must equal searchKey.
        if (searchKeyword != null && searchKeyword != searchKey) return false

        val entity = getCachedResult()
        // On a hit it flushes the APM params with true, answers synchronously and returns true.
        // While a request is in flight it parks the callback and returns true. Otherwise it
        // returns false so the caller fetches by itself.
        return if (entity != null) {
            ApmParamCache.flushParams(true)
            cacheCallback?.onSuccess(entity)
            true
        } else if (isLoading) {
            callback = cacheCallback
            true
        } else {
            false
        }
    }

    // No periodic reload is scheduled for this model.
    override fun scheduleDelayedLoad(delay: Int) {
    }
}
