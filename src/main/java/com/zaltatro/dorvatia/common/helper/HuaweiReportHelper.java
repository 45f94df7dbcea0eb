package com.zaltatro.dorvatia.common.helper;

import android.content.Context;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.push.huawei.HuaweiPushChannel;
import com.zaltatro.dorvatia.userenv.RomDetector;

/**
 * The Huawei/Honor device report: on those devices, once per main frame, sends whether the
 * Huawei push channel is usable and which ROM runs. {@link #release()} ends the main frame's
 * helper, so the next main frame reports again.
 */
public class HuaweiReportHelper {

    private static final String EVENT_HUAWEI_REPORT = "fx_huawei_device_report";

    private static volatile HuaweiReportHelper instance;

    private boolean reported;

    public static HuaweiReportHelper getInstance() {
        if (instance == null) {
            synchronized (HuaweiReportHelper.class) {
                if (instance == null) {
                    instance = new HuaweiReportHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void report() {
        if (reported || !isHuaweiDevice()) {
            return;
        }
        Context context = ApplicationController.getContext();
        if (context == null) {
            return;
        }
        reported = true;
        StatisticsEvents.onEvent(context, EVENT_HUAWEI_REPORT,
                HuaweiPushChannel.isSupported() ? "1" : "0", RomDetector.getRomName(context));
    }

    public void release() {
        synchronized (HuaweiReportHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
