package com.zaltatro.dorvatia.allinone.watch.floating.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the events of the floating live window: shown, entered, closed, its switches and
 * buttons. Each report is sent with the app context; the app's foreground state at the time of
 * the report goes along with show and close reports.
 */
public class FloatingLiveEventHelper {
    private static final String EVENT_SHOW = "fx_floatwindow_show";
    private static final String EVENT_OPEN = "fx_floatwindow_open";
    private static final String EVENT_STOP = "fx_floatwindow_stop";
    private static final String EVENT_ENTER = "fx_floatwindow_enter_click";
    private static final String EVENT_CLOSE = "fx_floatwindow_close";
    private static final String EVENT_SILENT = "fx_floatwindow_silent_click";
    private static final String EVENT_SHOP = "fx_floatwindow_shop_click";
    private static final String EVENT_EXIT_ROOM = "fx_floatwindow_exitroom";
    private static final String EVENT_SWITCH = "fx_floatwindow_switch_click";
    private static final String EVENT_GLOBAL_SWITCH = "fx_floatwindow_global_switch_click";
    private static final String EVENT_APP_SWITCH = "fx_floatwindow_app_switch_click";
    private static final String EVENT_SYSTEM_SWITCH = "fx_floatwindow_system_switch_click";
    private static final String EVENT_TAB_CHANGE = "fx_floatwindow_tab_change";

    private static boolean foreground = true;
    private static boolean enterFlag;

    /** Starts a new app session: the app is in front and no enter flag is set. */
    public static void init() {
        foreground = true;
        enterFlag = false;
    }

    public static void onForegroundChanged(boolean isForeground) {
        foreground = isForeground;
    }

    /** The window was opened from source. */
    public static void report(String source) {
        onEvent(EVENT_OPEN, source);
    }

    /** The window was stopped; openFrom is what opened it. */
    public static void reportEvent(String openFrom) {
        onEvent(EVENT_STOP, openFrom);
    }

    public static void reportShow(long roomId, String sessionId, String extra, boolean fromShare) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", String.valueOf(roomId));
        map.put("sessionId", sessionId);
        map.put("extra", extra);
        map.put("fromShare", fromShare ? "1" : "0");
        map.put("foreground", foreground ? "1" : "0");
        onEvent(EVENT_SHOW, map);
    }

    /** The window was tapped to enter its room, from source. */
    public static void reportEnter(String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("flag", enterFlag ? "1" : "0");
        onEvent(EVENT_ENTER, map);
        enterFlag = false;
    }

    /** Marks the next enter report (flag set by the window's message). */
    public static void reportEnterFlag(boolean flag) {
        enterFlag = flag;
    }

    public static void reportClose(String sessionId, boolean replay, boolean fromShare, String extra) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        map.put("replay", replay ? "1" : "0");
        map.put("fromShare", fromShare ? "1" : "0");
        map.put("extra", extra);
        map.put("foreground", foreground ? "1" : "0");
        onEvent(EVENT_CLOSE, map);
    }

    public static void onSilentClick(boolean silent) {
        onEvent(EVENT_SILENT, silent ? "1" : "0");
    }

    public static void onShopButtonClick(String type) {
        onEvent(EVENT_SHOP, type);
    }

    /** The room was left while the window is shown; way tells how it was left. */
    public static void onEventExitRoom(String way) {
        onEvent(EVENT_EXIT_ROOM, way);
    }

    public static void onFloatingSwitchClick(String page, boolean on) {
        onSwitch(EVENT_SWITCH, page, on);
    }

    public static void onGlobalFloatingSwitchClick(boolean on) {
        onEvent(EVENT_GLOBAL_SWITCH, on ? "1" : "0");
    }

    public static void reportAppFloatSwitch(String page, boolean on) {
        onSwitch(EVENT_APP_SWITCH, page, on);
    }

    public static void reportSystemFloatSwitch(boolean on) {
        onEvent(EVENT_SYSTEM_SWITCH, on ? "1" : "0");
    }

    /** The main tab changed from oldTab to newTab. */
    public static void reportTabChange(String oldTab, String newTab) {
        Map<String, String> map = new HashMap<>();
        map.put("from", oldTab);
        map.put("to", newTab);
        onEvent(EVENT_TAB_CHANGE, map);
    }

    private static void onSwitch(String eventId, String page, boolean on) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("state", on ? "1" : "0");
        onEvent(eventId, map);
    }

    private static void onEvent(String eventId, String tag) {
        Context context = ApplicationController.getContext();
        if (context != null) {
            StatisticsEvents.onEvent(context, eventId, tag);
        }
    }

    private static void onEvent(String eventId, Map<String, String> map) {
        Context context = ApplicationController.getContext();
        if (context != null) {
            StatisticsEvents.onEvent(context, eventId, map);
        }
    }
}
