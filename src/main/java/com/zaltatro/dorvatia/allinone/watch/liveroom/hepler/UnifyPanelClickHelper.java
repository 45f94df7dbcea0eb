package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Clicks on the room's unify entrance, the view that stands in for the room's panels while they
 * are stopped: the panel brings them back itself and reports the click here.
 */
public class UnifyPanelClickHelper {

    private static final String EVENT_UNIFY_CLICK = "fx_liveroom_unify_click";

    /**
     * Reports a click on the unify entrance; type says which entrance was clicked, extra what it
     * showed ("" when nothing).
     */
    public static void handleClick(Context context, String type, String extra) {
        StatisticsEvents.onEvent(context, EVENT_UNIFY_CLICK, type, extra == null ? "" : extra);
    }
}
