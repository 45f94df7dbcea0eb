package com.zaltatro.dorvatia.core.statistics.cscc.entity;

import java.util.HashMap;

/**
 * One statistics record: the operation code it is filed under, an optional tag, its parameters,
 * whether it is sent at once and how many records of its kind may wait in the cache.
 */
public class CsccEntity {
    public final int opCode;
    public final String tag;
    public final HashMap<String, Object> params;
    public final boolean reportNow;
    public final int maxCacheSize;

    public CsccEntity(int opCode, String tag, HashMap<String, Object> params, boolean reportNow, int maxCacheSize) {
        this.opCode = opCode;
        this.tag = tag;
        this.params = params != null ? params : new HashMap<String, Object>();
        this.reportNow = reportNow;
        this.maxCacheSize = maxCacheSize;
    }
}
