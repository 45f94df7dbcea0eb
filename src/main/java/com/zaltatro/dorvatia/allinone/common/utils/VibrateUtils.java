package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.os.Vibrator;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * A short vibration of the given length, e.g. as the feedback of a tap. Without the vibrate
 * permission nothing happens; a failing vibrator service is only logged.
 */
public class VibrateUtils {

    public static void vibrate(Context context, long durationMs) {
        if (context == null || !UrlRouter.hasPermission(context, "android.permission.VIBRATE")) {
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(durationMs);
            }
        } catch (Exception e) {
            AppLog.error("VibrateUtils", "vibrate failed: " + e.getMessage());
        }
    }
}
