/*
 * Caches the first page of one category tab's home list. loadData sends a CategoryRequest built
 * from the fixed parameters of buildLoadParams and stores non-empty responses through saveResult.
 * It then relies on onRequestFinished to schedule the next refresh. tryLoadFromCache answers a
 * caller from the cache only when the caller's parameters equal those fixed ones and the stored
 * entry is still fresh.
 */
package com.zaltatro.dorvatia.core.protocol.cache.model

import android.os.SystemClock
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig
import com.zaltatro.dorvatia.core.protocol.request.CategoryRequest
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListProtocolEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO
import com.zaltatro.dorvatia.modul.mainframe.helper.DotTracer

class CategoryCacheModel(classifyTab: ClassifyTabEntity?) :
    BaseCacheModel<HomeListProtocolEntity>(classifyTab) {

    /**
     * The offset of 1 keeps this message id apart from HotRecommendCacheModel's cid + 2; tab 3002
     * gives 3003 here and 3004 there.
     */
    override fun getTaskId(): Int = (classifyTab?.getcId() ?: 0) + 1

    override fun loadData() {
        // isLoading blocks a second request while one is in flight; without a tab, no request is
        // made.
        if (isLoading) return
        val bo = buildLoadParams() ?: run {
            isLoading = false
            return
        }
        DotTracer.start(
            "CategoryCacheModel",
            "id=${classifyTab?.getcId() ?: 0}->requestData 缓存请求开始"
        )
        isLoading = true
        val callback = object : CategoryRequest.ProtocolRequestCallback {
            override fun onSuccess(t: HomeListProtocolEntity?) {
                DotTracer.lap(
                    "CategoryCacheModel",
                    "id=${classifyTab?.getcId() ?: 0}->requestPageDatas.onSuccess 缓存数据回调"
                )
                DotTracer.end(
                    "CategoryCacheModel",
                    "id=${classifyTab?.getcId() ?: 0}->缓存请求结束"
                )
                t?.let {
                    val list = it.list
                    // A null or empty list leaves the previous cache in place instead of
                    // overwriting it, and the refresh cycle still continues.
                    if (!list.isNullOrEmpty()) {
                        saveResult(it, SystemClock.elapsedRealtime())
                    }
                }
                onRequestFinished()
            }

            override fun onFail(i: Int?, str: String?) {
                onRequestFinished()
            }

            override fun onNetworkError() {
                onRequestFinished()
            }
        }
        CategoryRequest(bo).execute(callback)
    }

    fun saveResult(obj: Any?, timestamp: Long) {
        synchronized(lock) {
            if (obj is HomeListProtocolEntity) {
                // Flags the entity as preloaded before storing it; the result and timestamp are
                // set under lock so that getCachedResult does not pair a new result with an old
                // time.
                obj.setPreload(true)
                cacheConfig?.cacheResult = obj
                cacheConfig?.setLastUpdateTime(timestamp)
            }
        }
    }

    override fun checkConfig(config: ParamConfig?): Boolean {
        // Matches only page 1 of this tab's cid; a null config fails.
        return config?.cid == classifyTab?.getcId() &&
                config != null && config.page == 1
    }

    fun tryLoadFromCache(
        param: LoadCategoryBO?,
        callback: CategoryRequest.ProtocolRequestCallback?
    ): Boolean {
        if (param == null) return false
        val bo = buildLoadParams() ?: return false
        // All ten fields must equal the fixed cache request, so a request with isPullToRefresh
        // false, or for another page, misses and the caller has to fetch by itself.
        val matches = param.getcId() == bo.getcId() &&
                param.isPullToRefresh == bo.isPullToRefresh &&
                param.uiMode == bo.uiMode &&
                param.isAutoRefresh == bo.isAutoRefresh &&
                param.lastStayPageIndex == bo.lastStayPageIndex &&
                param.pageItem?.page == bo.pageItem?.page &&
                param.sex == bo.sex &&
                param.isNewStar == bo.isNewStar &&
                param.liveTypeFilter == bo.liveTypeFilter &&
                param.entranceType == bo.entranceType

        if (!matches) return false

        // An expired or absent entry also returns false; a hit calls onSuccess synchronously on
        // the caller's thread.
        val entity = getCachedResult() ?: return false
        callback?.onSuccess(entity)
        return true
    }

    /**
     * The one request shape this model caches, and also the reference that tryLoadFromCache
     * compares against.
     */
    private fun buildLoadParams(): LoadCategoryBO? {
        val entity = classifyTab ?: return null
        return LoadCategoryBO().apply {
            setIsPullToRefresh(true)
            uiMode = 1
            isAutoRefresh = false
            lastStayPageIndex = -1
            setcId(entity.getcId())
            setcKey(entity.getcKey())
            pageItem = PageRequest(true, 1, 36)
            sex = 0
            isNewStar = false
            liveTypeFilter = 0
            entranceType = 0
        }
    }
}
