package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchHistoryEvent;

/**
 * A keyword the user searched: it is posted (SearchHistoryEvent) for the search history to keep.
 */
public class SearchKeywordHelper {

    public static void onSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        EventBus2.getDefault().post(new SearchHistoryEvent(keyword.trim()));
    }
}
