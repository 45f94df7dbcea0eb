/*
 * Formats a caught exception, together with plugin details, elapsed time and device fields, into
 * one multi-line text and writes it at error level to the app logger under the "crash" category.
 */
package com.zaltatro.dorvatia.util;

import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;

import java.util.Arrays;

public class CrashReporter {

    public static void writeLog(String log) {
        AppLogger.error("crash", "CrashReporter", log);
    }

    public static void reportException(Throwable e, String pluginPackageName, int layoutId, long time) {
        StringBuilder sb = new StringBuilder();
        // COST is the time in milliseconds from time until now, so a time 1500 ms in the past
        // gives COST:1500. The device IMEI and the whole stack trace are included, and the trace
        // is printed on one line by Arrays.toString.
        sb.append("捕获待观察的异常：\n").append("COST:").append(String.valueOf(System.currentTimeMillis() - time))
                .append("\n").append("PLUGIN_PACKAGENAME:").append(pluginPackageName)
                .append("\n").append("PLUGIN_LAYOUT_ID:").append(layoutId)
                .append("\n").append("BOARD:：").append(Build.BOARD)
                .append("\n").append("DEVICE:").append(Build.DEVICE)
                .append("\n").append("MODEL:").append(DeviceUtils.getModel())
                .append("\n").append("MANUFACTURER:").append(Build.MANUFACTURER)
                .append("\n").append("Imei:").append(AppFacade.getImei())
                .append("\n").append("with ex:").append(e.toString()).append(Arrays.toString(e.getStackTrace()));

        writeLog(sb.toString());
    }
}
