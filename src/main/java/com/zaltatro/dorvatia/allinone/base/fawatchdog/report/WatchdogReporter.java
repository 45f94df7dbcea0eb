package com.zaltatro.dorvatia.allinone.base.fawatchdog.report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.WatchdogConfig;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.WatchdogTaskRunner;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.log.WatchdogLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures how long a task takes (cold start = 1, a page or a live-room part = its id) and sends
 * one record per finished task through the host's WatchdogConfig. Records made before init or
 * before the remote performance config arrives (start(String)) wait and go out on flush.
 */
public class WatchdogReporter {

    private static final String TAG = "Watchdog";

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_EMPTY = 3;

    /** Task id of the cold start, begun at attach and finished by finishColdStart. */
    public static final int ID_COLD_START = 1;

    private static volatile WatchdogReporter sInstance;

    private WatchdogConfig config;
    private String performanceConfig;
    private boolean enabled;
    private volatile boolean lowMemory;

    /** Running tasks by id and key (key 0 when the caller gives none). */
    private final Map<String, Task> tasks = new HashMap<>();
    private final List<HashMap<String, Object>> pending = new ArrayList<>();
    /** Start time of each pending record still without base fields, else null. */
    private final List<Long> pendingStarts = new ArrayList<>();
    private boolean configReceived;

    public static WatchdogReporter getInstance() {
        if (sInstance == null) {
            synchronized (WatchdogReporter.class) {
                if (sInstance == null) {
                    sInstance = new WatchdogReporter();
                }
            }
        }
        return sInstance;
    }

    /** Sends a ready-made record (jank and other monitors that measure on their own). */
    public static void report(Map<String, Object> params) {
        HashMap<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        getInstance().send(map, SystemClock.elapsedRealtime());
    }

    public synchronized void init(WatchdogConfig config) {
        this.config = config;
    }

    /** The remote performance config; an empty one keeps reporting off. */
    public void start(String performanceConfig) {
        synchronized (this) {
            this.performanceConfig = performanceConfig;
            enabled = !TextUtils.isEmpty(performanceConfig);
            configReceived = true;
            if (!enabled) {
                pending.clear();
                pendingStarts.clear();
            }
        }
        flush();
    }

    public synchronized String getPerformanceConfig() {
        return performanceConfig;
    }

    public void start(int id) {
        start(id, 0);
    }

    public synchronized void start(int id, int key) {
        tasks.put(taskKey(id, key), new Task(id, SystemClock.elapsedRealtime()));
    }

    public void begin(int id) {
        start(id);
    }

    public void markStart(int id) {
        start(id);
    }

    /** Starts task id at the given elapsed realtime. */
    public synchronized void record(int id, long startElapsedTime) {
        tasks.put(taskKey(id, 0), new Task(id, startElapsedTime));
    }

    /** Marks stage of a running task at the given elapsed realtime, with optional fields. */
    public synchronized void record(int id, int key, int stage, long elapsedTime, Map<String, Object> extra) {
        Task task = tasks.get(taskKey(id, key));
        if (task == null) {
            return;
        }
        task.stages.put("st" + stage, elapsedTime - task.startTime);
        if (extra != null) {
            task.params.putAll(extra);
        }
    }

    public void mark(int id, int stage, long elapsedTime) {
        record(id, 0, stage, elapsedTime, null);
    }

    public void endTiming(int id, int key) {
        finish(id, key, STATUS_SUCCESS, null);
    }

    public synchronized void cancel(int id) {
        tasks.remove(taskKey(id, 0));
    }

    public void stop(int id) {
        cancel(id);
    }

    public void report(int id) {
        finish(id, 0, STATUS_SUCCESS, null);
    }

    public void report(int id, int status, Map<String, Object> params) {
        finish(id, 0, status, params);
    }

