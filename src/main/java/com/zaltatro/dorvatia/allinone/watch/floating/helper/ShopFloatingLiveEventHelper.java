package com.zaltatro.dorvatia.allinone.watch.floating.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the events of the floating window opened from a shop page. The session shown last
 * (onEventShow) goes along with every later report until reset.
 */
public class ShopFloatingLiveEventHelper {
    private static final String EVENT_SHOW = "fx_shop_floatwindow_show";
    private static final String EVENT_STOP = "fx_shop_floatwindow_stop";
    private static final String EVENT_ENTER = "fx_shop_floatwindow_enter_click";
    private static final String EVENT_BUTTON = "fx_shop_floatwindow_button_click";

    private static String sessionId = "";

    public static void onEventShow(String session) {
        sessionId = session == null ? "" : session;
        report(EVENT_SHOW, null);
    }

    /** The window was stopped; type tells how. */
    public static void reportEvent(int type) {
        report(EVENT_STOP, String.valueOf(type));
    }

    /** The window was tapped to enter its room; type tells how. */
    public static void reportEnter(int type) {
        report(EVENT_ENTER, String.valueOf(type));
    }

    public static void onShopButtonClick(int type) {
        report(EVENT_BUTTON, String.valueOf(type));
    }

    /** The window closed: the session ends. */
    public static void reset() {
        sessionId = "";
    }

    private static void report(String eventId, String type) {
        Context context = ApplicationController.getContext();
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        if (type != null) {
            map.put("type", type);
        }
        StatisticsEvents.onEvent(context, eventId, map);
    }
}
