/*
 * Tracks which list rooms have been exposed and reports them as BI events and into the
 * recommended-room exposure cache. A caller passes the visible rooms with their positions to
 * reportExpo, directly or through postReportExpo on a worker thread. Under the object lock it
 * queues events for rooms with new ids, records all their ids, then walks the completely visible
 * range that recordScrollPosition widened since the last report, to catch rooms scrolled past in
 * between. New ids go to the front of idList, which getExpoRoomIds joins into a string, and clear
 * resets ids and range.
 */
package com.zaltatro.dorvatia.modul.mainframe.bi

import android.app.Application
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendRoomExpoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.helper.SafeRunnable
import com.zaltatro.dorvatia.modul.mainframe.helper.ThreadSwitcher
import com.zaltatro.dorvatia.modul.mainframe.question.RecommendJsonEntity
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadTraceLogger
import java.util.Collections
import kotlin.math.min
import org.json.JSONObject

/**
 * 房间曝光上报
 *
 * 功能：
 * - 记录已曝光的房间id，按配置数量拼接成字符串
 * - 记录滚动过程中完整可见的位置区间，补报滚动曝光的房间
 * - 将推荐房间的曝光写入全局曝光表
 *
 * 使用方式：
 *
 * 1. 曝光时调用 [reportExpo] 或 [postReportExpo]
 * 2. 在附加数据中调用 [appendExpoStarList] 附加 `all_expo_star_list`
 */
object RoomExpoReporter {

    /**
     * Read once on first access and kept apart from useGlobalTable: this flag gates
     * appendExpoStarList, reportRecentExpo and writes to the global exposure cache, while
     * useGlobalTable gates the two removeExpoRoom methods.
     */
    private val sUseGlobalTableEnable: Boolean by lazy {
        FAConstant.isRecommendListUseGlobalTableEnabled()
    }

    private val tag: String = RoomExpoReporter::class.java.simpleName

    /**
     * Exposed room ids, most recent report first; an id seen again is moved to the front rather
     * than stored twice, so getExpoRoomIds can take a prefix.
     */
    private val idList = ArrayList<Int>()
    /**
     * Ids exposed since the last clear; rooms whose id is here are not reported again by
     * markCurrentExpo or collectScrollExpoRooms, and shouldExpo checks it.
     */
    private val expoRoomIdSet = HashSet<Int>()
    /**
     * Scratch list filled during one reportCurrentExpo and emptied by putExpoRoomToGlobalList at
     * its end.
     */
    private val expoRoomList: MutableList<CategoryBaseInfo> = Collections.synchronizedList(ArrayList())
    private var configLoaded = false
    private var enabled = true
    /**
     * These defaults hold only until loadConfig has read the FAConstant values.
     */
    private var maxCount = 60
    private var visibleRatio = 0.3
    /**
     * Pixel offset cached from the expo_bottom_offset dimension on first use; while it is zero or
     * less it is read again on each measurement.
     */
    private var bottomPadding = 0
    private var useGlobalTable = false

    // 记录滚动过程中完整可见的首个位置
    private var scrollFirstPosition = Int.MAX_VALUE
    // 记录滚动过程中完整可见的最后位置
    private var scrollLastPosition: Int = Int.MIN_VALUE

    /**
     * Reads all four settings the first time any getter runs; later calls return at once, so
     * changes made to the settings afterwards are not seen by this object.
     */
    private fun loadConfig() {
        if (configLoaded) return
        enabled = FAConstant.isRealExposureStrateEnabled()
        maxCount = FAConstant.getSendExposureHistoryNum()
        visibleRatio = FAConstant.getCellExposureRangeValue()
        useGlobalTable = FAConstant.isRealExposurePulldownFilterAnchorEnabled()
        configLoaded = true
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        loadConfig()
        return enabled
    }

    @JvmStatic
    fun getMaxCount(): Int {
        loadConfig()
        return maxCount
    }

