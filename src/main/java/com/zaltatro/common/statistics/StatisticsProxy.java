/*
 * Passes each report call's event id, parameter map and flags to a BiEventReporter, which is
 * fetched from AdapterManager's factory on the first call and kept in a static field for later
 * calls.
 */
package com.zaltatro.common.statistics;

import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.HashMap;

public class StatisticsProxy {

    private static BiEventReporter adapter;

    public static void report(int eventId, HashMap<String, Object> map, boolean isSample, int pageType, boolean isContButton) {
        if (adapter == null)
            adapter = AdapterManager.getFactory().getBiEventReporter();
        adapter.sendEvent(eventId, map, isSample, pageType, isContButton);
    }

}
