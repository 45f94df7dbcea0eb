package com.zaltatro.dorvatia.modul.search.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.SearchKeywordHistory;

import java.util.List;

/**
 * Keeps the search page's keyword history: each searched keyword (SearchHistoryEvent) goes to the
 * front of the stored list. release() detaches it from the page.
 */
public class SearchHistoryManager {
    private static final SearchKeywordHistory history = new SearchKeywordHistory("search_page_history");

    private Activity activity;

    public SearchHistoryManager(Activity activity) {
        this.activity = activity;
    }

    public List<String> onKeywordEvent(String keyword) {
        if (activity == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return history.load();
        }
        return history.add(keyword.trim());
    }

    public void release() {
        activity = null;
    }
}
