package com.zaltatro.common.apm.auto;

import android.os.SystemClock;

import com.zaltatro.common.apm.auto.processor.ApmRecordDispatcher;
import com.zaltatro.common.apm.auto.store.ApmDataStore;
import com.zaltatro.common.apm.auto.store.model.ApmRecord;

public class TimedApmTracer extends BaseApmTracer {
    static volatile TimedApmTracer instance;

    ApmDataStore store = new ApmDataStore();

    private static long lastElapsed;

    public static TimedApmTracer getInstance() {
        if(instance == null) {
            synchronized (TimedApmTracer.class) {
                if(instance == null) {
                    instance = new TimedApmTracer();
                }
            }
        }
        return instance;
    }

    private TimedApmTracer() {}

    private long elapsedNow() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public String startTrace(String key) {
        return startTraceAt(key, elapsedNow());
    }

    @Override
    public String startTraceAt(final String key, long time) {
        store.prepare(key);
        store.putTime(key, "start", time);
        return key;
    }

    @Override
    public void addTag(String traceId, String tag) {
        store.putTime(traceId, tag, elapsedNow());
    }

    @Override
    public void addAttribute(String traceId, String attrName, String attrValue) {
        store.putAttribute(traceId, attrName, attrValue);
    }

    @Override
    public void stopTrace(String traceId) {
        stopTraceAt(traceId, elapsedNow());
    }

    @Override
    public void stopTraceAt(final String traceId, long time) {
        store.putTime(traceId, "end", time);

        ApmExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ApmRecord record = store.getRecord(traceId);
                if(record == null || record.getTimestamps() == null) return;

                if(record.getTimestamps().get("start") == null) {
                    return;
                }

                ApmRecordDispatcher.getInstance().dispatch(traceId, record);
            }
        });
    }
}
