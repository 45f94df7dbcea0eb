/*
 * Keeps a bounded history of visited live rooms in an access-ordered LinkedHashMap, which drops
 * the least recently used entry once it grows past maxHistorySize. recordRoomVisit adds a room
 * only when the roll-up flag is on, the id is positive and the id is not in the whitelist.
 * clearHistory empties the map.
 */
package com.zaltatro.dorvatia.media.mobilelive.helper

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.media.mobilelive.entity.FxRoomHistoryEntity
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil

/**
 * 直播间历史记录，按访问顺序保留最近访问的房间
 */
object LiveRoomHistory {

    private var maxHistorySize = 1

    init {
        // Clamps the configured count to 1..100000, so a config value of 0 or less yields 1.
        maxHistorySize = maxOf(1, FAConstant.getLiveRoomHistoryRollUpMaxCount()).coerceAtMost(100000)
        AppLog.debug("LiveRoomHistory","初始化，历史记录容量为: $maxHistorySize")
    }

    fun recordRoomVisit(roomId: Long, userId: Long) {
        AppLog.debug("LiveRoomHistory","历史记录插入房间号: $roomId")
        val entity = FxRoomHistoryEntity(roomId, userId)
        if (!FAConstant.isLiveRoomHistoryRollUpShown() || roomId<=0) {
            return
        }
        if (whitelistRoomIds.contains(roomId)) {
            if (AppLog.isLoggable()){
                AppLog.debug("LiveRoomHistory","历史记录白名单房间: $roomId")
            }
            return
        }
        // Because access order is on, get also moves an existing entry to the most recent end.
        // Only absent entries are put, and they get the value 0.
        if(getHistoryMap().get(entity) == null){
            getHistoryMap().put(entity, 0)
        }
        AppLog.debug("LiveRoomHistory", "历史记录序列为: ${historyMap}")
    }

    @JvmStatic
    fun clearWhitelist() {
        whitelistRoomIds.clear()
    }

    fun isEnabled(): Boolean {
        return FAConstant.isLiveRoomHistoryRollUpNewOnly()
    }

    /**
     * 重置直播间历史记录
     */
    fun clearHistory() {
            AppLog.debug("LiveRoomHistory","清理历史数据记录")
            getHistoryMap()?.clear()
    }

    private val whitelistRoomIds = CopyOnWriteArrayList<Long>()

    @get:JvmName("historyMapLazy")
    private val historyMap: LinkedHashMap<FxRoomHistoryEntity, Int> by lazy {
        // Sized so that maxHistorySize entries fit under the 0.75 load factor without a rehash.
        // For example, 10 gives ceil(13.33)+1 = 15.
        val capacity = ceil(maxHistorySize / 0.75f).toInt() + 1
        object : LinkedHashMap<FxRoomHistoryEntity, Int>(capacity, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<FxRoomHistoryEntity, Int>?): Boolean {
                return size > maxHistorySize
            }
        }
    }

    fun getHistoryMap(): LinkedHashMap<FxRoomHistoryEntity, Int> {
        return historyMap
    }

}
