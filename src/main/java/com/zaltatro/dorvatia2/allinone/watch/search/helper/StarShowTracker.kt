/*
 * Reports search anchor exposure and other events with a "kugouId#roomType#liveStatus" parameter.
 * Exposure is deduplicated by kugou id in an in-memory set that lives until clearShownRecords is
 * called.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity

/**
 * 明星曝光埋点跟踪器
 */
object StarShowTracker {

    /**
     * 记录已经曝光过的酷狗ID（仅保存在内存中）
     */
    private val shownKugouIds = HashSet<Long>()

    @JvmStatic
    fun clearShownRecords() {
        shownKugouIds.clear()
    }
    /**
     * 获取房间类型（1-其他房间；2-YS房间）
     */
    private fun getRoomTypeCode(item: StarEntity?): Int {
        return if (item?.isYSRoom() ?: false) 2 else 1
    }

    /**
     * 获取直播状态（0-未直播；1-直播中）
     */
    private fun getLiveStatusCode(item: StarEntity?): Int {
        // Any of the four room checks counts as live, so a YS room is always 1; for example,
        // kugouId 123 in a YS room gives "123#2#1". A null item gives 0.
        val isLiving = item?.isVideoPartyRoom() ?: false || item?.isPartyRoom() ?: false || item?.isYSRoom() ?: false || item?.isLiving() ?: false
        return if (isLiving) 1 else 0
    }

    /**
     * 通用埋点方法
     */
    @JvmStatic
    fun onEvent(context: Context, eventId: String, item: StarEntity?) {
        item?.let {
            StatisticsEvents.onEvent(
                context,
                eventId,
                "${it.kugouId}#${getRoomTypeCode(it)}#${getLiveStatusCode(it)}"
            )
        }
    }

    /**
     * 仅在每个kugouId第一次曝光时上报 fx_search_zhubo_show
     * 后续重复曝光不上报
     */
    @JvmStatic
    fun reportShowOnce(context: Context, item: StarEntity?) {
        item?.let {
            val id = it.kugouId
            // The id is recorded before reporting, so later calls skip it until clearShownRecords
            // is called.
            if (id in shownKugouIds) return
            shownKugouIds.add(id)
            onEvent(context, "fx_search_zhubo_show", it)
        }
    }
}
