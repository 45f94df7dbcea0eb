/*
 * Asks the system ActivityManager whether the device is currently flagged as low on memory, and
 * answers false when no context is given or the query throws.
 */
package com.zaltatro.dorvatia.userenv;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 是否为low memory探测器
 *
 */
public class LowMemoryDetector {

    /**
     * 是否为内存紧张的机器
     * @param context 上下文
     * @return 内存紧张时为 true，无法判断时为 false
     */
    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            // If anything fails here, such as a missing service, the stack trace is printed and
            // the answer is false.
            am.getMemoryInfo(outInfo);
            if (outInfo.lowMemory) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
