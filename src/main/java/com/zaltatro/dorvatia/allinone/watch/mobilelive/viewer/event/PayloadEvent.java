/*
 * Wraps one untyped payload, private with no setter; receivers must cast it to the type they
 * expect.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PayloadEvent implements BaseMarker {
    private Object payload = null;

    public PayloadEvent(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return this.payload;
    }
}
