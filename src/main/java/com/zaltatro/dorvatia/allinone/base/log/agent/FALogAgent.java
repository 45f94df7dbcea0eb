package com.zaltatro.dorvatia.allinone.base.log.agent;

import android.util.Log;

/**
 * Log lines of the live modules: tag, then the module the line belongs to, then the message.
 */
public class FALogAgent {

    public static void logD(String tag, String module, String msg) {
        Log.d(tag, format(module, msg));
    }

    public static void logI(String tag, String module, String msg) {
        Log.i(tag, format(module, msg));
    }

    public static void logW(String tag, String module, String msg) {
        Log.w(tag, format(module, msg));
    }

    public static void logE(String tag, String module, String msg) {
        Log.e(tag, format(module, msg));
    }

    private static String format(String module, String msg) {
        return "[" + module + "] " + msg;
    }
}
