package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity

/**
 * Statistics of the star search results. The server's event ids are not in the code; the ids
 * below are local distinct labels (nothing compares them).
 */
object SearchStatHelper {
    const val CLICK_EVENT = "click_event"
    const val BIG_CARD_CLICK = "big_card_click"
    const val BIG_CARD_PLAY_DURATION = "big_card_play_duration"

    /**
     * A click on a star result: the star and whether its live label was shown ("1") or not ("0").
     */
    @JvmStatic
    fun onSearchEvent(eventId: String, kugouId: Long, labelShown: Boolean) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), eventId, kugouId.toString(), if (labelShown) "1" else "0")
    }

    /**
     * An event of the big star card, tagged with the star it shows; nothing is sent without one.
     */
    @JvmStatic
    fun onBigCardEvent(eventId: String, starEntity: StarEntity?) {
        val entity = starEntity ?: return
        StatisticsEvents.onEvent(AppFacade.getApplication(), eventId, entity.kugouId.toString())
    }
}
