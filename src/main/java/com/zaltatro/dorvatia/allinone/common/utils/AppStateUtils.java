package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The process and app identity: the current process name (read once and cached), whether this is
 * the main process (its name equals the package name), and the app's identifier.
 */
public class AppStateUtils {

    private static volatile String processName;

    private AppStateUtils() {
    }

    /**
     * Name of the current process: from Application.getProcessName() on API 28+, else from the
     * running-process list, else from /proc/self/cmdline. Null when none of them answers.
     */
    public static String getProcessName(Context context) {
        String name = processName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = fromActivityManager(context);
        }
        if (TextUtils.isEmpty(name)) {
            name = fromCmdline();
        }
        if (!TextUtils.isEmpty(name)) {
            processName = name;
        }
        return name;
    }

    public static String getCurrentProcessName(Context context) {
        return getProcessName(context);
    }

    /** True in the process whose name equals the package name. */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        return TextUtils.equals(context.getPackageName(), getProcessName(context));
    }

    /**
     * True in the app's main process, the one that runs the app itself; service processes
     * (":patch", ":web", ...) answer false.
     */
    public static boolean isAppRunning(Context context) {
        return isMainProcess(context);
    }

    /** The app's identifier: its package name. */
    public static String getAppIdentifier(Context context) {
        return context == null ? null : context.getPackageName();
    }

    private static String fromActivityManager(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list == null) {
                return null;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static String fromCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline"), "UTF-8"));
            String line = reader.readLine();
            if (line != null) {
                int end = line.indexOf('\0');
                return (end >= 0 ? line.substring(0, end) : line).trim();
            }
        } catch (Throwable ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
