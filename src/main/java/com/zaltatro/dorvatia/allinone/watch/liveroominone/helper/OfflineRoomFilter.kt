/*
 * Finds rooms in a recommend-star list whose status matches in LiveStatusFetcher and removes them
 * from the adapter. init resets state and starts from the item after the last visible one. Each
 * round requests a window of up to the configured max count of items, adds the matches to roomIds
 * and adds the non-match count to loadedCount. Rounds continue from the end of the previous window
 * until loadedCount reaches the max, the list ends, a window has no usable rooms, or three rounds
 * have run. Then removeOfflineRooms deletes each collected room that is not currently visible; a
 * response that never calls back ends the chain with no removal.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendStarList
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.adapter.RecommendStarAdapter

/**
 * 离线房间过滤器
 */
class OfflineRoomFilter {

    /**
     * Set only by init; every later step reads these, so nothing runs before a successful init.
     */
    private var context: Context? = null
    private var layoutManager: FixGridLayoutManager? = null
    private var adapter: RecommendStarAdapter? = null

    /**
     * 离线房间列表
     */
    private var roomIds: ArrayList<Int>? = null
    /**
     * Sum of non-match counts across rounds; compared with the configured max to stop early.
     */
    private var loadedCount = 0
    /**
     * Incremented at the start of each loadRecommendRooms call, so a fourth call ends the chain.
     */
    private var loadRound = 0

    fun init(
        context: Context?,
        adapter: RecommendStarAdapter?,
        layoutManager: FixGridLayoutManager?
    ) {
        // A null argument returns before resetting, leaving any earlier state untouched.
        if (context == null || layoutManager == null || adapter == null) return
        loadedCount = 0
        loadRound = 0
        roomIds = ArrayList()
        this.context = context
        this.adapter = adapter
        this.layoutManager = layoutManager
        val lastPos = layoutManager.findLastVisibleItemPosition()
        // size is captured here and reused for every round, so later changes to the item count
        // don't move the window bounds.
        loadRecommendRooms(lastPos, adapter.itemCount)
    }

    private fun loadRecommendRooms(lastPos: Int, size: Int) {
        // The window covers lastPos+1 through lastPos+max; e.g. lastPos 5, max 10 and size 12 give
        // 6 to 15, clipped to 11 below.
        val startIndex = lastPos + 1
        var endIndex = lastPos + FAConstant.getLiveRoomOfflineFilterMaxCount()
        loadRound++
        //上限检查
        if (startIndex >= size || loadRound > 3) {
            //没有更多数据或已到轮数上限
            removeOfflineRooms()
            return
        }
        if (endIndex >= size) endIndex = size - 1
        //当前刷新的房间
        val requestRoomIds = ArrayList<Int>()
        val requestStarList = getRecommendStars(startIndex, endIndex)
        // getRecommendStars skips entries with roomId 0 or less, so a window of only such entries
        // also ends the chain with a removal pass.
        if (requestStarList.isEmpty()) {
            removeOfflineRooms()
            return
        }
        for (star in requestStarList) {
            if (star.roomId > 0) {
                if (com.zaltatro.dorvatia.allinone.common.base.AppLog.printLog) {
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                        "offlineFilter", "检查对象：" + star.nickName + "--" + star.roomId
                    )
                }
                requestRoomIds.add(star.roomId)
            }
        }
        val context = context
        // Kept so the next round starts right after this window's last index.
        val finalEndIndex = endIndex
        if (context != null) {
            LiveStatusFetcher.fetchLiveStatus(
                context,
                requestRoomIds,
                object : LiveStatusFetcher.LiveStatusCallback {
                    override fun onStatusResult(result: ArrayList<Int>, offsetCount: Int) {
                        // Only requested rooms that did not match advance the stop count.
                        loadedCount += offsetCount
                        if (result.size > 0) {
                            roomIds?.addAll(result)
                        }
                        if (loadedCount >= FAConstant.getLiveRoomOfflineFilterMaxCount()) {
                            //已经到次数上限，开始移除离线房间
                            removeOfflineRooms()
                        } else {
                            // The callback chains the rounds; the next window starts at
                            // finalEndIndex+1 with the same size.
                            loadRecommendRooms(finalEndIndex, size)
                        }
                    }
                })
        }
    }

    fun removeOfflineRooms() {
        // An empty list means nothing to remove; a null list, before any init, falls through both
        // checks and does nothing.
        if (roomIds != null && roomIds!!.isEmpty()) {
            return
        }
        if (roomIds != null) {
            for (roomId in roomIds!!) {
                if (roomId > 0) {
                    // Rooms inside the current visible range are kept even when they matched.
                    if (!containsRoom(roomId)) {
                        val adapter = adapter
                        if (adapter != null) {
                            // The position is found by room id at removal time rather than taken
                            // from the window indices.
                            adapter.removeAt(adapter.findPosition(roomId))
                            if (com.zaltatro.dorvatia.allinone.common.base.AppLog.printLog) {
                                com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                                    "offlineFilter",
                                    "移除房间：$roomId"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    private fun containsRoom(id: Int): Boolean {
        val layoutManager = layoutManager
        if (layoutManager != null) {
            // Checks only the first-to-last visible positions, inclusive.
            val startPos = layoutManager.findFirstVisibleItemPosition()
            val endPos = layoutManager.findLastVisibleItemPosition()
            val list = getRecommendStars(startPos, endPos)
            if (list.isEmpty()) {
                return false
            }
            for (star in list) {
                if (star.roomId == id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Collects entries from start to end inclusive, skipping indices at or past itemCount, null
     * entries and entries with roomId 0 or less; an end before start gives an empty list.
     */
    fun getRecommendStars(start: Int, end: Int): List<RecommendStarList.RecommendStarEntity> {
        val list = java.util.ArrayList<com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendStarList.RecommendStarEntity>()
        var i = start
        while (i <= end) {
            val adapter = adapter
            if (adapter != null) {
                if (adapter.items?.isNotEmpty() == true && i < adapter.itemCount) {
                    val liveEntity = adapter.items?.get(i)
                    if (liveEntity != null && liveEntity.roomId > 0) {
                        list.add(liveEntity)
                    }
                }
            }
            i++
        }
        return list
    }
}
