/*
 * Supplies the home-page live recommendation feed: it fetches one page of recommended anchors,
 * from a one-shot cache task or from the network, and merges that page into the shared list the
 * base model passes in. prepareRequest sends the request and arms a main-thread timeout. The
 * callback fills mSinglePageDataList and calls notifyDataChanged. refreshFixedItem2 then filters
 * that page, handles rooms already shown, keeps fixed-position items at their slots and reports
 * which range changed. mExistRoomIdSet, mFixedPosList and mRealRequestDatas persist across pages
 * and are wholly cleared only by resetForRefresh on an inactive request, while one
 * RefreshBarEntity instance is moved whenever items or the column count change.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.RecExtEntity
import com.zaltatro.dorvatia.allinone.watch.category.entity.SongSquareAnchorItem
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache
import com.zaltatro.dorvatia.allinone.watch.mainframe.entity.FixedPositionItem
import com.zaltatro.dorvatia.core.protocol.cache.CacheTaskManager
import com.zaltatro.dorvatia.core.protocol.cache.model.HotRecommendCacheModel
import com.zaltatro.dorvatia.media.playback.MediaRequest
import com.zaltatro.dorvatia.modul.mainframe.base.MultiItemListUtils
import com.zaltatro.dorvatia.modul.mainframe.bi.RoomExpoReporter
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper
import com.zaltatro.dorvatia.modul.mainframe.protocol.HotRecommendProtocol
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.ErrorInfo
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendBusinessConfig
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.createNotifyingRefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.createRefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.RefreshBarEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams
import com.zaltatro.dorvatia.modul.mainframe.recommend.slide.RecommendItemHelper
import com.zaltatro.dorvatia.modul.mainframe.talentheadline.TalentHeadlineManager
import kotlin.math.max
import kotlin.math.min

/**
 * 首页直播推荐 Model
 */
class RecommendModel(context: Context) : BaseRecommendModel(context) {

    /**
     * 服务端返回的推荐扩展字段
     */
    private var recExtEntity: RecExtEntity? = null

    /** 最大封面淡入数量 */
    private val maxCoverFadeCount = 8

    /** 是否为首次处理（仅首次刷新时关闭本地封面淡入） */
    private var coverFadeEnabled = true

    /** 单页数据列表 */
    private val mSinglePageDataList: ArrayList<CategoryAnchorItem> by lazy { ArrayList(0) }

    /** 当前已存在的推荐房间 ID */
    private val mExistRoomIdSet: HashSet<Int> by lazy { HashSet() }

    /** 固定位置 item 列表 */
    private val mFixedPosList: ArrayList<CategoryAnchorItem> by lazy { ArrayList(0) }

    /** 累计请求到的所有推荐数据（供 BI 上报等使用） */
    private val mRealRequestDatas: ArrayList<CategoryAnchorItem> by lazy { ArrayList(0) }

    /**
     * Only insertRefreshBarEntity adds this instance to a list, and each of its callers removes it
     * first, so a list holds at most one copy and indexOf finds it.
     */
    private val mRefreshBarEntity: RefreshBarEntity by lazy(LazyThreadSafetyMode.NONE) { RefreshBarEntity() }

    /** 缓存是否允许下一页 */
    private val mCacheHasNextPageEnable by lazy(LazyThreadSafetyMode.NONE) {
        // Read once on first use and passed to each HotRecommendProtocol that prepareRequest
        // builds for a network request.
        FAConstant.isHomeTabLiveCacheNextPageEnabled()
    }

    /** [recExtEntity] 的读取入口 */
    fun registerBus(): RecExtEntity? = recExtEntity

    /**
     * Bound to the main looper, so SelfTimeoutTask runs on the main thread; nothing else in this
     * class posts to this handler.
     */
    private val mHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    /** 自身超时任务 */
    private var selfTimeoutTask: Runnable? = null

    override fun onResume() {
        super.onResume()
        // Cancels any pending self-timeout when the host resumes; a request still in flight then
        // has no timeout until the next prepareRequest arms one.
        clearSelfTimeout()
    }

    // ---- 模板方法：业务 Hook ----

