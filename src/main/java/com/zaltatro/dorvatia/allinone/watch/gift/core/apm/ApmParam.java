package com.zaltatro.dorvatia.allinone.watch.gift.core.apm;

/**
 * One key and value added to a gift APM entry (see GiftApmManager.addParams).
 */
public class ApmParam {

    private final String key;
    private final String value;

    public ApmParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
