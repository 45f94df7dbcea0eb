package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times the star's singing for the star tasks: start when a song starts playing, stop when it
 * stops; each span is added to the star's singing time of the day, kept in the preferences.
 */
public final class SingTaskTimer {

    private static final String KEY_PREFIX = "star_task_sing_ms_";
    private static long startedAt;

    private SingTaskTimer() {
    }

    public static synchronized void start() {
        if (startedAt == 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void stop() {
        if (startedAt == 0) {
            return;
        }
        long span = SystemClock.elapsedRealtime() - startedAt;
        startedAt = 0;
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        String key = KEY_PREFIX + GlobalUser.getKugouId() + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        SpUtils.put(context, key, SpUtils.getLong(context, key, 0L) + span);
    }
}
