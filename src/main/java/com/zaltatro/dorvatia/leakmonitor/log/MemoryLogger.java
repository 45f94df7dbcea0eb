package com.zaltatro.dorvatia.leakmonitor.log;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * The log of the memory leak monitor: its checks and analysis steps go to the app log under
 * the caller's tag.
 */
public class MemoryLogger {

    public static void log(String tag, String message) {
        AppLog.info(tag, message);
    }
}
