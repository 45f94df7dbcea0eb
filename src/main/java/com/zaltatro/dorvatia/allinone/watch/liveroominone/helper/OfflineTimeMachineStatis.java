/*
 * Sends statistics events for a mask page shown over an offline room. onMaskShow stores the entry
 * id, play id and start time in static fields and sends the show event. The click, slide and exit
 * events reuse that state and add the elapsed duration. reset clears everything, while
 * onEnterRoomClick clears only the start time and play id, so an onMaskExit after it sends
 * nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

public class OfflineTimeMachineStatis {

    private static ParamBuilder buildBaseStatis() {
        return ParamBuilder.create()
                .put("entry_id", entryId)
                .put("playuuid", playUuid);
    }

    /**
     * Duration is in whole seconds since onMaskShow, truncated: 2500 ms elapsed gives 2. When
     * startTime is 0, the clock reading alone counts as the duration.
     */
    private static ParamBuilder buildDurationStatis() {
        return buildBaseStatis()
                .put("duration", Long.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000));
    }

    private static long startTime;
    private static String playUuid;
    private static String entryId;
    private static boolean maskShown;

    public static void onMaskShow(String entryId, String playUuid) {
        startTime = SystemClock.elapsedRealtime();
        OfflineTimeMachineStatis.entryId = entryId;
        OfflineTimeMachineStatis.playUuid = playUuid;
        maskShown = true;
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_offline_timemachine_maskpg_show", buildBaseStatis().toEscapedJson());
    }

    public static void reset() {
        startTime = 0;
        entryId = "";
        playUuid = "";
        maskShown = false;
    }

    public static void onMaskFlClick() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_offline_timemachine_maskpg_fl_click", buildDurationStatis().toEscapedJson());
    }

    public static void onEnterRoomClick(boolean hasNext) {
        // is_end is "0" when there is a next item and "1" when there is none.
        String jsonParams = buildDurationStatis().put("is_end", hasNext ? "0" : "1").toEscapedJson();
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_offline_timemachine_maskpg_enterroom_click", jsonParams);
        startTime = 0;
        playUuid = "";
    }

    public static void onMaskSlide() {
        // Sends the slide event at most once per onMaskShow, because the flag is cleared before
        // reporting.
        if (!maskShown) {
            return;
        }
        maskShown = false;
        String jsonParam = buildDurationStatis().toEscapedJson();
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_offline_timemachine_maskpg_slide",jsonParam);
    }

    public static void onMaskExit() {
        // No exit event is sent when there is no active mask session, for example after reset or
        // onEnterRoomClick.
        if (TextUtils.isEmpty(playUuid) ||startTime <= 0) {
            return;
        }
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_offline_timemachine_maskpg_exit", buildDurationStatis().toEscapedJson());
    }
}
