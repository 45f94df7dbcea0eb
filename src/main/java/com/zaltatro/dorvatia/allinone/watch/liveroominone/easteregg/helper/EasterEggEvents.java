package com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.helper;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the room's easter eggs.
 */
public class EasterEggEvents {

    private EasterEggEvents() {
    }

    /** An easter egg's icon floated up in the room. */
    public static void onEasterEggShowEvent(long bonusId) {
        StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_liveroom_easter_egg_show", String.valueOf(bonusId));
    }
}
