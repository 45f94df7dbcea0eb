package com.zaltatro.common.apm.auto.store;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The measurements in progress, by trace id. A trace id is either a plain key or one made by
 * ApmIdFactory; the record carries the key either way.
 */
public class ApmDataStore {

    private final ConcurrentHashMap<String, ApmRecord> records = new ConcurrentHashMap<>();

    /**
     * Starts the measurement of traceId afresh, dropping what an earlier run left.
     */
    public void prepare(String traceId) {
        if (traceId == null) {
            return;
        }
        records.put(traceId, new ApmRecord(ApmIdFactory.keyOf(traceId)));
    }

    private ApmRecord recordOf(String traceId) {
        ApmRecord record = records.get(traceId);
        if (record == null) {
            ApmRecord created = new ApmRecord(ApmIdFactory.keyOf(traceId));
            record = records.putIfAbsent(traceId, created);
            if (record == null) {
                record = created;
            }
        }
        return record;
    }

    public void putTime(String traceId, String name, long time) {
        if (traceId == null || name == null) {
            return;
        }
        recordOf(traceId).getTimestamps().put(name, time);
    }

    public void putAttribute(String traceId, String name, String value) {
        if (traceId == null || name == null || value == null) {
            return;
        }
        recordOf(traceId).getAttributes().put(name, value);
    }

    /**
     * The record of traceId, kept in the store.
     */
    public ApmRecord getRecord(String traceId) {
        return traceId == null ? null : records.get(traceId);
    }

    /**
     * The record of traceId, removed from the store.
     */
    public ApmRecord takeRecord(String traceId) {
        return traceId == null ? null : records.remove(traceId);
    }
}
