package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the home page's search entry: each home tab the user turns to shows the entry
 * anew, and onPageChanged counts that exposure (with how many page changes this process saw).
 */
public class SearchStatisticManager {

    /** The exposure of the search entry on a newly shown home tab. */
    static final String EVENT_SEARCH_ENTRY_SHOW = "fx_search_entry_show";

    private static volatile SearchStatisticManager instance;

    private int pageChanges;

    public static SearchStatisticManager getInstance() {
        if (instance == null) {
            synchronized (SearchStatisticManager.class) {
                if (instance == null) {
                    instance = new SearchStatisticManager();
                }
            }
        }
        return instance;
    }

    private SearchStatisticManager() {
    }

    public synchronized void onPageChanged() {
        pageChanges++;
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_SEARCH_ENTRY_SHOW, pageChanges);
    }
}
