package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.modul.mainframe.entity.ExposureDurationExtraEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures how long the visible items of a list stay exposed. start() begins a period for the
 * given items (again only when forced), stop() ends it and reports its length with the items, the
 * list source and the events that opened and closed it. Calls may come from a worker thread.
 */
public class ExposureTracker {

    /** Local label of the exposure-duration event. */
    private static final String EVENT_EXPOSURE_DURATION = "fx_list_exposure_duration";

    private final Context context;
    private final String source;
    private final List<ExposureDurationExtraEntity> items = new ArrayList<>();
    private boolean started;
    private long startTime;
    private String startEvent;

    public ExposureTracker(Activity activity, String source) {
        this.context = activity != null ? activity.getApplicationContext() : null;
        this.source = source;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** A running period is kept unless forceUpdate; when forced it is reported and a new one starts. */
    public synchronized void start(String pageEvent, List<ExposureDurationExtraEntity> list, boolean forceUpdate) {
        if (started) {
            if (!forceUpdate) {
                return;
            }
            report(pageEvent);
        }
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        startEvent = pageEvent;
        startTime = SystemClock.elapsedRealtime();
        started = true;
    }

    public synchronized void stop(String pageEvent) {
        if (!started) {
            return;
        }
        report(pageEvent);
        started = false;
        items.clear();
    }

    /** Drops the running period without reporting it. */
    public synchronized void release() {
        started = false;
        items.clear();
    }

    private void report(String endEvent) {
        if (context == null || items.isEmpty()) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        JSONArray array = new JSONArray();
        try {
            for (ExposureDurationExtraEntity item : items) {
                JSONObject json = new JSONObject();
                json.put("key", item.getKey());
                json.put("position", item.getPosition());
                if (item.getExtra() != null) {
                    json.put("extra", JsonUtils2.toJson(item.getExtra()));
                }
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsEvents.onEvent(context, EVENT_EXPOSURE_DURATION, source, String.valueOf(duration),
                startEvent + "," + endEvent + "," + array.toString());
    }
}
