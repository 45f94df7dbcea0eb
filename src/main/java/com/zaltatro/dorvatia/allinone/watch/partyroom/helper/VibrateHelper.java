/*
 * Keeps a single Vibrator in a static field shared by all callers: vibrate fetches it lazily from
 * the application context and then either starts a short fixed-length vibration or cancels one.
 * release cancels the vibration and drops the field, so the next vibrate call fetches the service
 * again.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.content.Context;
import android.os.Vibrator;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;

/**
 * 麦位点亮时的震动：点亮时短震一下，熄灭时停止还在进行的震动；房间销毁时 release 停止震动并释放。
 * 没有震动权限时什么也不做。
 */
public class VibrateHelper {

    /** 点亮时的震动时长（毫秒） */
    private static final long LIGHT_UP_DURATION = 45;

    /**
     * Null until a vibrate call gets the service, and null again after release.
     */
    private static Vibrator vibrator;

    public static void vibrate(Context context, boolean lightUp) {
        if (context == null || !UrlRouter.hasPermission(context, "android.permission.VIBRATE")) {
            return;
        }
        try {
            if (vibrator == null) {
                // Taking the service from the application context keeps the cached static field
                // from holding a short-lived Activity.
                vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator == null) {
                return;
            }
            if (lightUp) {
                vibrator.vibrate(LIGHT_UP_DURATION);
            } else {
                vibrator.cancel();
            }
        } catch (Exception e) {
            AppLog.error("VibrateHelper", "调用震动失败：" + e.getMessage());
        }
    }

    public static void release() {
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (Exception ignored) {
            }
            vibrator = null;
        }
    }
}
