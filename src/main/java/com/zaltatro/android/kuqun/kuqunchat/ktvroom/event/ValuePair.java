/*
 * Holds an int value with an int total; nothing here keeps value within total.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ValuePair implements BaseMarker {
    public int value;
    public int total;

    public ValuePair(int value, int total) {
        this.value = value;
        this.total = total;
    }
}
