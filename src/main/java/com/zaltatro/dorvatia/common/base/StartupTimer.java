/*
 * Logs app start-up timing to the debug log. Each entry prints its wall-clock time and the
 * milliseconds since the previous entry. logAppEnd also prints the total time between logAppStart
 * and logAppEnd. All timing state is static and shared across threads.
 */
package com.zaltatro.dorvatia.common.base;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class StartupTimer {

    private static long appStartTime;
    private static long appEndTime;

    private static Map<String, String> logEntries = new LinkedHashMap<>();

    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized logAt.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    private static volatile long lastLogTime = 0;

    public static void logAppStart() {
        appStartTime = System.currentTimeMillis();
        logAt("app start", appStartTime);
    }

    public static void logAppEnd() {
        appEndTime = System.currentTimeMillis();
        logAt("app end", appEndTime);
        lastLogTime = appEndTime;
        // Requires logAppStart to have run first; otherwise appStartTime is 0 and the printed cost
        // is the full current time in milliseconds.
        printLog("============ start coast " + (appEndTime - appStartTime) + "=============");
    }

    public static void log(String msg) {
        logAt(msg, System.currentTimeMillis());
    }

    private static synchronized void logAt(String msg, long at) {
        try {
            String timeStr = dateFormat.format(new Date(at));
            // The first entry has no predecessor, so its cost is reported as 0; entries at 1000
            // and 1250 ms print costs 0 and 250.
            if (lastLogTime == 0) {
                lastLogTime = at;
            }
            printLog(msg + " : " + timeStr + "   , cost from last log: " + (at - lastLogTime));
            lastLogTime = at;
        } catch (Exception e) {
            printLog("error " + e);
        }

    }

    private static void printLog(String log) {
        AppLog.debug("StartLog", log);
    }

}
