package com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.zaltatro.common.app.AppContextProvider;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;

/**
 * Memory readings of the device and of app processes, in bytes.
 */
public class WatchdogMemoryMonitor {

    /** Memory of a process as the system reports it; totalBytes is left for the caller to set. */
    public static class MemoryInfo {
        public Debug.MemoryInfo[] processInfos;
        public long totalBytes;
    }

    /** Total memory of the device. */
    public static long getTotalMemory() {
        return MemoryUtils.getTotalMemory(AppContextProvider.getContext());
    }

    /** Memory of the device in use now: the total less what is still available. */
    public static long getCurrentMemory() {
        return getTotalMemory() - MemoryUtils.getAvailableMemory(AppContextProvider.getContext());
    }

    /** Another name of getCurrentMemory. */
    public static long getUsedMemory() {
        return getCurrentMemory();
    }

    /** Memory this process uses: its total PSS. */
    public static long getUsedMemory(Context context) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info.getTotalPss() * 1024L;
    }

    /** The system's memory report of process pid; null when it cannot be had. */
    public static MemoryInfo getMemoryInfo(Context context, int pid) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        MemoryInfo result = new MemoryInfo();
        result.processInfos = manager.getProcessMemoryInfo(new int[]{pid});
        return result;
    }
}