    @JvmStatic
    fun getVisibleRatio(): Double {
        loadConfig()
        return visibleRatio
    }

    fun isUseGlobalTable(): Boolean {
        loadConfig()
        return useGlobalTable
    }

    private fun isGlobalTableFlag(): Boolean {
        return sUseGlobalTableEnable
    }

    @JvmStatic
    fun appendExpoStarList(obj: JSONObject?) {
        // Nothing is added when obj is null or the global-table flag is off, and a failure while
        // building or putting the list is swallowed, leaving obj without the key.
        if (obj != null && isGlobalTableFlag()) {
            try {
                val expoStarList = RecommendRoomExpoCache.getInstance().buildExpoRoomParam()
                obj.put("all_expo_star_list", expoStarList)
            } catch (e: Throwable) {
                // 附加失败时忽略
            }
        }
    }

    @JvmStatic
    fun <T: CategoryBaseInfo> postReportRecentExpo(list: List<T>?, cacheTime: Int) {
        // Defers reportRecentExpo to the worker thread; the list is read there, after this call
        // has returned.
        ThreadSwitcher.instance.runOnWorkThread(object : SafeRunnable() {
            override fun execute() {
                reportRecentExpo(list, cacheTime)
            }
        })
    }

    @JvmStatic
    fun <T: CategoryBaseInfo> reportRecentExpo(list: List<T>?, cacheTime: Int) {
        if (isGlobalTableFlag()) {
            if (!list.isNullOrEmpty()) {
                // Takes at most the last 20 rooms, newest first: for 25 rooms the loop adds
                // indices 24 down to 5, for 3 rooms indices 2 down to 0.
                val maxRecentExpo = 20
                val resultSize = min(maxRecentExpo, list.size)
                if (resultSize <= 0) {
                    return
                }
                val result = ArrayList<CategoryBaseInfo>(0)
                val startIndex = list.size - resultSize
                for (i in list.size - 1 downTo startIndex) {
                    result.add(list[i])
                }
                // The result is a fresh list that putExpoRoomToGlobalList empties after writing,
                // so the caller's list is not changed.
                putExpoRoomToGlobalList(result, cacheTime)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun getExpoRoomIds(): String {
        // Returns the first min(size, maxCount) ids, which are the most recent; idList [7,3,5]
        // with maxCount 2 gives "7,3", and a maxCount of zero or less gives an empty string.
        if (!isEnabled()) return ""
        if (idList.isEmpty()) return ""

        val resultSize = min(idList.size, getMaxCount())
        if (resultSize <= 0) return ""

        val sublist = idList.subList(0, resultSize)
        val sb = StringBuilder()
        for (id in sublist) {
            sb.append(id).append(",")
        }
        // Drops the trailing comma left by the loop.
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * 构建 RoomId 字符串
     * @param list 房间列表
     * @return 从列表末尾起倒序取至多 [getMaxCount] 个房间id，以逗号分隔
     */
    @JvmStatic
    fun <T : CategoryBaseInfo> buildRoomIdString(list: List<T>?): String {
        if (list.isNullOrEmpty()) return ""
        if (!isEnabled()) return ""

        // For 100 rooms and maxCount 60, startIndex is 40 and ids are taken from index 99 down to
        // 40, so the newest room comes first.
        val resultSize = min(list.size, getMaxCount())
        if (resultSize <= 0) return ""

        val sb = StringBuilder()
        val startIndex = list.size - resultSize
        for (i in list.size - 1 downTo startIndex) {
            sb.append(list[i].roomId).append(",")
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * 移除已曝光过的房间
     * @param cid 房间id
     * @param item 房间列表
     * @return true=房间未曝光过且列表非空，false=其他情况
     */
    @JvmStatic
    fun <T: CategoryBaseInfo> removeExpoRoom(cid: Int, mightBeDefault: Boolean, item: MutableList<T>?): Boolean {
        // Returns true whenever the id is unexposed, mightBeDefault is set and the list is
        // non-empty, whether or not a matching room was found; only the first match is removed.
        if (!isUseGlobalTable()) {
            return false
        }
        if (shouldExpo(mightBeDefault, cid)) {
            if (!item.isNullOrEmpty()) {
                val iterator = item.iterator()
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    if (data.roomId == cid) {
                        iterator.remove()
                        break
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * 移除已曝光过的房间
     * @param cid 房间id
     * @param item 列表数据
     * @return true=房间未曝光过且列表非空，false=其他情况
     */
    fun removeExpoRoomItem(cid: Int, mightBeDefault: Boolean, item: MutableList<Any>?): Boolean {
        // Same as removeExpoRoom, but for mixed lists: items that are not CategoryBaseInfo are
        // passed over while searching for the id.
        if (!isUseGlobalTable()) {
            return false
        }
        if (shouldExpo(mightBeDefault, cid)) {
            if (!item.isNullOrEmpty()) {
                val iterator = item.iterator()
                while (iterator.hasNext()) {
                    val data = iterator.next()
                    if (data is CategoryBaseInfo && data.roomId == cid) {
                        iterator.remove()
                        break
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * 获取实际可见的最后一个位置
     * @param endPosition 从可见区域获取的结束位置
     * @param verticalGrid 列表的 LayoutManager
     * @param recyclerView 列表
     * @return 实际可见的最后一个位置
     */
    @JvmStatic
    fun getRealLastVisiblePosition(endPosition: Int,
                                   verticalGrid: LinearLayoutManager?,
                                   recyclerView: RecyclerView?): Int {
        // Deducts the bottom offset by default.
        return getRealLastVisiblePosition(endPosition, verticalGrid, recyclerView, true)
    }

    /**
     * 获取实际可见的最后一个位置
     * @param endPosition 从可见区域获取的结束位置
     * @param verticalGrid 列表的 LayoutManager
     * @param recyclerView 列表
     * @param ignoreBottomPadding 是否从列表可见区域底部扣除固定的偏移量
     * @return 实际可见的最后一个位置
     */
    @JvmStatic
    fun getRealLastVisiblePosition(endPosition: Int,
                                   verticalGrid: LinearLayoutManager?,
                                   recyclerView: RecyclerView?,
                                   ignoreBottomPadding: Boolean): Int {
        // Any exception while measuring views falls back to the position the caller passed in.
        try {
            val findRealLastVisibleItemPosition = findRealLastVisiblePosition(endPosition, verticalGrid, recyclerView, ignoreBottomPadding)
            log("getRealLastVisibleItemPosition endPosition = $endPosition, findRealLastVisibleItemPosition = $findRealLastVisibleItemPosition")
            return findRealLastVisibleItemPosition
        } catch (e: Throwable) {
            log("getRealLastVisibleItemPosition error: ${e.message}")
        }
        return endPosition
    }

    private fun findRealLastVisiblePosition(endPosition: Int,
                                    verticalGrid: LinearLayoutManager?,
                                    recyclerView: RecyclerView?,
                                    ignoreBottomPadding: Boolean): Int {
        // Each early return keeps endPosition: disabled, no layout manager or view, view not on
        // screen, or a visible ratio outside (0, 1].
        if (!isEnabled()) return endPosition

        if (verticalGrid == null || recyclerView == null) {
            return endPosition
        }
        val recyclerViewRect = Rect()
        if (!recyclerView.getGlobalVisibleRect(recyclerViewRect)) {
            return endPosition
        }
        val visibleRatio = getVisibleRatio()
        if (visibleRatio <= 0 || visibleRatio > 1) return endPosition

        // Only the last row is checked: a non-grid LinearLayoutManager counts as two columns, so
        // endPosition 9 checks positions 8 and 9; a row that would start below 0 is not checked at
        // all.
        val columns: Int
        if (verticalGrid is GridLayoutManager) {
            columns = verticalGrid.spanCount
        } else {
            columns = 2
        }
        var startPosition = endPosition - (columns - 1)
        if (startPosition < 0) {
            return endPosition
        }
        if (bottomPadding <= 0) {
            val application: Application = ApplicationController.getApplication()
            bottomPadding = application.resources.getDimensionPixelOffset(ResourceIds.dimen.expo_bottom_offset)
        }
        // When ignoreBottomPadding is true the offset is taken off the list's visible bottom, so
        // that strip counts as hidden.
        val actualBottom = recyclerViewRect.bottom - if (ignoreBottomPadding) bottomPadding else 0
        while (startPosition <= endPosition) {
            val itemView = verticalGrid.findViewByPosition(startPosition)
            if (itemView != null) {
                val itemGlobalRect = Rect()
                if (itemView.getGlobalVisibleRect(itemGlobalRect)) {
                    // 子条目的底部超出可见区域时，按可见比例判断是否可见
                    if (itemGlobalRect.bottom >= actualBottom) {
                        // Example: item height 300 and ratio 0.3 need 90px; a visible rect of
                        // 120px minus a 40px offset leaves 80, so this position fails.
                        val heightDiff = itemGlobalRect.height() - if (ignoreBottomPadding) bottomPadding else 0
                        if (heightDiff < itemView.height * visibleRatio) {
                            // Returns the position before the first failing item, even when that
                            // lies in the previous row; items without a view or not on screen are
                            // passed over.
                            return startPosition - 1
                        }
                    }
                }
            }
            startPosition ++
        }
        return endPosition
    }

    /**
     * True only when enabled, the caller allows it and the id has not been exposed since the last
     * clear.
     */
    private fun shouldExpo(mightBeDefault: Boolean, cid: Int): Boolean {
        if (!isEnabled()) {
            return false
        }
        return mightBeDefault && !expoRoomIdSet.contains(cid)
    }

    @JvmStatic
    fun <T : CategoryBaseInfo> postReportExpo(curExpoRoomList: HashMap<T, Int>?, observer: ExpoObserver<T>, cacheExpire: Int) {
        // Hands reportExpo to the worker thread; the map is read there, after this call has
        // returned.
        ThreadSwitcher.instance.runOnWorkThread(object : SafeRunnable() {
            override fun execute() {
                reportExpo(curExpoRoomList, observer, cacheExpire)
            }
        })
    }

    /**
     * 上报房间曝光
     * @param curExpoRoomList 当前曝光的房间及其位置
     * @param observer 上报观察者
     * @param cacheExpire 写入全局曝光表时的缓存时长
     */
    @JvmStatic
    fun <T : CategoryBaseInfo> reportExpo(curExpoRoomList: HashMap<T, Int>?, observer: ExpoObserver<T>, cacheExpire: Int) {
        // Errors thrown during this report are only logged and do not reach the caller.
        try {
            if (!isEnabled()) {
                return
            }
            reportCurrentExpo(curExpoRoomList, observer, cacheExpire)
        } catch (e: Throwable) {
            log("onBiRoomExpo error: ${e.message}")
        }
    }

    // Static like the public entry points, so that all of them lock the same monitor.
    @JvmStatic
    @Synchronized
    private fun <T : CategoryBaseInfo> reportCurrentExpo(curExpoRoomList: HashMap<T, Int>?, observer: ExpoObserver<T>, cacheExpire: Int) {
        if (curExpoRoomList == null) {
            return
        }

        PreloadTraceLogger.begin(tag)

        // Starts from an empty scratch list; putExpoRoomToGlobalList empties it again at the end.
        expoRoomList.clear()

        // Must run before collectExpoRooms: it reports only ids not yet in expoRoomIdSet, and
        // collectExpoRooms adds every current id to that set.
        markCurrentExpo(curExpoRoomList, observer)

        PreloadTraceLogger.mark("reportCurrentExpoRoom", tag)

        val currentExpoIdList = ArrayList<Int>()
        val expoRoomPositionSet = HashSet<Int>()

        collectExpoRooms(curExpoRoomList, currentExpoIdList, expoRoomPositionSet)

        log("currentExpoIdList size = ${currentExpoIdList.size}")

        log("before expoRoomPositionSet=$expoRoomPositionSet, sScrollFirstPosition=$scrollFirstPosition, sScrollLastPosition=$scrollLastPosition, mExpoRoomIdSet=$expoRoomIdSet")

        PreloadTraceLogger.mark("saveCurrentExpoRoom", tag)

        val scrollExpoList = ArrayList<T>()

        // Adds rooms from the recorded scroll range whose positions are not in the current map,
        // then leaves the range reset.
        collectScrollExpoRooms(expoRoomPositionSet, currentExpoIdList, scrollExpoList, observer)

        log("scrollExpoList size = ${scrollExpoList.size}")

        log("after expoRoomPositionSet=$expoRoomPositionSet, sScrollFirstPosition=$scrollFirstPosition, sScrollLastPosition=$scrollLastPosition, mExpoRoomIdSet=$expoRoomIdSet")

        PreloadTraceLogger.mark("extractScrollExpoRoom", tag)

        // Prepends this report's ids so idList stays newest first: for idList [5,3] and current
        // rooms 3 and 7, collectExpoRooms removes 3 leaving [5], and the result is 3 and 7 in map
        // iteration order, then 5.
        idList.addAll(0, currentExpoIdList)

        log("mExpoRoomIdList size = ${idList.size}, currentExpoIdList size = ${currentExpoIdList.size}")

        // Writes visible and scrolled rooms to the global table, then queues events only for newly
        // seen scrolled rooms, since new visible rooms were queued by markCurrentExpo.
        putExpoRoomToGlobalList(expoRoomList, cacheExpire)
        reportExpoList(scrollExpoList, observer, "Exposure")

        PreloadTraceLogger.mark("reportScrollRoomBi", tag)
        PreloadTraceLogger.finish("onBiRoomExpo", tag)
    }

    /**
     * Copies the list and empties the caller's list before writing, and empties it too when the
     * flag is off, so a non-null list is empty on return.
     */
    private fun putExpoRoomToGlobalList(list: MutableList<CategoryBaseInfo>?, cacheExpire: Int) {
        if (!list.isNullOrEmpty() && isGlobalTableFlag()) {
            val copy = ArrayList(list)
            list.clear()
            val debug = AppLog.isLoggable()
            val debugList = ArrayList<String>(0)
            for (expoRoom in copy) {
                // Rooms with id zero or less are skipped.
                if (expoRoom.roomId <= 0) {
                    continue
                }
                // Only recommended data yields a recommendation JSON: anchor info only when
                // flagged as recommended, anchor items always, other types never.
                val recomJson = if (expoRoom is CategoryAnchorInfo) {
                    if (expoRoom.isRecommendData) expoRoom.recomJson else ""
                } else if (expoRoom is CategoryAnchorItem) {
                    expoRoom.recomJson
                } else ""
                if (!recomJson.isNullOrEmpty()) {
                    val recommendJsonEntity = JsonUtils.fromJson(recomJson, RecommendJsonEntity::class.java)
                    // A room is written only when the JSON parses and has both recom_id and
                    // page_id; the entry holds the page id, the room id as text and the expiry
                    // passed in.
                    if (recommendJsonEntity != null &&
                        !recommendJsonEntity.recom_id.isNullOrEmpty() &&
                        !recommendJsonEntity.page_id.isNullOrEmpty()
                    ) {
                        val recommendRoomExpoEntity = RecommendRoomExpoEntity(
                            recommendJsonEntity.page_id,
                            expoRoom.roomId.toString(),
                            cacheExpire
                        )
                        RecommendRoomExpoCache.getInstance().addExpoRoom(recommendRoomExpoEntity)
                        if (debug) debugList.add(getRoomNickName(expoRoom))
                    }
                }
            }
            copy.clear()
            if (debug) {
                log("putExpoRoom2GlobalList $debugList")
            }
        } else {
            list?.clear()
        }
    }

    /**
     * Returns an empty string for null and for types other than the three that carry a nickname.
     */
    private fun getRoomNickName(expoRoom: CategoryBaseInfo?): String {
        if (expoRoom == null) {
            return ""
        }
        var nickName = ""
        if (expoRoom is CategoryAnchorInfo) {
            nickName = expoRoom.nickName
        } else if (expoRoom is HomeRoom) {
            nickName = expoRoom.nickName
        } else if (expoRoom is CategoryAnchorItem) {
            nickName = expoRoom.nickName
        }
        return nickName
    }

    private fun <T : CategoryBaseInfo> markCurrentExpo(
        curExpoRoomList: HashMap<T, Int>,
        observer: ExpoObserver<T>
    ) {
        // Queues a CurrentExpo event for rooms with unexposed ids, stamping each with its map
        // position as biPosition; already exposed rooms keep their old biPosition.
        val exposedRooms = ArrayList<T>()
        for (entry in curExpoRoomList.entries.iterator()) {
            val categoryRoomInfo = entry.key
            val roomId = categoryRoomInfo.roomId
            if (expoRoomIdSet.contains(roomId)) {
                continue
            }
            categoryRoomInfo.biPosition = entry.value
            exposedRooms.add(categoryRoomInfo)
        }
        reportExpoList(exposedRooms, observer, "CurrentExpo")
    }

    private fun <T : CategoryBaseInfo> collectExpoRooms(
        curExpoRoomList: HashMap<T, Int>,
        currentExpoIdList: ArrayList<Int>,
        expoRoomPositionSet: HashSet<Int>
    ) {
        for (entry in curExpoRoomList.entries.iterator()) {
            // Every current room goes into the scratch list, including already exposed ones, so
            // all of them reach the global table.
            expoRoomList.add(entry.key)
            expoRoomPositionSet.add(entry.value)

            val roomId = entry.key.roomId
            currentExpoIdList.add(roomId)

            // A repeated id is removed from idList here so the later prepend moves it to the
            // front.
            if (!expoRoomIdSet.add(roomId)) {
                idList.remove(roomId)
            }
        }
    }

    private fun <T : CategoryBaseInfo> collectScrollExpoRooms(
        expoRoomPositionSet: HashSet<Int>,
        currentExpoIdList: ArrayList<Int>,
        scrollExpoList: ArrayList<T>,
        observer: ExpoObserver<T>
    ) {
        // Runs only when recordScrollPosition stored a range, since the initial MIN_VALUE last
        // position fails the check; the range is reset before use so each one is consumed once.
        if (scrollFirstPosition >= 0 && scrollLastPosition >= 0) {
            val first = scrollFirstPosition
            val last = scrollLastPosition
            scrollFirstPosition = Integer.MAX_VALUE
            scrollLastPosition = Integer.MIN_VALUE
            // A recorded range 4..9 with positions 8 and 9 in the current map looks at rooms 4 to
            // 7 only.
            for (position in first..last) {
                val pair = observer.getRoomAtPosition(position)
                if (pair != null) {
                    val onceCustomPosition = pair.first
                    val categoryRoomInfo = pair.second
                    if (onceCustomPosition >= 0 && categoryRoomInfo != null) {
                        // A room at a new position goes to the global table; it is reported and
                        // added to the id list only if its id is new as well.
                        if (expoRoomPositionSet.add(onceCustomPosition)) {
                            expoRoomList.add(categoryRoomInfo)

                            val roomId = categoryRoomInfo.roomId
                            if (expoRoomIdSet.add(roomId)) {
                                currentExpoIdList.add(roomId)
                                categoryRoomInfo.biPosition = onceCustomPosition
                                scrollExpoList.add(categoryRoomInfo)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one list scroll-show event per room on the worker thread, choosing the cid and sub cid
     * for each.
     */
    class ScrollExpoTask<T : CategoryBaseInfo>(private val source: String,
                                               private val observer: ExpoObserver<T>,
                                               private val list: ArrayList<T>): SafeRunnable() {
        override fun execute() {
            PreloadTraceLogger.begin(source)
            var cid: String? = if (observer is CidExpoObserver) {
                observer.getCid()
            } else ""
            var subCid: String? = observer.getDefaultCid()
            // If the observer gives no cid, the default cid becomes the cid and no sub cid is
            // sent; otherwise the default cid is sent as the sub cid.
            if (cid.isNullOrEmpty()) {
                cid = subCid
                subCid = null
            }
            log("reportScrollRoomBi cid = $cid, subCid = $subCid")
            for (room in list) {
                var roomCid = cid
                var roomSubCid = subCid
                // A room's own biCid overrides both and drops the sub cid.
                if (room.biCid.isNullOrEmpty()) {
                    // biCid 为空时沿用当前的 cid
                } else {
                    roomSubCid = null
                    roomCid = room.biCid
                }
                // biPosition was set by markCurrentExpo or collectScrollExpoRooms before this task
                // was queued.
                val observerExtra = observer.buildBiExtra(room, room.biPosition)
                BiReporter.report("fx_listpg_scroll_show", BiReporter.LIST_SCROLL_TYPE,
                    roomCid, roomSubCid, room, -1, room.biPosition, room.kugouId, room.roomId.toLong(), observerExtra)
            }
            PreloadTraceLogger.finish("listRoomExposure($source)", source)
        }
    }

    private fun <T: CategoryBaseInfo> reportExpoList(list: ArrayList<T>, observer: ExpoObserver<T>, source: String) {
        // Empty lists queue nothing; the task gets this list itself.
        if (list.isNotEmpty()) {
            ThreadSwitcher.instance.runOnWorkThread(ScrollExpoTask(source, observer, list))
        }
    }

    @JvmStatic
    @Synchronized
    fun recordScrollPosition(recyclerView: RecyclerView?) {
        if (recyclerView == null || !isEnabled()) {
            return
        }
        // GridLayoutManager is also a LinearLayoutManager, so grids are recorded; other layout
        // managers are ignored.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val curList = (recyclerView.layoutManager as LinearLayoutManager)
            val firstVisibleItem = curList.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = curList.findLastCompletelyVisibleItemPosition()
            // A negative first position, or one greater than the last, means no item is
            // completely visible, so nothing is recorded.
            if (firstVisibleItem < 0 || firstVisibleItem > lastVisibleItem) {
                return
            }
            // The range only widens until collectScrollExpoRooms consumes it: calls seeing 3..6
            // then 5..10 leave 3..10.
            if (firstVisibleItem < scrollFirstPosition) {
                scrollFirstPosition = firstVisibleItem
            }
            if (lastVisibleItem > scrollLastPosition) {
                scrollLastPosition = lastVisibleItem
            }
        }
    }

    @JvmStatic
    fun hasValidPosition(firstPosition: Int, lastPosition: Int): Boolean {
        if (!isEnabled()) {
            return false
        }

        // False only when disabled or when both positions are 0: (0, 0) gives false, (0, 5) gives
        // true.
        return firstPosition != 0 || lastPosition != 0
    }

    @JvmStatic
    @Synchronized
    fun clear() {
        log("clear")
        // When disabled, nothing is reset.
        if (!isEnabled()) return
        idList.clear()
        expoRoomIdSet.clear()
        scrollFirstPosition = Int.MAX_VALUE
        scrollLastPosition = Int.MIN_VALUE
    }

    private fun log(msg: String) {
        // Logs only in develop mode.
        if (DevModeHelper.getInstance().isDevelopMode) {
            AppLog.debug(tag, msg)
        }
    }

}
