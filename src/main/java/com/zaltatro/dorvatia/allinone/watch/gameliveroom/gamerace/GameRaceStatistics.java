package com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsgContent;

/**
 * Statistics events of the game race notices: the event carries the race id and the notice type.
 */
public class GameRaceStatistics {

    private GameRaceStatistics() {
    }

    public static void onEvent(Context context, String eventId, GameRaceNotifyChatMsgContent content) {
        if (content == null) {
            StatisticsEvents.onEvent(context, eventId);
            return;
        }
        StatisticsEvents.onEvent(context, eventId, content.getRaceId(), String.valueOf(content.getNotifyType()));
    }
}