    override fun isTargetItem(entity: Any): Boolean = entity is CategoryAnchorItem

    override fun isMainModel(): Boolean = true

    /** 与 [getName] 返回值一致 */
    override fun getTargetItem(): Any = getName()

    override fun useRealPosition(): Boolean = false

    /**
     * After the base appends, positions are recomputed from where the new page starts (see
     * applyInsertPosition); an empty list or null params skips this.
     */
    override fun appendItems(list: MutableList<Any>?, params: DataRequestParams?) {
        super.appendItems(list, params)
        if (!list.isNullOrEmpty() && params != null) {
            applyInsertPosition(list, params)
        }
    }

    /**
     * Records the room id so a later page treats the same room as a duplicate. Then it moves the
     * refresh bar if the item lands at or before it and renumbers positions from index onward.
     */
    override fun addItemAt(dataList: MutableList<Any>, index: Int, item: Any) {
        if (item is CategoryBaseInfo) {
            mExistRoomIdSet.add(item.roomId)
        }
        relocateRefreshBar(dataList, index, item)
        MultiItemListUtils.updateItemPositions(dataList, index, getColumns())
    }

    override fun updateItemAt(dataList: MutableList<Any>, index: Int, item: Any) {
        relocateRefreshBar(dataList, index, item)
        MultiItemListUtils.updateItemPositions(dataList, index, getColumns())
    }

    /**
     * Acts only when the column count really changes and is not negative: the refresh bar is
     * re-placed for the new layout and every position is recomputed from 0.
     */
    override fun addItems(list: MutableList<Any>?, columns: Int) {
        if (columns < 0 || getColumns() == columns) return
        setColumns(columns)
        findFixedIndex(list)
        MultiItemListUtils.updateItemPositions(list, 0, getColumns())
    }

    // ---- 业务 Hook — 数据处理 ----

    override fun refreshFixedItem2(
        dataList: MutableList<Any>,
        fixedItem: Any,
        params: DataRequestParams?
    ): RefreshOption {
        // Merges the last fetched page into dataList; with no fetched page there is nothing to
        // merge, so a plain option is returned and dataList is left as is.
        if (mSinglePageDataList.isEmpty() && dataList.isEmpty()) {
            return createRefreshOption()
        }

        if (mSinglePageDataList.isEmpty()) {
            return createRefreshOption()
        }

        if (params == null) {
            return createRefreshOption()
        }

        // 重置
        resetForRefresh(dataList, params)

        // 预处理
        prepareHandleList(dataList, params)

        // prepareHandleList may filter out every item, for example when all are guessing rooms or
        // carry invalid room ids; then nothing is merged.
        if (mSinglePageDataList.isEmpty()) {
            return createRefreshOption()
        }

        // 固定位置处理
        val fixedItemMap = extractOtherFixedItems(dataList)
        // Other models' fixed items are lifted out before the page is added and put back
        // afterwards at their old indices, so prepending a page does not shift them.
        addSinglePageData(dataList, params)
        insertFixedItems(dataList, fixedItemMap)

        appendRefreshBar(dataList, params)

        return buildResult(dataList, params)
    }

    // ---- 内部方法 ----

    private fun resetForRefresh(list: MutableList<Any>, params: DataRequestParams) {
        // An inactive request starts over: the list and all bookkeeping are cleared, so every room
        // in the next page counts as new.
        if (params.isInactive()) {
            list.clear()
            mExistRoomIdSet.clear()
            mFixedPosList.clear()
            mRealRequestDatas.clear()
        }
    }

    private fun applyInsertPosition(list: MutableList<Any>, params: DataRequestParams) {
        // Example: a list of 50 after appending a 20-item page gives start 30, so only the
        // appended items are renumbered; any other mode renumbers from 0.
        val insertPosition = if (params.isPendingNotFromTop()) {
            val pageSize = mSinglePageDataList.size
            max(0, list.size - pageSize)
        } else {
            0
        }
        MultiItemListUtils.updateItemPositions(list, insertPosition, getColumns())
    }

