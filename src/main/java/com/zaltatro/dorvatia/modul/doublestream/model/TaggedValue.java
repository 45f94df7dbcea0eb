/*
 * Pairs an integer value with a string label under the BaseMarker type; only the value is
 * readable.
 */
package com.zaltatro.dorvatia.modul.doublestream.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TaggedValue implements BaseMarker {

    private int value;

    private String label;

    public TaggedValue(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
