/*
 * Decides whether the running process is the web process by finding the process name and testing
 * it for the suffix. The name is looked up once and cached in a volatile static. The lookup tries
 * Application.getProcessName on API 28 and later, then the first entry of /proc/self/cmdline, then
 * the ActivityManager entry whose pid matches this process.
 */
package com.zaltatro.dorvatia.web.ipc.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells whether this process is the app's web process (package name + ":web"), where pages run
 * apart from the main process and reach it over IPC.
 */
public class WebProcessHelper {
    /**
     * Compared with endsWith, so a name like pkg:web matches but pkg:webview does not.
     */
    private static final String WEB_PROCESS_SUFFIX = ":web";
    /**
     * Stays null until a lookup finds a name; a failed lookup stores null, so the next call looks
     * up again. Threads racing here may each do the lookup and write the same name.
     */
    private static volatile String processName;

    /**
     * True in the web process, where the main-process services are reached over IPC.
     */
    public static boolean isAvailable() {
        return isWebProcess();
    }

    public static boolean isWebProcess() {
        String name = getProcessName();
        // A null name, meaning all three lookups failed, counts as not the web process.
        return name != null && name.endsWith(WEB_PROCESS_SUFFIX);
    }

    private static String getProcessName() {
        if (processName != null) {
            return processName;
        }
        String name = null;
        // Application.getProcessName exists only from API 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null) {
            name = readCmdline();
        }
        if (name == null) {
            // The last fallback needs a context; with none held yet the name stays null and is not
            // cached.
            Context context = AppContextHolder.getContext();
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // A null process list skips the search; the list is fetched again for the loop.
                if (am != null && am.getRunningAppProcesses() != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            }
        }
        processName = name;
        return name;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            // /proc/self/cmdline holds the arguments separated by NUL bytes, so the process name
            // is the bytes before the first NUL.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            // For example, the bytes 'a','b',0 give end 2 and the name "ab". A read with no NUL
            // keeps everything read, at most 256 bytes.
            while (end < len && buffer[end] != 0) {
                end++;
            }
            // A cmdline that starts with NUL gives end 0, so null is returned and the next
            // fallback runs.
            return end > 0 ? new String(buffer, 0, end, "UTF-8") : null;
        } catch (IOException e) {
            // A read failure also gives null and moves on to the ActivityManager fallback.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
