package com.zaltatro.dorvatia.allinone.browser.h5.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 键值对项
 */
public class KeyValueItem implements BaseMarker {
    private String key;
    private String value;

    public KeyValueItem(String key, String value) {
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
