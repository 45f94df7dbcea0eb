package com.zaltatro.dorvatia.allinone.base.push.service;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

/**
 * The log of the push layer. Lines go to the base log under the module "push"; in debug runs
 * they are also printed to logcat whatever the base log's switch says.
 */
public class PushLogger {
    private static final String MODULE = "push";
    private static volatile boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void log(String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
        Logger.debug(MODULE, tag, message);
    }
}