    /** cost is the measured time in ms; 0 takes the time since start. */
    public void report(int id, int status, long cost, Map<String, Object> params) {
        HashMap<String, Object> merged = new HashMap<>();
        if (params != null) {
            merged.putAll(params);
        }
        if (cost > 0) {
            merged.put("cost", cost);
        }
        finish(id, 0, status, merged);
    }

    public void reportError(int id) {
        finish(id, 0, STATUS_FAIL, null);
    }

    public void reportEmpty(int id) {
        finish(id, 0, STATUS_EMPTY, null);
    }

    /** One network request: its path, time in ms, outcome and error code. */
    public void report(String path, int cost, boolean success, int errorCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "request");
        map.put("path", path);
        map.put("cost", cost);
        map.put("status", success ? STATUS_SUCCESS : STATUS_FAIL);
        map.put("code", errorCode);
        send(map, SystemClock.elapsedRealtime() - cost);
    }

    public void reportRequest(String path, int cost, boolean success, int errorCode) {
        report(path, cost, success, errorCode);
    }

    /** Sends the cold start unless pause() dropped it. */
    public void finishColdStart() {
        synchronized (this) {
            if (!tasks.containsKey(taskKey(ID_COLD_START, 0))) {
                return;
            }
        }
        finish(ID_COLD_START, 0, STATUS_SUCCESS, null);
    }

    /**
     * The app went to the background during the cold start; its time would be meaningless, so
     * the cold start task is dropped.
     */
    public synchronized void pause() {
        tasks.remove(taskKey(ID_COLD_START, 0));
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    /** Sends the records kept while reporting was not ready. */
    public void flush() {
        List<HashMap<String, Object>> out;
        List<Long> starts;
        WatchdogConfig cfg;
        synchronized (this) {
            cfg = config;
            if (cfg == null || !enabled || pending.isEmpty()) {
                return;
            }
            out = new ArrayList<>(pending);
            starts = new ArrayList<>(pendingStarts);
            pending.clear();
            pendingStarts.clear();
        }
        for (int i = 0; i < out.size(); i++) {
            HashMap<String, Object> map = out.get(i);
            if (starts.get(i) != null) {
                cfg.fillBaseParams(map, starts.get(i));
            }
            post(cfg, map);
        }
    }

    private void finish(int id, int key, int status, Map<String, Object> params) {
        Task task;
        synchronized (this) {
            task = tasks.remove(taskKey(id, key));
        }
        long now = SystemClock.elapsedRealtime();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("status", status);
        long start = now;
        if (task != null) {
            start = task.startTime;
            map.put("cost", now - task.startTime);
            map.putAll(task.stages);
            map.putAll(task.params);
        }
        if (params != null) {
            map.putAll(params);
        }
        send(map, start);
    }

    private void send(HashMap<String, Object> map, long startElapsedTime) {
        map.put("lowmem", lowMemory ? 1 : 0);
        WatchdogConfig cfg;
        synchronized (this) {
            cfg = config;
            if (configReceived && !enabled) {
                return;
            }
            if (cfg != null) {
                cfg.fillBaseParams(map, startElapsedTime);
            }
            if (cfg == null || !enabled) {
                pending.add(map);
                pendingStarts.add(cfg == null ? startElapsedTime : null);
                return;
            }
        }
        post(cfg, map);
    }

    private void post(final WatchdogConfig cfg, final HashMap<String, Object> map) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                cfg.fillExtraParams(map);
                WatchdogLogger logger = cfg.getLogger();
                if (logger != null) {
                    logger.log(TAG, String.valueOf(map));
                }
                cfg.report(map);
            }
        };
        WatchdogTaskRunner runner = cfg.getTaskRunner();
        if (runner != null) {
            runner.post(job);
        } else {
            job.run();
        }
    }

    private static String taskKey(int id, int key) {
        return id + "_" + key;
    }

    private static class Task {
        final int id;
        final long startTime;
        final HashMap<String, Object> stages = new HashMap<>();
        final HashMap<String, Object> params = new HashMap<>();

        Task(int id, long startTime) {
            this.id = id;
            this.startTime = startTime;
        }
    }
}
