package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Debug log of the viewer's title bar flow (hour rank, headline), under one tag.
 */
public class ViewerLogHelper {
    private static final String TAG = "ViewerTitleBar";

    public static void log(String message) {
        AppLog.debug(TAG, message);
    }
}
