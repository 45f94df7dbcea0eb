/*
 * Carries an integer value plus an optional EventExtra, both read through getters once the event
 * is built.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.base.event.extra.EventExtra;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GiftBoxEvent implements BaseMarker {

    private int value;

    private EventExtra extra;

    /**
     * Leaves extra null, so callers of getExtra must handle a missing extra.
     */
    public GiftBoxEvent(int value) {
        this.value = value;
    }

    public GiftBoxEvent(int value, EventExtra extra) {
        this.value = value;
        this.extra = extra;
    }

    public int getValue() {
        return value;
    }

    public EventExtra getExtra() {
        return extra;
    }
}
