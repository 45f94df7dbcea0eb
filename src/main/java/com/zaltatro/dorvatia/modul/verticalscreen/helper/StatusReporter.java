package com.zaltatro.dorvatia.modul.verticalscreen.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.modul.verticalscreen.report.ReportPayload;

/**
 * Sums up one sending session for the PC side: start marks the beginning (time and battery
 * level), finish builds the report of the session with its length in seconds, the CPU usage of
 * the last interval, the battery level at both ends and the battery temperature.
 */
public class StatusReporter {

    private final CpuMonitor cpuMonitor;
    private long startTime;
    private int startPower;

    public StatusReporter(CpuMonitor cpuMonitor) {
        this.cpuMonitor = cpuMonitor;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        Intent battery = readBattery();
        startPower = batteryLevel(battery);
    }

    public ReportPayload finish() {
        int duration = startTime > 0 ? (int) ((SystemClock.elapsedRealtime() - startTime) / 1000) : 0;
        startTime = 0;
        Intent battery = readBattery();
        return new ReportPayload.ReportPayloadBuilder()
                .setProject("phoneVideoQA")
                .setLogType("sendStatus")
                .setDuration(duration)
                .setCpu(cpuMonitor == null ? 0f : cpuMonitor.getCpuUsage())
                .setStartPower(startPower)
                .setEndPower(batteryLevel(battery))
                .setTemperature(battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f)
                .build();
    }

    /** The sticky battery broadcast, null when there is none. */
    private static Intent readBattery() {
        Context context = AppGlobal.getContext();
        return context == null ? null : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery level in percent, -1 when unknown. */
    private static int batteryLevel(Intent battery) {
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
