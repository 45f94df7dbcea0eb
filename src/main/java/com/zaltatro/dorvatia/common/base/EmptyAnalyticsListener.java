/*
 * Provides an analytics listener that accepts every tracking callback and does nothing with it.
 * initAnalytics reads the device id and application context and installs one instance on
 * ActivityTracker, so activity and event reports routed there are dropped.
 */
package com.zaltatro.dorvatia.common.base;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.tracker.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.analytics.AnalyticsListener;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.util.Map;

public class EmptyAnalyticsListener implements AnalyticsListener {

    /**
     * Read once when the class is initialised, so a key that changes in AppConfig afterwards is
     * not seen here.
     */
    public static String appKey = AppConfig.getAnalyticsAppKey();

    public static void initAnalytics() {
        String appid = appKey;
        String devid = String.valueOf(ApplicationController.getDeviceId());
        ActivityTracker.setListener(new EmptyAnalyticsListener(ApplicationController.getContext(), appid, devid));
    }

    /**
     * The context and ids are accepted to match the call in initAnalytics but are not stored.
     */
    public EmptyAnalyticsListener(Context context, String appid, String devid) {
    }

    /**
     * This and all the callbacks below have empty bodies, so errors, throwables, page changes and
     * events reported through this listener are discarded.
     */
    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void reportError(Context context, String eventId) {
    }

    @Override
    public void reportThrowable(Context context, Throwable throwable) {
    }

    @Override
    public void onEvent(Context context, String eventId) {
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    @Override
    public void onPageStart(String activity) {
    }

    @Override
    public void onPageEnd(String activity) {
    }
}
