/*
 * Pairs a key string with a value string in public fields; neither is checked for null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class KeyValueEvent implements BaseMarker {

    public String key;
    public String value;

    public KeyValueEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
