/*
 * Builds the list of room ids to load after the room being entered. Up to pageNum slots are taken
 * from the entries after curPosition in dataList. Any slots left are filled from the show queue's
 * next-page cache when isLoadDataMode is set. addRoomId skips null entries and virtual ad rooms,
 * but they still use up a slot, so the result can be shorter than pageNum.
 */
package com.zaltatro.dorvatia.media.mobilelive.helper

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveRoomShowQueue
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity

/**
 * 收集后续直播间的房间ID
 */
object LiveRoomIdCollector {
    /**
     * @param dataList 房间列表数据源
     * @param pageNum 要加载的房间个数
     * @param curPosition 当前正在进入直播间的Position位置
     * @param isLoadDataMode 是否允许从内存缓存中补充加载
     * @param showQueue 内存缓存
     * @return 房间ID集合
     */
    @JvmStatic
    fun collectRoomIds(
        dataList: ArrayList<MobileLiveRoomListItemEntity?>?,
        pageNum: Int,
        curPosition: Int,
        isLoadDataMode: Boolean,
        showQueue: LiveRoomShowQueue?
    ): List<Int> {
        val roomIdList: MutableList<Int> = ArrayList()
        // 记录日志StringBuffer
        val logSb = StringBuffer()
        // Stays 0 when dataList is null or empty, which also skips the cache step. If the loop
        // stops on the limit, the post-decrement leaves it at -1. If the list runs out first, for
        // example pageNum 5 with only 2 rooms after curPosition, 3 slots remain for the cache.
        var remainingPageNum = 0
        // 从房间列表数据源中收集当前位置之后的房间
        if (!dataList.isNullOrEmpty()) {
            remainingPageNum = pageNum
            val listSize = dataList!!.size
            for (index in curPosition + 1 until listSize) {
                // 剩余可加载个数已用完
                if (remainingPageNum-- <= 0){
                    break
                }
                val entity = dataList[index]
                if (addRoomId(roomIdList, entity)){
                    if (AppLog.printLog && entity != null) {
                        val nickName = if (entity.nickName != null) entity.nickName else ""
                        logSb.append("[${entity.roomId}, ${nickName}, $index],")
                    }
                }
            }
        }
        // 剩余加载直播间个数>0 时，从下一页缓存中补充
        if (isLoadDataMode && remainingPageNum > 0 && showQueue != null) {
            val cacheList = showQueue.nextPageCacheList
            if (!cacheList.isNullOrEmpty()) {
                val size = remainingPageNum.coerceAtMost(cacheList.size)
                // Cache entries are read backwards from the last slot. For example, 3 slots left
                // and 5 cached entries gives indices 2, 1, 0.
                for (index in size - 1 downTo 0) {
                    val entity = cacheList[index]
                    if (addRoomId(roomIdList, entity)){
                        if (AppLog.printLog && entity != null) {
                            val nickName = if (entity.nickName != null) entity.nickName else ""
                            logSb.append("[${entity.roomId}, ${nickName}, $index],")
                        }
                    }
                }
            }
        }
        return roomIdList
    }

    private fun addRoomId(
        roomIdList: MutableList<Int>?,
        entity: MobileLiveRoomListItemEntity?
    ): Boolean {
        if (roomIdList != null && entity != null && !entity.isVirtualAdRoom){
            // toInt keeps only the low 32 bits of the Long room id.
            roomIdList.add(entity.roomId.toInt())
            return true
        }
        return false
    }
}
