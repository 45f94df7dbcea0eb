package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Debug log of the live-room flow (room lists, entry, cid choice) under one tag, written only when
 * logging is on.
 */
public class LiveRoomLogHelper {

    public static final String TAG = "LiveRoomLog";

    private LiveRoomLogHelper() {
    }

    public static void log(String msg) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, msg);
        }
    }
}
