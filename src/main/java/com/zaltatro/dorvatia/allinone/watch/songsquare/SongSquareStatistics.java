package com.zaltatro.dorvatia.allinone.watch.songsquare;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Static helpers that send song-square events through StatisticsEvents, using the application from
 * DorvatiaRouter as context.
 */
public class SongSquareStatistics {
    public static void onEvent(String eventId) {
        // The built parameters are passed on with the event.
        String json = ParamBuilder.create().put("publisherid", Long.valueOf(LiveRoomInOneStaticCache.getAnchorUserId())).put("viewerid", Long.valueOf(GlobalUser.getUserId())).toEscapedJson();
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventId, json);
    }

    public static void onEvent(String eventId, String entrytype) {
        // The escaped JSON holds only entry_type, with no anchor or viewer ids.
        String json = ParamBuilder.create().put("entry_type", entrytype).toEscapedJson();
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventId, json);
    }
}
