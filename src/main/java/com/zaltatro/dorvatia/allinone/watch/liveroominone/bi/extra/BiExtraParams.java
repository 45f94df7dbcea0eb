package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra fields sent with a room's BI report, in the order they were put.
 */
public class BiExtraParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public BiExtraParams put(String key, String value) {
        if (key != null) {
            params.put(key, value != null ? value : "");
        }
        return this;
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(params);
    }
}
