package com.zaltatro.dorvatia.modul.mainframe.bi;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Reports each selection of a main frame tab with the tab page's class name.
 */
public class MainFrameTabReporter {

    public static final String EVENT_TAB_SELECTED = "fx_main_frame_tab_selected";

    public static void onTabSelected(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        StatisticsEvents.onEvent(fragment.getContext(), EVENT_TAB_SELECTED, fragment.getClass().getSimpleName());
    }
}
