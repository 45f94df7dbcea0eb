package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.push.message.MsgManager;

/**
 * Makes the message store ready once per process, so the message centre finds it built.
 */
public class MsgCenterHelper {

    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        MsgManager.getInstance();
        initialized = true;
    }
}
