package com.zaltatro.dorvatia.allinone.common.log;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

/**
 * Logs by category ("login", "socket", "player", ...): each line is tagged
 * "category/tag" and carries the current room id once one is set. Logging follows
 * LogUtil.isLoggable().
 */
public class AppLogger {

    private static volatile long roomId;

    /**
     * Starts the logging session of this process: the room id of an earlier session is cleared
     * and the process and OS are written once.
     */
    public static void init() {
        roomId = 0;
        LogUtil.debug(tag("app", "init"), "pid=" + android.os.Process.myPid() + " sdk=" + android.os.Build.VERSION.SDK_INT);
    }

    public static void setRoomId(long id) {
        roomId = id;
    }

    public static boolean isEnabled() {
        return LogUtil.isLoggable();
    }

    /** android.util.Log's level the logger writes from. */
    public static int getLevel() {
        return isEnabled() ? Log.VERBOSE : Log.INFO;
    }

    private static String tag(String category, String tag) {
        return category + "/" + tag;
    }

    private static String text(String msg) {
        return roomId > 0 ? "[room " + roomId + "] " + msg : String.valueOf(msg);
    }

    public static void log(String category, String tag, String msg) {
        LogUtil.debug(tag(category, tag), text(msg));
    }

    public static void d(String category, String tag, String msg) {
        LogUtil.debug(tag(category, tag), text(msg));
    }

    public static void debug(String category, String tag, String msg) {
        LogUtil.debug(tag(category, tag), text(msg));
    }

    public static void info(String category, String tag, String msg) {
        LogUtil.info(tag(category, tag), text(msg));
    }

    public static void reportEvent(String category, String tag, String msg) {
        LogUtil.info(tag(category, tag), text(msg));
    }

    public static void warn(String category, String tag, String msg) {
        LogUtil.warn(tag(category, tag), text(msg));
    }

    public static void e(String category, String tag, String msg) {
        LogUtil.error(tag(category, tag), text(msg), null);
    }

    public static void error(String category, String tag, String msg) {
        LogUtil.error(tag(category, tag), text(msg), null);
    }

    public static void logError(String category, String tag, String msg) {
        LogUtil.error(tag(category, tag), text(msg), null);
    }
}
