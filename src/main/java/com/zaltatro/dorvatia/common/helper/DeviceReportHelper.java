/*
 * getInstance lazily builds one shared helper. report builds a map of device fields and sends it
 * as a single statistics event per type, remembering each type sent. report never calls isEnabled,
 * so checking the server switch is up to the caller.
 */
package com.zaltatro.dorvatia.common.helper;

import android.content.Context;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The device info report (model, maker, system version, screen size), switched by the server
 * config; each report type is sent once per process.
 */
public class DeviceReportHelper {

    private static final String EVENT_DEVICE_REPORT = "fx_device_info_report";
    private static final FAConstantKey KEY_ENABLED = new FAConstantKey("fx_device_info_report_enabled", 0);

    /**
     * Volatile, so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceReportHelper instance;

    private final Set<Integer> reported = new HashSet<>();

    public static DeviceReportHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceReportHelper.class) {
                if (instance == null) {
                    instance = new DeviceReportHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isEnabled() {
        // Only the value 1 turns the report on; 0 and every other value mean off.
        return FAConstant.getIntConfig(KEY_ENABLED) == 1;
    }

    public synchronized void report(int type) {
        Context context = ApplicationController.getContext();
        // A null context returns before the type is recorded, so that type can still be sent
        // later. add returns false for a type already in the set, so a second report(2) stops
        // here.
        if (context == null || !reported.add(type)) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("type", String.valueOf(type));
        data.put("model", Build.MODEL);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        // Width and height joined by "x", for example "1080x2340".
        data.put("screen", DisplayUtils.getScreenWidth(context) + "x" + DisplayUtils.getScreenHeight(context));
        StatisticsEvents.onEvent(context, EVENT_DEVICE_REPORT, data);
    }
}