    private fun buildResult(list: MutableList<Any>, params: DataRequestParams): RefreshOption {
        val result = createNotifyingRefreshOption()
        val singlePageDataSize = mSinglePageDataList.size
        // Appended page: the changed range starts at the page start, e.g. list size 60 with a
        // 20-item page calls refreshByMode1(40, 20); otherwise refreshByModeMinus1 gets only the
        // page size.
        if (params.isPendingNotFromTop()) {
            val insertPosition = max(0, list.size - singlePageDataSize)
            result.refreshByMode1(insertPosition, singlePageDataSize)
        } else {
            result.refreshByModeMinus1(singlePageDataSize)
        }
        return result
    }

    private fun prepareHandleList(list: MutableList<Any>, params: DataRequestParams) {
        if (mSinglePageDataList.isEmpty()) return
        // Fresh branch: the list was just cleared, so no duplicate check is needed; filtered items
        // are dropped and the surviving room ids and fixed-position items are recorded.
        if (params.isInactive()) {
            val iterator = mSinglePageDataList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Same filter in both branches: guessing rooms, song-square items while the Bm
                // switch is off, and rooms with a non-positive id leave the page.
                if (item.isGuessingRoom() || (item.isSongSquare() && !FeatureSwitchHelper.isBmEnabled()) || (item.isRoom() && item.roomId <= 0)) {
                    iterator.remove()
                } else {
                    if (item.isRoom()) {
                        mExistRoomIdSet.add(item.roomId)

                    }
                    if (item.isFixedPosition()) {
                        mFixedPosList.add(item)
                    }
                }
            }
        } else {
            // On a top refresh the previous page's fixed items are taken out of the list, since
            // this page's fixed items take their place.
            if (params.isRequestFromTop) {
                removeFixedItems(list)
            }
            // originPosition counts every item that passed the filter, fixed and duplicate ones
            // included, so a fixed item's key is its index within the filtered page.
            var originPosition = -1
            val fixedPosMap = HashMap<Int, CategoryAnchorItem>()
            val iterator = mSinglePageDataList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.isGuessingRoom() || (item.isSongSquare() && !FeatureSwitchHelper.isBmEnabled()) || (item.isRoom() && item.roomId <= 0)) {
                    iterator.remove()
                } else {
                    originPosition++
                    if (params.isRequestFromTop && item.isFixedPosition()) {
                        fixedPosMap[originPosition] = item
                        mFixedPosList.add(item)
                        iterator.remove()
                        continue
                    }

                    // Room already seen: if removeExpoRoomItem returns true for the on-screen
                    // list, the same call runs on mRealRequestDatas and the new copy stays in the
                    // page; otherwise the new copy is dropped.
                    if (item.isRoom() && mExistRoomIdSet.contains(item.roomId)) {
                        if (RoomExpoReporter.removeExpoRoomItem(item.roomId, params.isRequestFromTop, list)) {
                            RoomExpoReporter.removeExpoRoom(item.roomId, params.isRequestFromTop, mRealRequestDatas)
                            continue
                        } else {
                            iterator.remove()
                        }
                    } else if (item.isRoom()) {
                        mExistRoomIdSet.add(item.roomId)
                    }
                }
            }
            // Fixed items go back in ascending key order, clamped to the current page size.
            // Example: filtered page A, F, B with F fixed gives key 1; the page becomes A, B and F
            // returns at 1, giving A, F, B.
            if (fixedPosMap.isNotEmpty()) {
                val arr = fixedPosMap.keys.toIntArray()
                arr.sort()
                for (index in arr) {
                    val fixedItem = fixedPosMap[index]
                    if (fixedItem != null) {
                        mSinglePageDataList.add(min(index, mSinglePageDataList.size), fixedItem)
                    }
                }
            }
        }

        if (AppLog.isLoggable()) {
            AppLog.debug("RecommendBusinessLogTag", "${getName()}-> prepareHandleList total size = ${list.size}, page size = ${mSinglePageDataList.size}")
        }
    }

    private fun findFixedIndex(list: MutableList<Any>?) {
        if (list.isNullOrEmpty()) return
        // The bar's slot is re-derived from how many regular items preceded it and then
        // re-inserted under the current column layout.
        val indexOf = list.indexOf(mRefreshBarEntity)
        if (indexOf < 0) return
        list.remove(mRefreshBarEntity)
        val originalIndex = countNormalItemsBefore(list, indexOf)
        insertRefreshBarEntity(list, originalIndex)
    }

    private fun relocateRefreshBar(list: MutableList<Any>, index: Int, item: Any) {
        if (item !is CategoryBaseInfo) return
        val indexOf = list.indexOf(mRefreshBarEntity)
        if (indexOf < 0) return
        // Items added after the bar leave it alone; only an insertion at or before its index moves
        // it.
        if (index > indexOf) return
        list.remove(mRefreshBarEntity)
        val originalIndex = countNormalItemsBefore(list, indexOf)
        insertRefreshBarEntity(list, originalIndex)
    }

    private fun appendRefreshBar(list: MutableList<Any>, params: DataRequestParams) {
        // On a pending top refresh the bar is placed right after the newly prepended page, whose
        // length is mSinglePageDataList.size.
        if (params.isPendingFromTop()) {
            list.remove(mRefreshBarEntity)
            insertRefreshBarEntity(list, mSinglePageDataList.size)
        }
    }

    /**
     * Called after the bar is removed, so the count is the bar's index among regular items; a
     * negative index gives 0.
     */
    private fun countNormalItemsBefore(list: MutableList<Any>, endInclusive: Int): Int {
        var count = 0
        if (endInclusive > -1) {
            // After the bar is removed, index endInclusive holds the item that followed it, and
            // the range stops before that item. Null items and FixedPositionItem entries
            // are not counted.
            for (i in 0 until endInclusive) {
                val categoryItem = RecommendItemHelper.getItemAt(list, i)
                if (categoryItem != null && categoryItem !is FixedPositionItem) {
                    count++
                }
            }
        }
        return count
    }

    private fun insertRefreshBarEntity(list: MutableList<Any>, originalIndex: Int) {
        // The local flag holds !isTwoColumn(): when isTwoColumn() is false, originalIndex is
        // passed with true; otherwise originalIndex + 1 is passed with false.
        val isTwoColumn = !isTwoColumn()
        val preInsertPosition = getPrepareInsertPosition2(list, if (isTwoColumn) originalIndex else originalIndex + 1, isTwoColumn)
        if (AppLog.isLoggable()) {
            AppLog.debug("RecommendBusinessLogTag", "${getName()}-> doInsertRefreshBarEntity total size = ${list.size}, originIndex = $originalIndex, prepareInsertPosition = $preInsertPosition")
        }
        // The bar is never put at index 0 or past the end; a position outside 1..size leaves it
        // out of the list.
        if (preInsertPosition in 1..list.size) {
            list.add(preInsertPosition, mRefreshBarEntity)
        }
    }

    private fun removeFixedItems(list: MutableList<Any>) {
        // Runs only when both lists are non-empty, so with an empty list mFixedPosList is kept.
        // Each tracked fixed item is removed from the list and from mRealRequestDatas, then
        // tracking is cleared.
        if (mFixedPosList.isNotEmpty() && list.isNotEmpty()) {
            for (fixedItem in mFixedPosList) {
                list.remove(fixedItem)
            }
            if (mRealRequestDatas.isNotEmpty()) {
                for (fixedItem in mFixedPosList) {
                    mRealRequestDatas.remove(fixedItem)
                }
            }
            mFixedPosList.clear()
        }
    }

    private fun extractOtherFixedItems(list: MutableList<Any>): ArrayMap<Int, FixedPositionItem> {
        val fixedItemMap = ArrayMap<Int, FixedPositionItem>()
        if (list.isEmpty()) return fixedItemMap
        var currentIndex = 0
        // Scans at most getFixedCount() + 1 leading entries. currentIndex also advances past
        // removed entries, so each key is an original index. Example: fixed count 3 and list X, P,
        // Y, Q, with P and Q non-anchor fixed items, gives {1: P, 3: Q}.
        val maxIndex = min(getFixedCount(), list.size - 1)
        val iterator = list.iterator()
        while (iterator.hasNext() && currentIndex <= maxIndex) {
            val item = iterator.next()
            if (!isTargetItem(item) && item is FixedPositionItem) {
                iterator.remove()
                fixedItemMap[currentIndex] = item
            }
            currentIndex++
        }
        if (AppLog.isLoggable()) {
            AppLog.debug("RecommendBusinessLogTag", "${getName()}-> extractOtherFixedItem fixedItemMap = $fixedItemMap")
        }
        return fixedItemMap
    }

    private fun insertFixedItems(list: MutableList<Any>, fixedItemMap: ArrayMap<Int, FixedPositionItem>) {
        if (fixedItemMap.isEmpty()) return
        // Ascending order keeps a lower insertion from shifting a higher slot. With keys 1 and 3,
        // P goes to 1 and then Q to 3, matching their old positions. An index beyond the list size
        // is skipped.
        val arr = fixedItemMap.keys.toIntArray()
        arr.sort()
        for (index in arr) {
            val fixedItem = fixedItemMap[index]
            if (fixedItem != null && index <= list.size) {
                list.add(index, fixedItem)
            }
        }
    }

    private fun addSinglePageData(list: MutableList<Any>, params: DataRequestParams) {
        if (mSinglePageDataList.isNotEmpty()) {
            // Cover fade is adjusted before the items are shared with the list; see
            // disableLocalCoverFade.
            disableLocalCoverFade(mSinglePageDataList, params)
            if (params.isRequestFromTop) {
                list.addAll(0, mSinglePageDataList)
            } else {
                list.addAll(mSinglePageDataList)
            }
            // mRealRequestDatas gathers every merged page; it feeds the BI tag and the duplicate
            // handling.
            mRealRequestDatas.addAll(mSinglePageDataList)
            // Only top refreshes trim: 990 existing items plus a 20-item page make 1010, and the
            // 10 tail items are dropped. Appended pages are never trimmed.
            if (params.isRequestFromTop && list.size > 1000) {
                val newList = ArrayList<Any>(list.subList(0, 1000))
                list.clear()
                list.addAll(newList)
            }
        }
    }

    override fun isEmpty2(): Boolean = true

    // ---- prepareRequest：请求发起 ----

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)
        val pageRequest = params.item
        val modelHashCode = hashCode()
        val biReportTag = buildBiReport(params.isRequestFromTop)
        // Starts watchdog timing keyed by this instance's hash code; the callback ends it on
        // failure or records it on success.
        WatchdogReporter.getInstance().start(1002, modelHashCode)

        // Type-1 exposure entries are cleared when a refresh starts, and again when its response
        // succeeds.
        if (pageRequest.isRefresh()) {
            RecommendRoomExpoCache.getInstance().removeType1Rooms()
        }

        val callback = object : NetworkCallbacks.ObjectCallback<HotRecommendEntity>() {
            override fun onSuccess(entity: HotRecommendEntity?) = handleSuccess(entity)
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("RecommendBusinessLogTag", "requestModelData onFail errorCode = $errorCode, errorMessage = $errorMessage")
                }
                // A response for outdated params or a finishing model is ignored here, before
                // clearSelfTimeout, so a pending timeout still fires.
                if (isParamsChanged(params)) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "requestModelData onFail isTaskChanged !!!")
                    }
                    return
                }
                if (isFinishing2()) {
                    return
                }
                clearSelfTimeout()
                WatchdogReporter.getInstance().flush()
                WatchdogReporter.getInstance().endTiming(1002, modelHashCode)
                // A cancelled request only tells the list its items are current, instead of
                // reporting an error.
                if (params.cancelled) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "${getName()}-> requestModelData onFail isAutomatic --")
                    }
                    notifyItemsUpdated()
                } else {
                    // Code 600001 marks a network error; onNetworkError reports exactly that code
                    // through onFail.
                    val isNetError = (errorCode != null && errorCode == 600001)
                    val errorInfo =
                        ErrorInfo(isNetError, errorCode, errorMessage)
                    notifyError(errorInfo)
                }
            }

            override fun onNetworkError() {
                this.onFail(600001, "当前没有网络,请检查网络设置")
            }

            fun handleSuccess(entity: HotRecommendEntity?) {
                if (isParamsChanged(params)) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "requestModelData onSuccess isTaskChanged !!!")
                    }
                    return
                }
                if (isFinishing2()) {
                    return
                }
                // Runs before the page is copied, so song-square entries arrive as
                // SongSquareAnchorItem.
                convertSongSquareItems(entity)
                clearSelfTimeout()
                // A cancelled request while the model is disabled keeps the old page: it only
                // notifies and records completion.
                if (params.cancelled && !isEnabled()) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("RecommendBusinessLogTag", "${getName()}-> onSuccess isAutoRefreshValid == false")
                    }
                    notifyItemsUpdated()
                    reportFinished()
                    return
                }
                val entityNonNull: HotRecommendEntity? = entity
                if (entityNonNull != null) {
                    val regData: RecExtEntity? = entityNonNull.ext
                    // recExtEntity changes only when an entity arrives; a null entity keeps the
                    // previous value.
                    recExtEntity = regData
                }
                if (pageRequest.isRefresh()) {
                    RecommendRoomExpoCache.getInstance().removeType1Rooms()
                }
                // The page buffer holds only the latest response; a null or empty list leaves it
                // empty, so refreshFixedItem2 merges nothing.
                mSinglePageDataList.clear()
                if (entity != null && entity.list != null && entity.list.isNotEmpty()) {
                    HotRecommendHelper.HotRecommendCache.getInstance().save(entity.list)
                    TalentHeadlineManager.removeTalentHeadlines(entity.list)
                    mSinglePageDataList.addAll(entity.list)
                }
                notifyDataChanged()
                reportFinished()
            }

            private fun reportFinished() {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Records two entries, 1 and 2, with the same elapsedRealtime timestamp.
                WatchdogReporter.getInstance().record(1002, modelHashCode, 1, elapsedRealtime, null)
                WatchdogReporter.getInstance().record(1002, modelHashCode, 2, elapsedRealtime, null)
            }
        }

        var isCacheRequest = false
        // The cache is tried at most once per page request: the hasCache flag is cleared first,
        // and task 3002 is disabled after use even when it is not a HotRecommendCacheModel.
        if (pageRequest != null && pageRequest.hasCache()) {
            pageRequest.setHasCache(false)
            if (!CacheTaskManager.isDisabled(3002)) {
                val task = CacheTaskManager.getTask(3002)
                if (task != null) {
                    if (task is HotRecommendCacheModel) {
                        isCacheRequest = task.loadCached(pageRequest.getPageNo(), RecommendBusinessConfig.defaultPageSize, pageRequest.isRefresh(), if (params.isRequestFromTop) 1 else 0, biReportTag, callback)
                    }
                    CacheTaskManager.disableTask(3002)
                }
            }
        }

        // Falls back to the network when no cache load started, including when loadCached returns
        // false; the from-top flag is sent as 1 or 0.
        if (!isCacheRequest) {
            HotRecommendProtocol(getContext(), mCacheHasNextPageEnable).requestHotRecommend(pageRequest.getPageNo(), RecommendBusinessConfig.defaultPageSize, pageRequest.isRefresh(), if (params.isRequestFromTop) 1 else 0, biReportTag, callback)
        }
        // The timeout is armed after either request path has started.
        scheduleSelfTimeout(params)
    }

    private fun buildBiReport(isRequestFromTop: Boolean): String {
        try {
            // A top refresh tags the request with the exposed-room id string; otherwise recent
            // exposures of all accumulated data are posted and the tag lists their room ids. Any
            // throwable yields an empty tag and the request still goes out.
            if (isRequestFromTop) {
                return RoomExpoReporter.getExpoRoomIds()
            }
            RoomExpoReporter.postReportRecentExpo(mRealRequestDatas, RecommendRoomExpoCache.SOURCE_TYPE_1)
            return RoomExpoReporter.buildRoomIdString(mRealRequestDatas)
        } catch (e: Throwable) {
            return ""
        }
    }

    // ---- 自身超时逻辑 ----



    private fun handleSelfTimeout(params: DataRequestParams) {
        if (AppLog.isLoggable()) {
            AppLog.debug("RecommendBusinessLogTag", "${getName()}-> handleSelfTimeout")
        }
        // With changed params nothing happens; otherwise the list is told its items are current so
        // it stops waiting, while the request may still complete later.
        if (isParamsChanged(params)) {
            if (AppLog.isLoggable()) {
                AppLog.debug("RecommendBusinessLogTag", "${getName()}-> handleSelfTimeout isTaskChanged !!!")
            }
        } else {
            notifyItemsUpdated()
        }
    }

    private fun scheduleSelfTimeout(params: DataRequestParams) {
        // Any earlier timeout is cancelled first. businessModelTimeout is in seconds, and zero or
        // less disables it; a value of 5 posts the task 5000 ms later.
        clearSelfTimeout()
        val sec = RecommendBusinessConfig.businessModelTimeout
        if (sec <= 0) return
        selfTimeoutTask = SelfTimeoutTask(params)
        mHandler.postDelayed(selfTimeoutTask!!, sec * 1000L)
    }

    private fun clearSelfTimeout() {
        // A null token removes every callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null)
        selfTimeoutTask = null
    }

    private inner class SelfTimeoutTask(private val params: DataRequestParams) : Runnable {
        override fun run() = handleSelfTimeout(params)
    }

    // ---- 工具方法 ----

    private fun convertSongSquareItems(entity: HotRecommendEntity?) {
        // Runs only while the Bm switch is on. Song-square items are rebuilt as
        // SongSquareAnchorItem by a JSON round trip, null entries are dropped, and an item whose
        // conversion throws is left out. The entity's list is replaced in place.
        if (entity != null && FeatureSwitchHelper.isBmEnabled()) {
            val list = entity.list
            if (list != null && list.size > 0) {
                val convertedList = ArrayList<CategoryAnchorItem>()
                for (i in 0 until list.size) {
                    val item = list[i]
                    if (null != item) {
                        if (item.isSongSquare()) {
                            try {
                                val songSquareItem: SongSquareAnchorItem = JsonUtils2.fromJson(JsonUtils2.toJson(item), SongSquareAnchorItem::class.java)
                                convertedList.add(songSquareItem)
                            } catch (e: Exception) { }
                        } else {
                            convertedList.add(item)
                        }
                    }
                }
                list.clear()
                list.addAll(convertedList)
            }
        }
    }

    private fun disableLocalCoverFade(list: ArrayList<CategoryAnchorItem>?, params: DataRequestParams?) {
        try {
            // Returns at once while the cache task manager is disabled. Otherwise, on a refresh,
            // local cover fade is turned off for the first min(size, 8) items: 5 items turn off 5,
            // 20 turn off 8. coverFadeEnabled is then cleared even when the call was not a
            // refresh, so later calls change nothing.
            if (!CacheTaskManager.isEnabled()) return
            if (params != null) {
                val pageRequest = params.item
                if (pageRequest != null && pageRequest.isRefresh() && coverFadeEnabled && list != null && list.isNotEmpty()) {
                    val takeCount = if (list.size < maxCoverFadeCount) list.size else maxCoverFadeCount
                    for (i in 0 until takeCount) {
                        val item = list[i]
                        item.isLocalCoverFade = false
                    }
                }
            }
            coverFadeEnabled = false
        } catch (e: Exception) { }
    }

    companion object LocationParamsFactory {
        /**
         * 构造包含位置信息的请求参数
         */
        fun buildLocationParams(): MediaRequest {
            // Builds a HotRecommendProtocol from LiveHallLocation data: the gaode code, longitude,
            // latitude and an area name taken from the city name. It uses the application context
            // from DorvatiaRouter and returns the protocol typed as MediaRequest.
            val context: Context = DorvatiaRouter.getApplication()
            val gaodeCode = LiveHallLocation.getInstance(context).getGaodeCode()
            val longitude = LiveHallLocation.getInstance(context).getLongitude()
            val latitude = LiveHallLocation.getInstance(context).getLatitude()
            val areaName = LiveHallLocation.getAreaName(LiveHallLocation.getInstance(context).getCityName())
            val request = HotRecommendProtocol(context)
            request.setGaodeCode(gaodeCode)
            request.setLatitude(latitude)
            request.setLongitude(longitude)
            request.setAreaName(areaName)
            return request
        }
    }
}
