/*
 * Appends timestamped log lines to a file per day under the app's files folder when the app is
 * debuggable. isEnabled caches the debuggable flag after the first call that finds an app context,
 * and returns false without caching until then. Each level method goes through the synchronized
 * write, which opens the day's file in append mode, writes one line and closes it, so lines
 * written through this class do not interleave. I/O failures drop the line silently.
 */
package com.zaltatro.common.utils.kuqunlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zaltatro.common.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the group chat's log lines to a file per day (kuqun_log/yyyyMMdd.log in the app's files
 * folder). It is on in debuggable builds only.
 */
public class KuqunLogger {

    static final String DIR = "kuqun_log";
    private static Boolean enabled;

    public static synchronized boolean isEnabled() {
        if (enabled == null) {
            Context context = AppContext.getContext();
            // Not cached, so a later call tries again once the context is available.
            if (context == null) {
                return false;
            }
            // After this, the answer stays fixed for the life of the process.
            enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return enabled;
    }

    public static void info(String tag, String content) {
        write("I", tag, content);
    }

    public static void debug(String tag, String content) {
        write("D", tag, content);
    }

    public static void warn(String tag, String content) {
        write("W", tag, content);
    }

    public static void error(String tag, String content) {
        write("E", tag, content);
    }

    private static synchronized void write(String level, String tag, String content) {
        if (!isEnabled()) {
            return;
        }
        Context context = AppContext.getContext();
        File dir = new File(context.getFilesDir(), DIR);
        // If the folder is missing and cannot be created, the line is dropped.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // Both formats use the same Date, so the file name and the time inside the line always
        // describe the same moment, even around midnight.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        Writer writer = null;
        try {
            // The true flag appends rather than truncates; a line looks like "12:30:05.123 D/Chat:
            // hello".
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, day + ".log"), true), "UTF-8");
            writer.write(time + " " + level + "/" + tag + ": " + content + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
