package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the share panel. source tells where the panel was opened (1 the live room's share
 * dialog, 2 a logged-in user page, 3 a guest page); shareType is the share channel the user picked
 * or the share ended on; roomId is the room being shared.
 */
public class ShareStatisticsHelper {

    private static final String EVENT_PANEL_SHOW = "share_panel_show";
    private static final String EVENT_SHARE_CLICK = "share_click";
    private static final String EVENT_SHARE_SUCCESS = "share_success";
    private static final String EVENT_SHARE_FAIL = "share_fail";

    private ShareStatisticsHelper() {
    }

    /** The share panel was shown. */
    public static void onPanelShow(Context context, int source, long roomId) {
        StatisticsEvents.onEvent(context, EVENT_PANEL_SHOW, String.valueOf(source), String.valueOf(roomId));
    }

    /** The live room's share dialog was shown (the panel of source 1). */
    public static void onShareDialogShow(Context context, int source, long roomId) {
        onPanelShow(context, source, roomId);
    }

    /** The share entry of a user page was shown. */
    public static void onShareShow(Context context, int source, long roomId) {
        onPanelShow(context, source, roomId);
    }

    /** The share entry was clicked before a channel was picked. */
    public static void onShareClick(Context context, int source, long roomId) {
        StatisticsEvents.onEvent(context, EVENT_SHARE_CLICK, String.valueOf(source), String.valueOf(roomId));
    }

    /** A share channel was picked in the panel. */
    public static void onShareClick(Context context, int source, int shareType, long roomId) {
        StatisticsEvents.onEvent(context, EVENT_SHARE_CLICK, String.valueOf(source), String.valueOf(shareType),
                String.valueOf(roomId), "");
    }

    /** A share channel was picked in the live room's share dialog. */
    public static void onShareItemClick(Context context, int source, int shareType, long roomId) {
        onShareClick(context, source, shareType, roomId);
    }

    public static void onShareSuccess(Context context, int source, int shareType, long roomId) {
        StatisticsEvents.onEvent(context, EVENT_SHARE_SUCCESS, String.valueOf(source), String.valueOf(shareType),
                String.valueOf(roomId), "");
    }

    public static void onShareFailed(Context context, int source, int shareType, long roomId) {
        StatisticsEvents.onEvent(context, EVENT_SHARE_FAIL, String.valueOf(source), String.valueOf(shareType),
                String.valueOf(roomId), "");
    }

    /** Another name of onShareFailed, as the live room's share dialog calls it. */
    public static void onShareFail(Context context, int source, int shareType, long roomId) {
        onShareFailed(context, source, shareType, roomId);
    }
}
