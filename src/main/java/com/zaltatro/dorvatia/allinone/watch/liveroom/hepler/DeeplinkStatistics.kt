/*
 * Sends a named statistics event, attaching the live-room source id cached in
 * LiveRoomInOneStaticCache.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import kotlin.jvm.JvmStatic

public class DeeplinkStatistics {
    companion object{
        @JvmStatic
        public fun  onEvent(event: String) {
            val sourceId = LiveRoomInOneStaticCache.getSourceId()
            // The source id is turned into text with toString, so a null id is sent as the text
            // "null".
            StatisticsEvents.onEvent(AppFacade.getApplication(), event, sourceId.toString())
        }
    }


}
