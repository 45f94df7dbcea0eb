/*
 * Event requesting a switch to a main tab by id, with an optional forced flag and a visibility
 * flag.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainTab;

public class MainTabSwitchEvent implements BaseMarker {
    /**
     * Tab ids are read from MainTab when this class loads, so they match MainTab's values.
     */
    public static final int TAB_LIVE_ID = MainTab.LIVEROMM.getTabId();
    public static final int TAB_LOVESHOW_ID = MainTab.LOVESHOW.getTabId();
    public static final int TAB_ME_ID = MainTab.ME.getTabId();
    public static final int TAB_MOBILE_ID = MainTab.MOBILE.getTabId();
    public boolean forced;
    public int tabId;
    public boolean visible;

    public MainTabSwitchEvent(int tabId) {
        // forced defaults to false. Neither constructor sets visible, so it stays false until
        // assigned.
        this(tabId, false);
    }

    public MainTabSwitchEvent(int tabId, boolean forced) {
        this.tabId = tabId;
        this.forced = forced;
    }
}
