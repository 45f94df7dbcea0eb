package com.zaltatro.dorvatia.allinone.provider.monitor;

import android.content.Context;

import com.zaltatro.common.statistics.EasyTraceService;
import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's BI event reporter: each event becomes one JSON line (its id under "op", the time under
 * "t", the global params, then its own params) that waits in a queue and is handed to the
 * statistics upload path (EasyTraceService, which stores and uploads the traces). A queue is
 * handed on when an event asks to be reported now or the queue reaches its cache size.
 * Encryption and the choice of upload URL are the upload path's; the flags for them are not used
 * here.
 */
public class BiEventReporterImpl implements BiEventReporter {
    private static final String TAG = "BiEventReporterImpl";
    /** The queue size for events that name none (all but sendEvent). */
    private static final int DEFAULT_CACHE_SIZE = 20;

    private final Map<String, String> globalParams = new HashMap<>();
    private final Map<String, Long> durations = new HashMap<>();
    private final List<String> queue = new ArrayList<>();
    private volatile boolean enabled = true;

    public BiEventReporterImpl() {
    }

    @Override
    public void sendEvent(int opCode, HashMap<String, Object> params, boolean reportNow, int maxCacheSize, boolean encrypt) {
        enqueue(String.valueOf(opCode), params, reportNow, maxCacheSize);
    }

    @Override
    public void reportEventWithCount(String eventId, int count, boolean flag, int generation) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("flag", flag ? 1 : 0);
        params.put("generation", generation);
        enqueue(eventId, params, false, DEFAULT_CACHE_SIZE);
    }

    @Override
    public void sendEventWithParams(String opCode, Map<String, String> params) {
        enqueue(opCode, params, false, DEFAULT_CACHE_SIZE);
    }

    /** Adds the duration to the one recorded for the event and key, and reports the sum so far. */
    @Override
    public void recordDuration(String eventId, String key, long duration) {
        String name = eventId + "/" + key;
        long total;
        synchronized (durations) {
            Long before = durations.get(name);
            total = (before != null ? before : 0L) + duration;
            durations.put(name, total);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("duration", total);
        enqueue(eventId, params, false, DEFAULT_CACHE_SIZE);
    }

    @Override
    public void addGlobalParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        synchronized (globalParams) {
            globalParams.putAll(params);
        }
    }

    /** The user's properties go with every later event, as global params do. */
    @Override
    public void reportProperties(Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        synchronized (globalParams) {
            globalParams.putAll(properties);
        }
    }

    @Override
    public void removeGlobalParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        synchronized (globalParams) {
            for (String key : params.keySet()) {
                globalParams.remove(key);
            }
        }
    }

    /** Hands the batch's entries from the offset on to the upload path; false when it takes none. */
    @Override
    public boolean trySendBatch(JSONArray array, int urlIndex, int currentOffset, boolean encrypt) {
        if (!enabled || array == null || currentOffset < 0 || currentOffset >= array.length()) {
            return false;
        }
        EasyTraceService service = traceService();
        if (service == null || !service.isEnabled()) {
            return false;
        }
        for (int i = currentOffset; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item != null) {
                service.addTrace(item.toString());
            }
        }
        return true;
    }

    @Override
    public void reportObjects(HashMap<String, Object> objects) {
        if (objects == null) {
            return;
        }
        Object op = objects.get("op");
        enqueue(op != null ? String.valueOf(op) : "objects", objects, false, DEFAULT_CACHE_SIZE);
    }

    /** Off: events are dropped until it is switched on again. */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onBIEvent(Context context, String eventId, String eventId2, Map<String, String> params) {
        HashMap<String, Object> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (eventId2 != null) {
            all.put("tag", eventId2);
        }
        enqueue(eventId, all, false, DEFAULT_CACHE_SIZE);
    }

    private void enqueue(String op, Map<String, ?> params, boolean reportNow, int maxCacheSize) {
        if (!enabled || op == null) {
            return;
        }
        JSONObject line = new JSONObject();
        try {
            line.put("op", op);
            line.put("t", System.currentTimeMillis());
            synchronized (globalParams) {
                for (Map.Entry<String, String> entry : globalParams.entrySet()) {
                    line.put(entry.getKey(), entry.getValue());
                }
            }
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getKey() != null) {
                        line.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.warn(TAG, "event " + op, e);
            return;
        }
        List<String> ready = null;
        synchronized (queue) {
            queue.add(line.toString());
            if (reportNow || queue.size() >= Math.max(1, maxCacheSize)) {
                ready = new ArrayList<>(queue);
                queue.clear();
            }
        }
        if (ready != null) {
            post(ready);
        }
    }

    private void post(List<String> lines) {
        EasyTraceService service = traceService();
        if (service == null) {
            // No context yet: the lines wait for the next hand-over.
            synchronized (queue) {
                queue.addAll(0, lines);
            }
            return;
        }
        for (String line : lines) {
            service.addTrace(line);
        }
    }

    private EasyTraceService traceService() {
        Context context;
        try {
            context = AppFacade.getContext();
        } catch (RuntimeException e) {
            context = null;
        }
        return context != null ? EasyTraceService.getInstance(context.getApplicationContext()) : null;
    }
}
