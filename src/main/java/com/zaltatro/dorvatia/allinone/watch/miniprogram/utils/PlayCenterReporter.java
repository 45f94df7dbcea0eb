/*
 * Thin wrappers that send play-center statistics events under fixed event ids. Most take parameter
 * strings the caller has already formatted, and long values are turned into strings. The
 * match-click and look-tab events build escaped JSON with ParamBuilder and pass an empty string
 * between their two JSON arguments.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

public class PlayCenterReporter {
    public static void onRecomplayExpoEvent(Context context, String param) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_recomplay_expo", param);
    }

    public static void onPlayTaGameExpoEvent(Context context, String param1, String param2) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_playtagame_expo", param1, param2);
    }

    public static void onFastEnterRoomClickEvent(Context context, int position, String name, String source) {
        // Position and name go in the first JSON argument and source in the last, with "" in
        // between.
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_match_click", ParamBuilder.create().put("position", Integer.valueOf(position)).put("name", name).toEscapedJson(), "", ParamBuilder.create().put("source", source).toEscapedJson());
    }

    public static void onUserChooseMatchCancelClickEvent(Context context, String param, long value) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_userchoose_matchcancel_click", param, String.valueOf(value));
    }

    public static void onChooseMatchSucessExpokEvent(Context context, String param, long value) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_userchoose_matchsucess_expo", param, String.valueOf(value));
    }

    public static void onUserChoosePopupClickEvent(Context context, String param1, String param2) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_userchoose_popup_click", param1, param2);
    }

    public static void onChoosePopupExpokEvent(Context context, String param, long value) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_userchoose_popup_expo", param, String.valueOf(value));
    }

    public static void onPlayCenterExpoEvent(Context context) {
        StatisticsEvents.onEvent(context, "fx_miniprogram_playcenter_expo");
    }

    public static void onLookTabClickEvent(Context context, int position, String gameId, String labelText, String source) {
        // tabPosition is null here, so the tab_position field is left out.
        sendLookTabEvent(context, "fx_miniprogram_playcenter_looktab_click", position, gameId, null, labelText, source);
    }

    private static void sendLookTabEvent(Context context, String eventId, int position, String gameId, String tabPosition, String labelText, String source) {
        ParamBuilder paramBuilder = ParamBuilder.create()
                .put("position", Integer.valueOf(position))
                .put("gamecode", gameId);
        // tab_position is added only when it is non-empty, so empty strings are omitted just like
        // null.
        if (!TextUtils.isEmpty(tabPosition)) {
            paramBuilder.put("tab_position", tabPosition);
        }
        // Label text and source go in a separate JSON object in the last argument, after an empty
        // middle argument.
        StatisticsEvents.onEvent(context, eventId, paramBuilder.toEscapedJson(), "", ParamBuilder.create().put("labeltext", labelText).put("source", source).toEscapedJson());
    }
}
