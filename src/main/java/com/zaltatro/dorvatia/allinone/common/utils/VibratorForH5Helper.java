package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.os.Vibrator;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Vibrates the phone when a web page asks for it: vibration type 1 is a short tap, any other
 * positive type a long buzz. The callback hears when the vibration has started; reset stops a
 * vibration still running. Without the vibrate permission nothing happens.
 */
public class VibratorForH5Helper {

    public interface VibratorCallback {
        void onVibrate();
    }

    private static final long SHORT_DURATION = 15;
    private static final long LONG_DURATION = 400;

    private Vibrator vibrator;

    public void vibrate(int vibrationType, VibratorCallback callback) {
        if (vibrationType <= 0) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null || !UrlRouter.hasPermission(context, "android.permission.VIBRATE")) {
            return;
        }
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            vibrator.vibrate(vibrationType == 1 ? SHORT_DURATION : LONG_DURATION);
        } catch (Exception e) {
            AppLog.error("VibratorForH5Helper", "vibrate failed: " + e.getMessage());
            return;
        }
        if (callback != null) {
            callback.onVibrate();
        }
    }

    public void reset() {
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception ignored) {
                // The vibrator service is gone; there is nothing left to stop.
            }
        }
    }
}
