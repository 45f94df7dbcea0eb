package com.zaltatro.common.apm.auto.store.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One measurement of an APM key: named time points (at least "start" and "end", elapsed
 * milliseconds) and string attributes added while it ran.
 */
public class ApmRecord {

    private final String key;
    private final Map<String, Long> timestamps = new ConcurrentHashMap<>();
    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    public ApmRecord(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Long> getTimestamps() {
        return timestamps;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
