/*
 * Reports the device environment on a worker thread at most once a day, using the local date
 * stored in SharedPreferences as the only state between launches. register4 guards against repeat
 * entry and hands the work to TaskExecutor; reportIfNeeded compares today's date with the stored
 * one and, when they differ, sends one BI event and then saves today.
 */
package com.zaltatro.dorvatia.userenv;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reports the device environment (ROM, low-memory state, system version) at most once a day.
 * register4 is the entry of the main app: the detection reads system properties, so it runs on
 * a worker thread.
 */
public class UserEnvReporter {

    /**
     * Single shared instance; the private constructor blocks others.
     */
    public static final UserEnvReporter INSTANCE = new UserEnvReporter();

    private static final String TAG = "UserEnvReporter";
    private static final String EVENT_ID = "fx_user_env_report";
    private static final String KEY_LAST_DAY = "user_env_report_day";

    /**
     * Volatile so the flag set here is seen by later calls from other threads.
     */
    private volatile boolean registered;

    private UserEnvReporter() {
    }

    public void register4() {
        if (registered) {
            return;
        }
        final Application application = DorvatiaRouter.getApplication();
        if (application == null) {
            // No application yet: registered stays false, so a later call can try again.
            return;
        }
        registered = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportIfNeeded(application);
            }
        });
    }

    private void reportIfNeeded(Context context) {
        // Local date as yyyyMMdd; Locale.US keeps the digits ASCII so the stored string always
        // compares equal on the same day.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String lastDay = SpUtils.getString(context, KEY_LAST_DAY, "");
        if (today.equals(lastDay)) {
            return;
        }
        String romName = RomDetector.getRomName(context);
        boolean lowMemory = LowMemoryDetector.isLowMemory(context);
        Map<String, String> params = new HashMap<>();
        // A null ROM name is sent as an empty string.
        params.put("rom", romName == null ? "" : romName);
        params.put("low_memory", lowMemory ? "1" : "0");
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", Build.MODEL);
        AppLog.debug(TAG, "report: " + params);
        BiStatistics.onEvent(context, EVENT_ID, params);
        // Saved only after onEvent returns, so if building or sending the report throws, today is
        // not recorded and a later run reports again.
        SpUtils.putString(context, KEY_LAST_DAY, today);
    }
}
