/*
 * Handles a tap on a plain game item. After the one-second throttle, it opens the game's zone with
 * the holder's item context. It then reports the entrance-click event with a full-match flag and
 * the game name.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.content.Context
import android.view.View
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchGameZoneJumper

/**
 * 游戏 Item 点击监听
 */
internal class GameItemClickListener(private val entity: GameItemEntity, private val holder: GameItemViewHolder, private val gameEntity: GameItemEntity, private val context: Context): View.OnClickListener {
    override fun onClick(v: View?) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return
        }

        val itemContext: Context = holder.itemView.context
        SearchGameZoneJumper.openGameZone(itemContext, gameEntity)

        // The flag is "1" for a full match and "0" otherwise. There is no star-tab branch here,
        // unlike the card listener.
        val type = if (entity.isFullMatch) "1" else "0"
        StatisticsEvents.onEvent(context, "fx_search_tab_haowan_entrance_click", type, entity.name)
    }
}
