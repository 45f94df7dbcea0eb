/*
 * Probes the items just past the visible part of a FollowListAdapter list for room status, then
 * reports the returned rooms that are off screen to a callback. start stores the context, adapter,
 * layout manager and listener, resets the counters and begins with fetchVisibleRooms after the
 * last visible position. Each fetch sends one window of room ids to LiveStatusFetcher, and its
 * callback either requests the next window or ends in removeInvisibleRooms. The counters and
 * roomIds are shared across these chained asynchronous callbacks, so start must run before any
 * fetch.
 */
package com.zaltatro.dorvatia.modul.livehall.helper

import android.content.Context

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveStatusFetcher
import com.zaltatro.dorvatia.modul.livehall.adapter.FollowListAdapter

/**
 * 滑动房间监听
 */
class SlideRoomMonitor {

    private var context: Context? = null

    //房间id
    private var roomIds: ArrayList<Int>? = null
    /**
     * Sum of the roomCount values reported by status callbacks since start, and reaching
     * FAConstant.getLiveRoomOfflineFilterMaxCount() ends probing.
     */
    private var loadedCount = 0
    /**
     * Number of fetchVisibleRooms calls since start, and the fourth call ends probing, so at most
     * three windows are requested.
     */
    private var requestCount = 0

    private var adapter: FollowListAdapter? = null
    private var layoutManager: FixGridLayoutManager? = null

    private var listener: RemoveCallback? = null

    fun start(context: Context?, adapter: FollowListAdapter?, layoutManager: FixGridLayoutManager?, listener: RemoveCallback?) {
        // Without a context, adapter or layout manager nothing is stored and no probing starts; a
        // null listener is accepted, and removals are then found but reported to no one.
        if (context == null || layoutManager == null || adapter == null) {
            return
        }
        this.context = context
        this.adapter = adapter
        this.layoutManager = layoutManager
        this.listener = listener

        // The counters and roomIds are cumulative across callbacks, so they are reset for every
        // new run.
        loadedCount = 0
        requestCount= 0
        roomIds = arrayListOf()

        // 从最后一个可见位置开始探测
        val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
        fetchVisibleRooms(lastVisibleItemPosition, adapter.itemCount)
    }

    fun fetchVisibleRooms(lastVisibleItemPosition: Int, totalItemCount: Int) {
        // The window starts right after the given position and spans the max count, so position 9
        // with a max count of 6 gives 10..15.
        val detectStartPosition = lastVisibleItemPosition + 1
        val detectEndPosition = lastVisibleItemPosition + FAConstant.getLiveRoomOfflineFilterMaxCount()
        requestCount += 1
        // 到尽头，不再请求，移除离开可视化的房间
        if (detectStartPosition >= totalItemCount || requestCount > 3) {
            removeInvisibleRooms()
            return
        }
        val startPosition = detectStartPosition
        // Clamping to the last index, for example 10..15 with 13 items becoming 10..12, keeps
        // getAnchorsInRange from rejecting the whole window.
        val endPosition = if (detectEndPosition < totalItemCount) detectEndPosition else totalItemCount - 1
        val kugouIdList: ArrayList<Int> = arrayListOf()
        //检查是否安全范围
        val anchorsInRange = CategoryListHelper.getAnchorsInRange(adapter?.getItems(), startPosition, endPosition)
        if (anchorsInRange.isNotEmpty()){
            for (anchor in anchorsInRange) {
                // Only positive room ids are sent to the status fetch.
                if (anchor.roomId > 0) {
                    if (AppLog.printLog) {
                        AppLog.debug("==============滑动监听", "检查对象：${anchor.nickName}--${anchor.roomId}")
                    }
                    kugouIdList.add(anchor.roomId)
                }
            }
            context?.also {
                LiveStatusFetcher.fetchLiveStatus(it, kugouIdList, object : LiveStatusFetcher.LiveStatusCallback {
                    override fun onStatusResult(roomIds: ArrayList<Int>, roomCount: Int) {
                        loadedCount += roomCount
                        // Room ids from every callback accumulate here for the final removal pass.
                        if (roomIds.size > 0) {
                            this@SlideRoomMonitor.roomIds!!.addAll(roomIds)
                        }
                        // Enough counted rooms end the chain; otherwise the next window begins
                        // right after this window's clamped end.
                        if (loadedCount >= FAConstant.getLiveRoomOfflineFilterMaxCount()) {
                            removeInvisibleRooms()
                        } else {
                            fetchVisibleRooms(endPosition, totalItemCount)
                        }
                    }
                })
            }
        }else{
            // A window holding no anchors at all ends probing.
            removeInvisibleRooms()
        }
    }

    /**
     * 移除离开可视化的房间
     */
    fun removeInvisibleRooms() {
        // With nothing accumulated, no removal callbacks are made.
        if (roomIds.isNullOrEmpty()){
            return
        }
        // Accumulated ids still on screen are kept, and each off-screen id still found in the
        // adapter is reported with its current position, leaving the actual removal to the
        // listener.
        for (roomId in roomIds!!) {
            if (roomId > 0) {
               val visible = isRoomVisible(roomId)
                if (!visible) {
                    val position = findRoomPosition(roomId)
                    if (position >= 0 && adapter != null) {
                        listener?.onRoomRemoved(position)
                        if (AppLog.printLog) {
                            AppLog.debug("==============滑动监听", "移除房间：$roomId")
                        }
                    }
                }
            }
        }
    }

    /**
     * 找到房间的位置
     */
    private fun findRoomPosition(kugouId: Int): Int {
        // Linear scan that returns the first index whose anchor has this room id, or -1 when the
        // id is absent or the list is empty.
        val roomList = adapter?.getItems()
        if (roomList.isNullOrEmpty()) {
            return -1
        }
        for (index in roomList.indices) {
            val obj = roomList[index]
            if (obj is CategoryAnchorInfo && obj.roomId == kugouId){
                return index
            }
        }
        return -1
    }

    /**
     * 房间是否可视化
     */
    private fun isRoomVisible(kugouId: Int): Boolean {
        if (layoutManager == null || adapter == null) {
            return false
        }
        // A room counts as visible only if it is among the anchors from the first to the last
        // visible position inclusive, and a negative first position makes getAnchorsInRange return
        // nothing, so the room then counts as not visible.
        val firstVisibleItemPosition: Int = layoutManager!!.findFirstVisibleItemPosition()
        val lastVisibleItemPosition: Int = layoutManager!!.findLastVisibleItemPosition()
        val roomList: List<Any?>? = adapter!!.getItems()
        if (roomList.isNullOrEmpty()) {
            return false
        }
        val anchorsInRange = CategoryListHelper.getAnchorsInRange(roomList, firstVisibleItemPosition, lastVisibleItemPosition)
        if (anchorsInRange.isNotEmpty()){
            for (anchor in anchorsInRange) {
                if (anchor.roomId == kugouId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Receives adapter positions of off-screen rooms, and as a fun interface it can be passed as a
     * lambda.
     */
    fun interface RemoveCallback {
        fun onRoomRemoved(position: Int)
    }

}
