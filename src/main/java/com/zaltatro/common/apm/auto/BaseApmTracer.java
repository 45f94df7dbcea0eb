package com.zaltatro.common.apm.auto;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApmTracer implements ApmTracer{
    public static BaseApmTracer getDefault() {
        return ServiceApmTracer.getInstance();
    }

    /** Same as getDefault(). */
    public static BaseApmTracer getInstance() {
        return getDefault();
    }

    // the running trace of each key started with start(key)
    private final Map<String, String> keyTraces = new HashMap<>();

    /** Starts the trace of the key; a trace of the key still running is replaced. */
    public synchronized void start(String key) {
        keyTraces.put(key, startTrace(key));
    }

    /** Adds a value to the running trace of the key; without one (no start) it is dropped. */
    public synchronized void addParam(String key, String name, String value) {
        String traceId = keyTraces.get(key);
        if (traceId != null) {
            addAttribute(traceId, name, value);
        }
    }

    /** Ends the running trace of the key. */
    public synchronized void end(String key) {
        String traceId = keyTraces.remove(key);
        if (traceId != null) {
            stopTrace(traceId);
        }
    }

    @Override
    public abstract String startTrace(String key);

    @Override
    public abstract String startTraceAt(String key, long time);

    @Override
    public abstract void addTag(String traceId, String tag);

    @Override
    public abstract void addAttribute(String traceId, String attrName, String attrValue);

    @Override
    public abstract void stopTrace(String traceId);

    @Override
    public abstract void stopTraceAt(String traceId, long time);
}
