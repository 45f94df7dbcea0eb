package com.zaltatro.common.apm.auto;

import android.os.SystemClock;

import com.zaltatro.common.apm.auto.processor.ApmRecordDispatcher;
import com.zaltatro.common.apm.auto.store.ApmDataStore;
import com.zaltatro.common.apm.auto.store.ApmIdFactory;
import com.zaltatro.common.apm.auto.store.model.ApmRecord;
import com.zaltatro.common.utils.KgLog;

public class LocalTimingTracer extends TimingTracerBase{
    static volatile LocalTimingTracer instance;

    ApmDataStore store = new ApmDataStore();

    @Override
    public String startTrace(String key) {
        return startTraceAt(key, elapsedNow());
    }

    @Override
    public String startTraceAt(String key, long time) {
        String idString = ApmIdFactory.getInstance().createId(key);
        store.putTime(idString, startKey, time);
        return idString;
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
        store.putTime(traceId, endKey, time);

        ApmExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ApmRecord record = store.takeRecord(traceId);
                if(record == null || record.getTimestamps() == null) return;

                if(record.getTimestamps().get("start") == null) {
                    return;
                }

                ApmRecordDispatcher.getInstance().dispatch(record.getKey(), record);

                if(null != record.getAttributes() && KgLog.debugEnabled)
                    KgLog.logDebugWithTag("autoapm--size=",record.getAttributes().size()+ "tbussData" +record.getAttributes().toString());
            }
        });
    }

    public static LocalTimingTracer getInstance() {
        if(instance == null) {
            synchronized (LocalTimingTracer.class) {
                if(instance == null) {
                    instance = new LocalTimingTracer();
                }
            }
        }
        return instance;
    }

    private LocalTimingTracer() {}

    private long elapsedNow() {
        return SystemClock.elapsedRealtime();
    }
}
