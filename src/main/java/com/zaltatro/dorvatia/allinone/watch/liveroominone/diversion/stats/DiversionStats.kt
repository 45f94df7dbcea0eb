/*
 * Thin wrappers that send diversion page-show events to StatisticsEvents using the application
 * context.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion.stats

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

/**
 * 关于分流的统计（上报）
 */
object DiversionStats {
    /**
     * 观众页入口
     */
    @JvmStatic
    fun reportVisitorPage (){
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_visitor_page_show")
    }

    /**
     * second：1-消息列表，2-聊天列表
     */
    @JvmStatic
    fun reportChatPage (first: Int, second: Int) {
        // Both numbers are sent as strings; ImChatDispatcher passes first as 1 and second as 1 or
        // 2.
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_chat_page_show", "$first", "$second")
    }
}
