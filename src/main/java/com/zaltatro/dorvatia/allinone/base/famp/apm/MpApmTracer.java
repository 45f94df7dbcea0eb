/*
 * All traces live in one map keyed by string, and every access goes through a method synchronized
 * on the single instance. A start puts a fresh trace under its key, an end stamps the first end
 * time, and readers take costs, params or a joined record from the same map until clearTraces
 * empties it.
 */
package com.zaltatro.dorvatia.allinone.base.famp.apm;

import android.os.SystemClock;

import androidx.collection.ArrayMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 小程序启动耗时追踪：按小程序（para）和阶段（MPApmType）记录开始、结束时间和附带参数，
 * 上报方结束追踪后读取耗时。只有名字的追踪（如 appCreate）以名字为键。
 * 时间取 SystemClock.elapsedRealtime()。
 */
public class MpApmTracer {

    public static final MpApmTracer instance = new MpApmTracer();

    /**
     * Read and written only inside synchronized methods, so a plain HashMap is enough.
     */
    private final Map<String, Trace> traces = new HashMap<>();

    private MpApmTracer() {
    }

    private static class Trace {
        final String para;
        final String type;
        /**
         * -1 means the time is not yet set; readers check for it instead of using it.
         */
        long startTime = -1;
        long endTime = -1;
        ArrayMap<String, String> params;

        Trace(String para, String type) {
            this.para = para;
            this.type = type;
        }
    }

    /**
     * For example, para "app1" with DOWNLOAD gives "app1#download".
     */
    private static String key(String para, MPApmType type) {
        return para + "#" + type.getType();
    }

    /**
     * Replacing the map entry throws away any earlier end time and params under this key.
     */
    private synchronized void start(String key, String para, String type) {
        Trace trace = new Trace(para, type);
        trace.startTime = SystemClock.elapsedRealtime();
        traces.put(key, trace);
    }

    private synchronized void end(String key) {
        Trace trace = traces.get(key);
        // Only the first end counts, and an end with no started trace does nothing.
        if (trace != null && trace.endTime == -1) {
            trace.endTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 开始一个只有名字的追踪，重复开始会重新计时
     */
    public void startTrace(String name) {
        // A null para keeps this trace out of getTraceRecord, which skips traces whose para does
        // not equal its argument.
        start(name, null, name);
    }

    public void endTrace(String name) {
        end(name);
    }

    public void startTrace(String para, MPApmType type) {
        start(key(para, type), para, type.getType());
    }

    public void endTrace(String para, MPApmType type) {
        end(key(para, type));
    }

    /**
     * 已开始且未结束
     */
    public synchronized boolean isTracing(String para, MPApmType type) {
        Trace trace = traces.get(key(para, type));
        return trace != null && trace.startTime != -1 && trace.endTime == -1;
    }

    /**
     * 开始时间，没有该追踪时为 -1
     */
    public synchronized long getStartTime(String para, MPApmType type) {
        Trace trace = traces.get(key(para, type));
        return trace == null ? -1 : trace.startTime;
    }

    /**
     * 耗时：已结束的为结束减开始，未结束的算到现在；没有该追踪时为 -1
     */
    public synchronized long getCostTime(String para, MPApmType type) {
        Trace trace = traces.get(key(para, type));
        if (trace == null || trace.startTime == -1) {
            return -1;
        }
        // For example, started at 1000 and unfinished with the clock now at 1300, the cost is 300.
        long end = trace.endTime == -1 ? SystemClock.elapsedRealtime() : trace.endTime;
        return end - trace.startTime;
    }

    /**
     * 给已开始的追踪附带上报参数，没有该追踪时不保存
     */
    public synchronized void putTraceParams(String para, MPApmType type, ArrayMap<String, String> params) {
        Trace trace = traces.get(key(para, type));
        if (trace == null || params == null) {
            return;
        }
        if (trace.params == null) {
            trace.params = new ArrayMap<>();
        }
        // Merged into the existing params, so a repeated key takes the newer value.
        trace.params.putAll((Map<String, String>) params);
    }

    public synchronized ArrayMap<String, String> getTraceParams(String para, MPApmType type) {
        Trace trace = traces.get(key(para, type));
        // Hands back the trace's own map rather than a copy.
        return trace == null ? null : trace.params;
    }

    /**
     * 该小程序已结束的各阶段耗时，如 "download:120,firstScreen:850"
     */
    public synchronized String getTraceRecord(String para) {
        StringBuilder record = new StringBuilder();
        for (Trace trace : traces.values()) {
            if (para == null || !para.equals(trace.para) || trace.startTime == -1 || trace.endTime == -1) {
                continue;
            }
            if (record.length() > 0) {
                record.append(',');
            }
            // Order follows HashMap iteration, so stages are not listed in start order.
            record.append(trace.type).append(':').append(trace.endTime - trace.startTime);
        }
        return record.toString();
    }

    /**
     * Running traces go too, and an end called afterwards finds nothing to stamp.
     */
    public synchronized void clearTraces() {
        traces.clear();
    }
}
