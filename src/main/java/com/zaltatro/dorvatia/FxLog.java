/*
 * Sends log messages either to Android's Log or to an optional pluggable Logger, depending on the
 * static debugEnabled flag. With debug off, debug and info go only to the Logger when one is set,
 * while warn and error go to the Logger and also to Log. With debug on, every level goes straight
 * to Log and the Logger is skipped. Tags gain an "FxPlayer/" prefix.
 */
package com.zaltatro.dorvatia;

import android.util.Log;

public class FxLog {
    static boolean debugEnabled = false;
    static Logger logger = null;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setLogger(Logger logger) {
        FxLog.logger = logger;
    }

    public static void debug(String tag, String message) {
        if (!debugEnabled) {
            if (logger != null) {
                // Here the Logger receives the tag without the prefix; only the Log.d path below
                // adds it.
                logger.log(Log.DEBUG, tag, message);
            }
            return;
        }
        Log.d("FxPlayer/" + tag, message);
    }

    public static void info(String tag, String message) {
        tag = "FxPlayer/" + tag;
        if (!debugEnabled) {
            if (logger != null) {
                logger.log(Log.INFO, tag, message);
            }
            return;
        }
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        tag = "FxPlayer/" + tag;
        // There is no early return here, so with debug off and a Logger set the message reaches
        // both the Logger and Log.w.
        if (!debugEnabled) {
            if (logger != null) {
                logger.log(Log.WARN, tag, message);
            }
        }
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        tag = "FxPlayer/" + tag;
        if (!debugEnabled) {
            if (logger != null) {
                logger.log(Log.ERROR, tag, message);
            }
        }
        Log.e(tag, message);
    }

    public interface Logger {
        void log(int level, String tag, String message);
    }
}
