package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * The party room's log: a message under the caller's tag, written through the app log.
 */
public class PartyLogger {

    public static void log(String tag, String msg) {
        AppLog.debug(tag, msg);
    }
}
