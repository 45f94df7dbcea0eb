/*
 * Handles a tap on a game card's action area. After a one-second click throttle, it opens the
 * game's zone through SearchGameZoneJumper using the holder's item context. It then reports a
 * statistics event whose name and arguments depend on whether the entity is marked as a star-tab
 * item.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.content.Context
import android.view.View
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchGameZoneJumper

/**
 * 游戏卡片点击监听
 */
internal class GameCardClickListener(private val entity: GameItemEntity, private val holder: GameCardViewHolder, private val gameEntity: GameItemEntity, private val context: Context): View.OnClickListener {
    override fun onClick(v: View?) {
        // A tap rejected by the throttle does nothing at all: no navigation and no statistics
        // event.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return
        }

        val itemContext: Context = holder.itemView.context
        SearchGameZoneJumper.openGameZone(itemContext, gameEntity)

        // Star-tab cards send the card-click event with the name first and "1" last. Other cards
        // send the entrance event with a match flag first and the name second.
        if (entity._isStarTab) {
            StatisticsEvents.onEvent(context, "fx_search_youxi_card_click", entity.name, "1")
        } else {
            // For example, a full match sends "1" and anything else sends "0".
            val type = if (entity.isFullMatch) "1" else "0"
            StatisticsEvents.onEvent(context, "fx_search_tab_haowan_entrance_click", type, entity.name)
        }
    }
}
