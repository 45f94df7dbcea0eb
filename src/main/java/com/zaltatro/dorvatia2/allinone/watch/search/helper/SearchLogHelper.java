package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * The search pages' debug log (tag "SearchLog").
 */
public class SearchLogHelper {

    private static final String TAG = "SearchLog";

    public static void logMessage(String message) {
        AppLog.debug(TAG, message);
    }
}
