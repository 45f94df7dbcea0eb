package com.zaltatro.dorvatia.allinone.base.fawatchdog.base;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.log.WatchdogLogger;

import java.util.HashMap;

/**
 * What the host gives the watchdog reporter: where to run work, how to log, the common fields of
 * every record and the channel records are sent through.
 */
public interface WatchdogConfig {

    Application getApplication();

    WatchdogTaskRunner getTaskRunner();

    WatchdogLogger getLogger();

    /** Adds the device and app fields; elapsedRealtime is when the measured task started. */
    void fillBaseParams(HashMap<String, Object> map, long elapsedRealtime);

    /** Adds the user and page fields. */
    void fillExtraParams(HashMap<String, Object> map);

    void report(HashMap<String, Object> map);
}
