package com.zaltatro.dorvatia.modul.dynamics.utils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the video entry on the dynamic editing page.
 */
public class DynamicVideoStatistics {

    private static final String EVENT_VIDEO_ENTRY_SHOW = "fx_dynamics_video_entry_show";
    private static final String EVENT_VIDEO_ENTRY_CLICK = "fx_dynamics_video_entry_click";

    private DynamicVideoStatistics() {
    }

    public static void onVideoEntryShow() {
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_VIDEO_ENTRY_SHOW);
    }

    /**
     * p1: 1 when no recorded video waits to be added, 2 when one does.
     */
    public static void onVideoEntryClick(int type) {
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_VIDEO_ENTRY_CLICK, String.valueOf(type));
    }
}
