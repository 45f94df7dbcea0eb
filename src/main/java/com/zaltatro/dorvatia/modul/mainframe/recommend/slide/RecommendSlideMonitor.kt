/*
 * Checks the live status of anchor rooms just below the visible part of the recommendation grid in
 * batches, then acts on returned rooms that are not on screen. start stores the collaborators,
 * resets the counters and the collected ids, and begins after the last visible position.
 * loadRoomsAround sends one window of room ids to LiveStatusFetcher and accumulates the results.
 * It then continues from the window's end until enough rooms are counted, three requests are made
 * or the list ends. removeInvisibleRooms asks the presenter for each collected room's position and
 * refreshes the adapter.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.slide

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveStatusFetcher
import com.zaltatro.dorvatia.modul.mainframe.recommend.adapter.RecommendAdapter
import com.zaltatro.dorvatia.modul.mainframe.recommend.presenter.RecommendContract

/**
 * 滑动监听业务
 * 分批查询最后可见 item 之后的房间状态，移除回调返回且当前不在可见区域内的房间
 *
 * 数据存取统一通过 [RecommendItemHelper] 收口，本类不直接使用类型强转
 */
class RecommendSlideMonitor {

    private var context: Context? = null
    private var presenter: RecommendContract.RecommendPresenter? = null
    private var layoutManager: FixGridLayoutManager? = null
    private var adapter: RecommendAdapter? = null
    /**
     * Sum of the counts reported by status callbacks; reaching the configured filter count stops
     * further batches.
     */
    private var loadedCount: Int = 0
    /**
     * Number of loadRoomsAround calls since start; a call beyond the third ends the scan instead
     * of fetching.
     */
    private var requestCount: Int = 0
    /**
     * Room ids returned by callbacks, accumulated across batches; it stays null until start
     * succeeds, so removeInvisibleRooms does nothing before then.
     */
    private var roomIds: ArrayList<Int>? = null

    fun start(context: Context?, layoutManager: FixGridLayoutManager?, adapter: RecommendAdapter?, presenter: RecommendContract.RecommendPresenter?) {
        // If any collaborator is null, nothing is stored and the previous state remains.
        if (context != null && layoutManager != null && adapter != null && presenter != null) {
            this.context = context
            this.layoutManager = layoutManager
            this.adapter = adapter
            this.presenter = presenter
            this.loadedCount = 0
            this.requestCount = 0
            this.roomIds = ArrayList<Int>()
            val lastItem = this.layoutManager?.findLastVisibleItemPosition()
            val itemCount = this.adapter?.itemCount
            if (lastItem != null && itemCount != null) {
                this.loadRoomsAround(lastItem, itemCount)
            }

        }
    }

    fun loadRoomsAround(lastItem: Int, itemCount: Int) {
        val sILinearOfflineFilterSlideNum = FAConstant.getLiveRoomOfflineFilterMaxCount()
        // Example: lastItem 9 with a configured count of 10 gives window 10..19, and with 15 items
        // max is clamped to 14.
        val min = lastItem + 1
        // 结束位置：最后可见 item 之后的 N 条
        var max = lastItem + sILinearOfflineFilterSlideNum
        // 请求次数累加，最多请求 3 次
        this.requestCount += 1
        // The counter is raised before this check, so the fourth call goes straight to removal.
        if (min >= itemCount || this.requestCount > 3) {
            this.removeInvisibleRooms()
        } else {
            max = if (max < itemCount) max else itemCount - 1
            val roomIdList = ArrayList<Int>()
            val itemsInRange =
                RecommendItemHelper.getAnchorItemsInRange(this.items, min, max)
            if (!itemsInRange.isEmpty()) {
                for (anchorItem in itemsInRange) {
                    // Rooms with an id of 0 or less are left out, so the fetch may receive an
                    // empty id list.
                    if (anchorItem != null && anchorItem.roomId > 0) {
                        if (AppLog.printLog) {
                            AppLog.debug(
                                "==============滑动监听",
                                "检查对象：" + anchorItem.nickName + "--" + anchorItem.roomId
                            )
                        }

                        roomIdList.add(anchorItem.roomId)
                    }
                }

                LiveStatusFetcher.fetchLiveStatus(context, roomIdList, object : LiveStatusFetcher.LiveStatusCallback {
                    override fun onStatusResult(roomIds: ArrayList<Int>, count: Int) {
                        loadedCount += count
                        if (roomIds.size > 0) {
                            this@RecommendSlideMonitor.roomIds?.addAll(roomIds)
                        }

                        // The same configured count sets both the window size and this stop
                        // threshold.
                        if (loadedCount >= FAConstant.getLiveRoomOfflineFilterMaxCount()) {
                            removeInvisibleRooms()
                            return
                        }
                        // The next window starts at max + 1 and reuses the itemCount captured by
                        // the first call.
                        loadRoomsAround(max, itemCount)
                    }
                })
                return
            }
            // A window with no anchor items ends the scan here, even when more items follow below.
            this.removeInvisibleRooms()
        }
    }

    fun removeInvisibleRooms() {
        val roomIds = this.roomIds
        if (roomIds.isNullOrEmpty()) {
            return
        }
        for (roomId in roomIds) {
            // Each collected room that is off screen and found by the presenter has its position
            // passed to setListPosition, followed by a full adapter refresh.
            if (roomId > 0 && !this.isRoomVisible(roomId)) {
                val presenter = this.presenter
                if (presenter != null) {
                    val position = presenter.findPositionByRoomId(roomId)
                    if (position >= 0) {
                        presenter.setListPosition(position)
                        this.adapter?.notifyDataSetChanged()
                        if (AppLog.printLog) {
                            AppLog.debug("==============滑动监听", "移除房间：$roomId")
                        }
                    }
                }
            }
        }
    }

    private fun isRoomVisible(roomId: Int): Boolean {
        val lm: FixGridLayoutManager? = this.layoutManager
        if (lm != null) {
            // If the visible positions form no valid range, the helper returns an empty list and
            // the room counts as not visible.
            val firstVisible: Int = lm.findFirstVisibleItemPosition()
            val lastVisible: Int = lm.findLastVisibleItemPosition()
            val visibleItems =
                RecommendItemHelper.getAnchorItemsInRange(this.items, firstVisible, lastVisible)
            if (!visibleItems.isEmpty()) {
                for (anchorItem in visibleItems) {
                    if (anchorItem.roomId == roomId) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Reads the adapter's current list on each access, so every window and visibility check sees
     * the latest data.
     */
    val items: List<Any>?
        get() {
            return if (this.adapter != null) {
                this.adapter!!.items
            } else {
                null
            }
        }
}
