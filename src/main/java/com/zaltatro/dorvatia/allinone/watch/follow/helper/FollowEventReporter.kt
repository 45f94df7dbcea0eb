/*
 * Reports a follow-page statistics event. The page type is turned into a string, and the star's
 * user and room ids are attached when a star is known.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity
import kotlin.jvm.JvmStatic

/**
 * 关注页事件上报
 */
object FollowEventReporter {

    /**
     * 通用事件的上报
     * @param eventId 事件名
     * @param pageType 分组类型
     * @param subTabType 子页签类型
     * @param openStarInfoEntity 主播数据
     */
    @JvmStatic
    fun onEvent(
        context: Context?,
        eventId: String,
        pageType: Int,
        subTabType: String,
        openStarInfoEntity: OpenStarInfoEntity?
    ) {
        // Without a context the event is dropped silently.
        if (context == null) return
        val type = pageType.toString()
        val map = HashMap<String, String>()
        // With a null entity the map stays empty: pageType 2 and no star send type "2" with no aid
        // or rid.
        openStarInfoEntity?.let {
            map["aid"] = it.starUserId.toString()
            map["rid"] = it.starRoomId.toString()
        }
        // subTabType is passed before the page-type string.
        StatisticsEvents.onEvent(context, eventId, subTabType, type, map)
    }
}
