/*
 * Sends music PK user events to StatisticsEvents, each tagged with the current user and room ids
 * read from LiveRoomInOneStaticCache at call time. Every report method builds its parameters
 * through buildParams and differs only in event name. reportTipsClick also passes a tips id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

class MusicPkStatistics {

    companion object StatsHelper {

        /**
         * Returns a new map with the first argument under "aid" and the second under "rid".
         * JvmStatic lets Java call it as a static method on MusicPkStatistics.
         */
        @JvmStatic
        fun buildParams(kugouId: String, roomId: String): HashMap<String, String> {
            val params = HashMap<String, String>()
            params["aid"] = kugouId
            params["rid"] = roomId
            return params
        }

        /**
         * The ids are read fresh at each call, so events follow whichever user and room the cache
         * currently holds.
         */
        @JvmStatic
        fun reportReduceShow() {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_MusicPK_User_Reduce_show",
                buildParams(
                    LiveRoomInOneStaticCache.getUserId().toString(),
                    LiveRoomInOneStaticCache.getRoomId3().toString()
                )
            )
        }

        @JvmStatic
        fun reportReduceClick() {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_MusicPK_User_Reduce_click",
                buildParams(
                    LiveRoomInOneStaticCache.getUserId().toString(),
                    LiveRoomInOneStaticCache.getRoomId3().toString()
                )
            )
        }

        @JvmStatic
        fun reportIncreaseShow() {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_MusicPK_User_Increases_show",
                buildParams(
                    LiveRoomInOneStaticCache.getUserId().toString(),
                    LiveRoomInOneStaticCache.getRoomId3().toString()
                )
            )
        }

        /**
         * tipsId goes to the onEvent overload that takes an extra value between the event name and
         * the map, and a null is passed through as it is.
         */
        @JvmStatic
        fun reportTipsClick(tipsId: String?) {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                "fx_MusicPK_User_tips_click",
                tipsId,
                buildParams(
                    LiveRoomInOneStaticCache.getUserId().toString(),
                    LiveRoomInOneStaticCache.getRoomId3().toString()
                )
            )
        }
    }
}
