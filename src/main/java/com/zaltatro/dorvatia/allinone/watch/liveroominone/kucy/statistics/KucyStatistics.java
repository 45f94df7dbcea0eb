package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.statistics;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper;

/**
 * Reports of the kucy (virtual room) entry that carry no parameters; they go out through
 * KucyStatisticsHelper with the current room.
 */
public final class KucyStatistics {

    // Local label (its value appears nowhere else; nothing compares it).
    /** The kucy entry was clicked (title bar or room menu). */
    public static final String ENTRY_CLICK = "entry_click";

    private KucyStatistics() {
    }

    public static void onEvent(String eventId) {
        KucyStatisticsHelper.onEvent(AppFacade.getContext(), eventId, "", "");
    }
}
