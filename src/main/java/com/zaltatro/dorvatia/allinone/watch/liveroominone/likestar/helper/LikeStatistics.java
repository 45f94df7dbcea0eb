/*
 * Reports like-related analytics events through StatisticsEvents, each with the app context from
 * AppFacade and the star id from LiveRoomInOneStaticCache as its last value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

public class LikeStatistics {

    /**
     * px carries the uploaded like count when LikeStarCountHelper calls this after a successful
     * upload.
     */
    public static void onRoomThumbsUpSuccessEvent(int px) {
        StatisticsEvents.onEvent(AppFacade.getContext(),
                "fx_room_thumbs_up_success",
                String.valueOf(px), String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
    }

    public static void onRoomThumbsUpFlyShowEvent() {
        StatisticsEvents.onEvent(AppFacade.getContext(),
                "fx_room_thumbs_up_flypic_show",
                String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
    }

    /**
     * eventFlag becomes "2" when true and "1" when false; LikeStarCountHelper passes false and its
     * click value as roomType.
     */
    public static void onRoomThumbsUpClickEvent(boolean eventFlag, int roomType) {
        StatisticsEvents.onEvent(AppFacade.getContext(), "fx_room_thumbs_up_click",
                eventFlag ? "2" : "1", String.valueOf(roomType),
                String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
    }


}
