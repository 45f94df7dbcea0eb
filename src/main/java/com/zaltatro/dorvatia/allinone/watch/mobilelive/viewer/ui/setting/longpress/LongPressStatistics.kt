/*
 * Sends statistics events for long-press panel items. A click is reported every time. A show is
 * reported once per entity key until clearShownRecords resets the record. Positions are sent as
 * one-based places, and entities that are null or have an empty key are ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity

/**
 * 长按设置面板统计工具类
 */
object LongPressStatistics {
    /**
     * Keys already reported as shown; this state is shared across the whole process because the
     * holder is an object.
     */
    private var shownKeys: HashSet<String> = HashSet<String>()

    /**
     * 上报点击统计
     * 对应事件：fx_room_Longpress_popup_function_click
     */
    fun reportClick(entity: BottomMenuItemEntity?, position: Int) {
        if (entity == null || TextUtils.isEmpty(entity.key)) return
        val param = ParamBuilder.create()
            .put("key", entity.key)
            .put("place", position + 1)
            .toEscapedJson()
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_room_Longpress_popup_function_click", param)
    }

    /**
     * 上报展示统计
     * 对应事件：fx_room_Longpress_popup_function_show
     * 同一个key在清除记录前只上报一次
     */
    fun reportShow(entity: BottomMenuItemEntity?, place: Int) {
        if (entity == null || TextUtils.isEmpty(entity.key)) return

        val key = entity.key
        if (shownKeys!!.contains(key)) return  // 已上报过，防重复

        // The key is recorded before the event is sent, so a repeat call with the same key returns
        // early.
        shownKeys!!.add(key)
        val param = ParamBuilder.create()
            .put("key", key)
            .put("place", place + 1)
            .toEscapedJson()
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_room_Longpress_popup_function_show", param)
    }

    fun clearShownRecords() {
        // After clearing, the next reportShow for each key sends an event again.
        shownKeys!!.clear()
    }
}
