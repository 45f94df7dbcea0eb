package com.zaltatro.dorvatia.common.helper;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.helper.AppLaunchTimer;

import java.util.HashSet;
import java.util.Set;

/**
 * The start-up report: each report type is sent once per process, with the launch state that
 * {@link AppLaunchTimer} puts in its own start event (red point, visibility, login).
 */
public class StartupReportHelper {

    private static final String EVENT_STARTUP = "fx_app_startup_report";

    private static volatile StartupReportHelper instance;

    private final Set<Integer> reported = new HashSet<>();

    public static StartupReportHelper getInstance() {
        if (instance == null) {
            synchronized (StartupReportHelper.class) {
                if (instance == null) {
                    instance = new StartupReportHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void report(int type) {
        if (!reported.add(type)) {
            return;
        }
        StatisticsEvents.onEvent(ApplicationController.getContext(), EVENT_STARTUP,
                String.valueOf(type), AppLaunchTimer.buildStatsParams());
    }
}
