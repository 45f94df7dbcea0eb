/*
 * Checks the rooms after the visible part of the sliding list in batches and removes from the
 * adapter those that LiveStatusFetcher returns and that are not currently visible. start resets
 * the per-run state and fetches from the item after the last visible one. Each callback adds its
 * results and either stops or fetches the next batch, and every ending path calls
 * removeInvisibleRooms. One instance serves one run; calling start again discards the ids
 * collected so far.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideTabAnchorLoginEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveStatusFetcher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreSlideTabAdapterV2

/**
 * 滑动列表中直播间状态监听：
 * 查询可见区域之后的房间状态, 按查询结果移除不在可见区域内的房间。
 */
class SlideRoomMonitor {
    private var context: Context? = null
    /**
     * Room ids collected from all callbacks of the current run; read by removeInvisibleRooms and
     * not cleared there.
     */
    private var roomIds: ArrayList<Int>? = null
    /**
     * Running total of resultSize over callbacks; reaching the configured max count ends the run.
     */
    private var fetchedCount = 0
    private var requestCount = 0 //至多请求3次
    private var adapter: MoreSlideTabAdapterV2? = null
    private var layoutManager: GridLayoutManager? = null

    fun start(context: Context?, adapter: MoreSlideTabAdapterV2?, layoutManager: GridLayoutManager?) {
        if (context == null || layoutManager == null || adapter == null) return
        this.fetchedCount = 0
        this.requestCount = 0
        this.roomIds = java.util.ArrayList<Int>()
        this.context = context
        this.adapter = adapter
        this.layoutManager = layoutManager
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        fetchNextRooms(lastVisiblePosition, adapter.itemCount)
    }

    /**
     * @param position 从此处下一个位置开始查询
     */
    private fun fetchNextRooms(position: Int, itemCount: Int) {
        val start = position + 1
        val end = position + FAConstant.getLiveRoomOfflineFilterMaxCount()
        // Counted before the check, so at most three batches are requested; a fourth call goes
        // straight to removal.
        requestCount++
        if (start >= itemCount || requestCount > 3) {
            removeInvisibleRooms()
            return
        }
        //end 超过滑动列表长度时只取到最后一项
        val endX = if (end < itemCount) end else itemCount - 1

        var ids = ArrayList<Int>()
        val slideEntities = getSlideEntities(start, endX)
        // A batch with no anchor entities ends the run; a batch whose entities all have room id 0
        // or less is still sent, with an empty id list.
        if (slideEntities.isNotEmpty()) {
            for (entity in slideEntities) {
                if (entity != null && entity.getRoomId() > 0) {
                    if (AppLog.printLog) {
                        AppLog.debug("==============滑动监听", "检查对象：" + entity.getNickName() + "--" + entity.getRoomId())
                    }
                    ids.add(entity.getRoomId().toInt())
                }
            }

            LiveStatusFetcher.fetchLiveStatus(context, ids, object : LiveStatusFetcher.LiveStatusCallback {
                override fun onStatusResult(roomIds: ArrayList<Int>, resultSize: Int) {
                    fetchedCount += resultSize

                    if (roomIds.size > 0) {
                        this@SlideRoomMonitor.roomIds?.addAll(roomIds)
                    }

                    //已补齐到配置的数量
                    if (fetchedCount >= FAConstant.getLiveRoomOfflineFilterMaxCount()) {
                        removeInvisibleRooms()
                        return
                    }

                    // The next batch starts after endX, so consecutive batches do not overlap.
                    fetchNextRooms(endX, itemCount)
                }
            })
        } else {
            removeInvisibleRooms()
        }
    }

    /**
     * 移除查询结果中不在当前可见区域内的房间, 并刷新列表.
     */
    fun removeInvisibleRooms() {
        if (roomIds == null || roomIds!!.isEmpty()) return
        for (roomId in roomIds!!) {
            if (roomId <= 0) {
                continue
            }
            // Visibility is read from the layout manager at removal time, so a room that scrolled
            // into view meanwhile is kept.
            if (isRoomVisible(roomId)) {
                continue
            }
            //不可见时则移除
            val pos = findRoomPosition(roomId)
            if (pos >= 0 && adapter != null) {
                // One item is removed and the whole list refreshed per room; the position is
                // looked up again for each id, so earlier removals do not shift later lookups.
                adapter!!.getItems().removeAt(pos)
                adapter!!.notifyDataSetChanged()
                if (AppLog.printLog) {
                    AppLog.debug("==============滑动监听", "移除房间：" + roomId)
                }
            }
        }
    }

    /**
     * Returns the first type-11 item whose anchor room id, narrowed to Int, matches; -1 when there
     * is none or no adapter.
     */
    private fun findRoomPosition(roomId: Int): Int {
        if (adapter == null) return -1
        val itemCount = adapter!!.getItems().size
        for (index in 0..<itemCount) {
            if (adapter!!.getItemViewType(index) == 11) {
                val entity = adapter!!.getItems().get(index).second
                if (entity is MoreSlideTabAnchorLoginEntity) {
                    if (entity.getRoomId().toInt() == roomId) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * 判断是否在当前滑动列表可见.
     *
     * @param roomId 房间id
     * @return true 可见, false 不可见
     */
    private fun isRoomVisible(roomId: Int): Boolean {
        if (layoutManager == null) return false
        val firstVisiblePosition = layoutManager!!.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager!!.findLastVisibleItemPosition()
        val visibleEntities = getSlideEntities(firstVisiblePosition, lastVisiblePosition)
        if (visibleEntities.isEmpty()) {
            return false
        }
        for (entity in visibleEntities) {
            if (entity.getRoomId().toInt() == roomId) {
                return true
            }
        }
        return false
    }

    /**
     * Collects the anchor entities of type-11 items in the inclusive range; positions outside the
     * item list, such as -1, are skipped, and an inverted range gives an empty list.
     */
    fun getSlideEntities(startPos: Int, endPos: Int): MutableList<MoreSlideTabAnchorLoginEntity> {
        val entities: MutableList<MoreSlideTabAnchorLoginEntity> = java.util.ArrayList<MoreSlideTabAnchorLoginEntity>()
        if (adapter == null || startPos > endPos) return entities
        for (i in startPos..endPos) {//循环取
            if (i >= 0 && i < adapter!!.getItems().size && adapter!!.getItemViewType(i) == 11) {
                val entity = adapter!!.getItems().get(i).second
                if (entity is MoreSlideTabAnchorLoginEntity) {
                    entities.add(entity)
                }
            }
        }
        return entities
    }
}
