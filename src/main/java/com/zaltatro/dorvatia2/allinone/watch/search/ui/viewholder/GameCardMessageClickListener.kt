/*
 * Handles a tap on a game card's message layer. After the one-second throttle, it posts a
 * RoomState on EventBus2 whose title carries the entity's gameRoomInfo as JSON. It then reports
 * the card-click event with "2" as its last argument, where GameCardClickListener sends "1".
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.content.Context
import android.view.View
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.state.RoomState
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity

/**
 * 游戏卡片消息层点击监听
 */
internal class GameCardMessageClickListener(private val entity: GameItemEntity, private val holder: GameCardViewHolder, private val gameEntity: GameItemEntity, private val context: Context): View.OnClickListener {
    override fun onClick(v: View?) {
        if (!ClickThrottle.tryAcquire1000ms()) {
            return
        }

        // Any exception from serializing, posting or logging is swallowed silently. A failure
        // before the statistics call therefore also skips that event.
        try {
            EventBus2.getInstance().post(RoomState().apply {
                index = 1
                title = JsonUtils.toJson(entity.gameRoomInfo)
                subtitle = "5"
            })

            // Unlike GameCardClickListener, this reports with the holder's item context rather
            // than the context given to the constructor.
            StatisticsEvents.onEvent(holder.itemView.context, "fx_search_youxi_card_click", entity.name, "2")

        } catch (e: Exception) {}
    }
}
