package com.zaltatro.dorvatia.modul.newuser.report;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * 新用户统计: the first start of the app on this install is reported once; the flag in the
 * preferences keeps later starts from reporting again.
 */
public final class NewUserReporter {

    private static final String EVENT_NEW_USER = "event_new_user";
    private static final String KEY_REPORTED = "new_user_reported";

    private NewUserReporter() {
    }

    public static void report(Context context) {
        if (context == null || AppPrefs.getBoolean(KEY_REPORTED, false)) {
            return;
        }
        StatisticsEvents.onEvent(context.getApplicationContext(), EVENT_NEW_USER);
        AppPrefs.putBoolean(KEY_REPORTED, true);
    }
}
