package com.zaltatro.dorvatia.core.protocol.report;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Launch PV/UV: every start of the main frame counts one page view; the first start of a day on
 * this install also counts one unique visitor (the day is kept in the preferences).
 */
public final class PvUvReporter {

    private static final String EVENT_LAUNCH_PV = "fx_app_launch_pv";
    private static final String EVENT_LAUNCH_UV = "fx_app_launch_uv";
    private static final String KEY_UV_DAY = "app_launch_uv_day";

    private PvUvReporter() {
    }

    public static void reportLaunchPvUv(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        StatisticsEvents.onEvent(app, EVENT_LAUNCH_PV);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(AppPrefs.getString(KEY_UV_DAY, ""))) {
            AppPrefs.putString(KEY_UV_DAY, today);
            StatisticsEvents.onEvent(app, EVENT_LAUNCH_UV, today);
        }
    }
}
