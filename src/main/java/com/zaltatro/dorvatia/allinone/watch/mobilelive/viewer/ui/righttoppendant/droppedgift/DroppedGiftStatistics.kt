/*
 * Reports show and click events for the dropped gift pendant through StatisticsEvents, picking one
 * of three event names per call from the entity's packet fields or the click action. Two branches
 * send a map built from the current live room, while the third passes the level and "1" as
 * separate arguments.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.droppedgift.net.DroppedGiftEntity

/**
 * Dropped gift pendant statistics.
 */
object DroppedGiftStatistics {

    /**
     * Builds a fresh map on each call with the room and star ids from LiveRoomStateHelper. A null
     * entity gives p1 the string "null", because toString is called on the nullable level.
     */
    private fun buildParams(entity: DroppedGiftEntity?): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["rid"] = LiveRoomStateHelper.getRealRoomId().toString()
        map["aid"] = LiveRoomStateHelper.getRoomStarUserId().toString()
        map["p1"] = entity?.level.toString()
        map["p2"] = "1"
        return map
    }

    fun reportEntranceShow(context: Context?, entity: DroppedGiftEntity?) {
        if (entity == null) return
        when {
            // packetType is tested before redPacketType, so an entity with both set to 1 reports
            // only the falling-gift event.
            entity.packetType == 1 -> {
                StatisticsEvents.onEvent(context, "fx_fallinggift_entrance_show", buildParams(entity))
            }
            entity.redPacketType == 1 -> {
                StatisticsEvents.onEvent(context, "fx_fallinggift_odinaryredpacket_entrance_show", buildParams(entity))
            }
            else -> {
                StatisticsEvents.onEvent(context, "fx_fallinggift_alluser_redpacket_entrance_show",
                    entity.level.toString(), "1")
            }
        }
    }

    fun reportEntranceClick(context: Context?, clickAction: Int?, entity: DroppedGiftEntity?) {
        when {
            // The click action is tested before the entity, so action 16 reports the falling-gift
            // click even when entity is null.
            clickAction == 16 -> {
                StatisticsEvents.onEvent(context, "fx_fallinggift_entrance_click", buildParams(entity))
            }
            entity?.redPacketType == 1 -> {
                StatisticsEvents.onEvent(context, "fx_fallinggift_odinaryredpacket_entrance_click", buildParams(entity))
            }
            else -> {
                // With a null entity the level argument here is the string "null".
                StatisticsEvents.onEvent(context, "fx_fallinggift_alluser_redpacket_entrance_click",
                    entity?.level.toString(), "1")
            }
        }
    }
}
