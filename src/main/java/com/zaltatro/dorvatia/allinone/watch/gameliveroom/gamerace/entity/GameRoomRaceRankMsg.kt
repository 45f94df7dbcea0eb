/*
 * Socket message carrying one race's ranking snapshot: the race id, a time value and a list of
 * Rank entries.
 */
package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceProtocolManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class GameRoomRaceRankMsg : MobileSocketEntity() {

    var content: Content? = null

    class Content : BaseEntity {
        var raceId = ""
        var time = 0L
        /**
         * Defaults to an empty list, so the field holds a list even when nothing assigns it.
         */
        var rankList: List<GameRaceProtocolManager.Rank> = ArrayList()
    }

    companion object
}
