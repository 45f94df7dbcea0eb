/*
 * Collects positive room ids of list items in and around the visible RecyclerView window, going by
 * the preload config. collectVisibleRoomIds reads the visible positions from the layout manager.
 * collectRoomIdsInRange widens them by the configured range, clamps the result to the list bounds
 * and gathers ids. Disabled config or unusable input gives null from the first method and an empty
 * list from the second.
 */
package com.zaltatro.dorvatia.modul.mainframe.preload

import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig

/**
 * 在这里收集即将和正在展示的房间id
 */
object RoomIdCollector {
    @JvmStatic
    fun collectVisibleRoomIds(list: List<*>?, manager: LinearLayoutManager?): List<Int>? {
        // Returns null here, unlike the empty list from collectRoomIdsInRange, so callers must
        // handle both.
        if(manager == null){
            return null
        }
        if(!LiveStreamPreloadConfig.isPreLoadLiveStreamInfoModeTwo()){
            return null
        }
        val firstPosition = manager.findFirstVisibleItemPosition()
        val lastPosition = manager.findLastVisibleItemPosition()
        return collectRoomIdsInRange(list, firstPosition, lastPosition)
    }

    @JvmStatic
    fun collectRoomIdsInRange(list: List<*>?, firstPosition: Int, lastPosition: Int): List<Int> {
        val ids = ArrayList<Int>(0)
        try {
            if (list.isNullOrEmpty()) {
                return ids
            }
            if (!LiveStreamPreloadConfig.isPreLoadLiveStreamInfoEnabled()) {
                return ids
            }
            // The layout manager reports -1 (RecyclerView.NO_POSITION) when nothing is visible,
            // which ends here with no ids.
            if (firstPosition < 0 || lastPosition < 0) {
                return ids
            }
            val liveStreamPreloadRange = LiveStreamPreloadConfig.getPreLoadLiveStreamInfoRange()
            if (liveStreamPreloadRange < 0) {
                return ids
            }
            //左  0 右 n-1，注意位置可能越界
            val left = 0.coerceAtLeast(firstPosition - liveStreamPreloadRange)
            val right = (list.size - 1).coerceAtMost(lastPosition + liveStreamPreloadRange)
            if(right < left){
                return ids
            }
            // Walks from the far end down, so ids come out in descending position order. Repeated
            // room ids are kept.
            for(i in right downTo left){
                if (i < 0 || i >= list.size) {
                    continue
                }
                val any = list[i]
                if (any is CategoryBaseInfo) {
                    if(any.roomId > 0){
                        ids.add(any.roomId)
                    }
                } else if (any is HomeListUiEntity) {
                    // Items without roomData are skipped.
                    val roomId = (any.roomData ?: continue).roomId
                    if(roomId > 0){
                        ids.add(roomId)
                    }
                }
            }
            return ids
        }catch (e: Throwable){
            e.printStackTrace()
        }
        return ids
    }

}
